// Plain stand-in for the Hyphenate IM SDK's client (a chat and sign-in service): no network; login
// succeeds for any non-empty account and remembers it in memory; callbacks run on the caller's thread.
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMCallBack;

public class EMClient {

    /** Error code given when the account name is empty. */
    public static final int INVALID_USER_NAME = 101;

    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();

    private String currentUser = null;

    public static EMClient getInstance() {
        return instance;
    }

    /**
     * The password is ignored here, unlike the SDK, which has its server check it.
     */
    public void login(String userName, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(userName)) {
            callback.onError(INVALID_USER_NAME, "username is invalid");
            return;
        }
        currentUser = userName;
        callback.onSuccess();
    }

    /**
     * unbindDeviceToken is ignored here, while the SDK unbinds the push token when it is true.
     */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        currentUser = null;
        chatManager.clear();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }
}
