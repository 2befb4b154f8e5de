// Plain stand-in for the Hyphenate IM SDK's chat manager: conversations and messages kept in memory,
// sending a message stores it in its conversation; nothing goes over the network.
package com.hyphenate.chat;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {

    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id, type);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    public void sendMessage(EMMessage message) {
        getConversation(message.getTo(), EMConversation.EMConversationType.Chat, true).appendMessage(message);
    }

    /** Everything is in memory already: this only reports how many conversations there are. */
    public synchronized int loadAllConversations() {
        return conversations.size();
    }

    synchronized void clear() {
        conversations.clear();
    }
}
