package com.mg.easeim;

import android.content.Context;
import android.content.SharedPreferences;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

/**
 * Entry point of the IM module: the auto-login flag (kept in SharedPreferences once a context is
 * known) and logout through EMClient.
 */
public class DemoHelper {

    private static final String KEY_AUTO_LOGIN = "auto_login";

    private static final DemoHelper instance = new DemoHelper();

    private SharedPreferences preferences = null;
    private boolean autoLogin = false;

    public static DemoHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        if (preferences == null) {
            preferences = context.getApplicationContext().getSharedPreferences("easeim", Context.MODE_PRIVATE);
            autoLogin = preferences.getBoolean(KEY_AUTO_LOGIN, false);
        }
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
        if (preferences != null) {
            preferences.edit().putBoolean(KEY_AUTO_LOGIN, autoLogin).apply();
        }
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    /**
     * Signs out of the IM account; on success the next start no longer logs in by itself.
     */
    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        EMClient.getInstance().logout(unbindDeviceToken, new EMCallBack() {
            @Override
            public void onSuccess() {
                setAutoLogin(false);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String error) {
                if (callback != null) {
                    callback.onError(code, error);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }
        });
    }
}
