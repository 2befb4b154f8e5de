// Plain stand-in for the Hyphenate IM SDK's callback (a chat and sign-in service that cannot be had here).
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
