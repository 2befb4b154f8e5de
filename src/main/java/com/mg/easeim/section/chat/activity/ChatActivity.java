package com.mg.easeim.section.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.school.mg.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat with one conversation: its messages, and a box that sends text through EMClient.
 */
public class ChatActivity extends AppCompatActivity {

    private static final String EXTRA_CONVERSATION_ID = "conversationId";
    private static final String EXTRA_CHAT_TYPE = "chatType";

    private Context mContext = null;
    private EMConversation conversation = null;
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter = null;
    private EditText easeim_et_message = null;

    /**
     * chatType: 1 a single chat, 2 a group, 3 a chat room.
     */
    public static void actionStart(Context context, String conversationId, int chatType) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(EXTRA_CONVERSATION_ID, conversationId);
        intent.putExtra(EXTRA_CHAT_TYPE, chatType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.easeim_activity_chat);
        mContext = this;
        String conversationId = getIntent().getStringExtra(EXTRA_CONVERSATION_ID);
        int chatType = getIntent().getIntExtra(EXTRA_CHAT_TYPE, 1);
        EMConversation.EMConversationType type = chatType == 2 ? EMConversation.EMConversationType.GroupChat
                : chatType == 3 ? EMConversation.EMConversationType.ChatRoom : EMConversation.EMConversationType.Chat;
        conversation = EMClient.getInstance().chatManager().getConversation(conversationId, type, true);
        conversation.markAllMessagesAsRead();

        ((TextView) findViewById(R.id.easeim_tv_title)).setText(conversationId);
        findViewById(R.id.easeim_tv_back).setOnClickListener(v -> finish());
        ListView easeim_message_list = findViewById(R.id.easeim_message_list);
        adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, rows);
        easeim_message_list.setAdapter(adapter);
        easeim_et_message = findViewById(R.id.easeim_et_message);
        findViewById(R.id.easeim_btn_send).setOnClickListener(this::onSendClick);
        refreshMessages();
    }

    private void onSendClick(View v) {
        String text = easeim_et_message.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(text, conversation.conversationId()));
        easeim_et_message.setText("");
        refreshMessages();
    }

    private void refreshMessages() {
        rows.clear();
        String me = EMClient.getInstance().getCurrentUser();
        for (EMMessage message : conversation.getAllMessages()) {
            String who = TextUtils.equals(message.getFrom(), me) ? "我" : message.getFrom();
            rows.add(who + ": " + message.getText());
        }
        adapter.notifyDataSetChanged();
    }
}
