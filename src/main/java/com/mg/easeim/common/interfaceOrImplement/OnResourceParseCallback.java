package com.mg.easeim.common.interfaceOrImplement;

import android.util.Log;

/**
 * What BaseActivity.parseResource hands a {@link com.mg.easeim.common.net.Resource} to. With
 * hideErrorMsg false, parseResource also shows the error message as a toast.
 */
public abstract class OnResourceParseCallback<T> {

    public boolean hideErrorMsg;

    public OnResourceParseCallback() {
    }

    public OnResourceParseCallback(boolean hideErrorMsg) {
        this.hideErrorMsg = hideErrorMsg;
    }

    public abstract void onSuccess(T data);

    public void onError(int code, String message) {
        Log.i("test", "onError:" + code + " " + message);
    }

    public void onLoading(T data) {
    }

    public void hideLoading() {
    }
}
