package com.mg.easeim.section.me.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.school.mg.R;

/**
 * Push message settings: each switch is saved as it changes and shown again on the next open.
 */
public class CommonSettingsActivity extends AppCompatActivity {

    static final String PREFS = "easeim_settings";

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, CommonSettingsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.easeim_activity_common_settings);
        findViewById(R.id.easeim_tv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.easeim_tv_title)).setText("推送消息设置");
        bindSwitch(this, R.id.easeim_switch_push, "push_enabled");
        bindSwitch(this, R.id.easeim_switch_push_detail, "push_show_detail");
    }

    /**
     * Shows the saved value (on by default) of key on the switch, and saves each change.
     */
    static void bindSwitch(AppCompatActivity activity, int switchId, final String key) {
        final SharedPreferences preferences = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SwitchCompat switchView = activity.findViewById(switchId);
        switchView.setChecked(preferences.getBoolean(key, true));
        switchView.setOnCheckedChangeListener((buttonView, isChecked) ->
                preferences.edit().putBoolean(key, isChecked).apply());
    }
}
