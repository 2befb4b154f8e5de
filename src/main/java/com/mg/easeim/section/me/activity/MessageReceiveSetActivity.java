package com.mg.easeim.section.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.school.mg.R;

/**
 * New message settings (notify, sound, vibrate): saved as they change and shown again on the next open.
 */
public class MessageReceiveSetActivity extends AppCompatActivity {

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, MessageReceiveSetActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.easeim_activity_message_receive_set);
        findViewById(R.id.easeim_tv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.easeim_tv_title)).setText("消息接收设置");
        CommonSettingsActivity.bindSwitch(this, R.id.easeim_switch_notify, "msg_notify");
        CommonSettingsActivity.bindSwitch(this, R.id.easeim_switch_sound, "msg_sound");
        CommonSettingsActivity.bindSwitch(this, R.id.easeim_switch_vibrate, "msg_vibrate");
    }
}
