// Plain stand-in for the Hyphenate IM SDK's message: a text message with sender, receiver, time and read state.
package com.hyphenate.chat;

public class EMMessage {

    private final String from;
    private final String to;
    private final String text;
    private final long msgTime = System.currentTimeMillis();
    private boolean unread;

    public EMMessage(String from, String to, String text, boolean unread) {
        this.from = from;
        this.to = to;
        this.text = text;
        this.unread = unread;
    }

    /** A text message from the signed-in account to {@code to}; what one sends is read already. */
    public static EMMessage createTxtSendMessage(String text, String to) {
        return new EMMessage(EMClient.getInstance().getCurrentUser(), to, text, false);
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    /**
     * The SDK keeps a text message's words in an EMTextMessageBody read through getBody(), and
     * getText belongs to this stub alone.
     */
    public String getText() {
        return text;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }
}
