/*
 * Turns an OkHttp response body into an object of classOfT and delivers it on the looper of the
 * thread that built the callback. A parsed bean goes through handleSuccess, which signs the user
 * out and opens the login screen when the bean reports not-logged-in, then passes it to onSuccess.
 * A transport failure or a null bean calls onFailure.
 */
package com.school.mg.utils.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.school.mg.bean.BaseBean;
import com.school.mg.ui.login.LoginActivity;
import com.school.mg.utils.GsonUtils;
import com.school.mg.utils.LoginUserInfoUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class HttpCallBack <T> implements Callback {

    private Context mContext = null;
    Class<T> classOfT = null;
    Handler handler = new Handler(Looper.myLooper());

    public HttpCallBack(Context context, Class<T> classOfT) {
        mContext = context;
        this.classOfT = classOfT;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.i("test", "onFailure:" + e.getMessage());
        e.printStackTrace();
        handler.post(new Runnable() {
            @Override
            public void run() {
                onFailure();
            }
        });

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        final String responseStr = response.body().string();
        Log.i("HttpCallBack", responseStr);
        String url = response.request().url().url().toString();
        final T bean = GsonUtils.fromJson(responseStr, classOfT, url);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (bean != null) {
                    handleSuccess(bean);
                } else {
                    onFailure();
                }
            }
        });
    }

    public void handleSuccess(T t) {
        // The cast requires T to be a BaseBean subtype; otherwise a ClassCastException is thrown
        // here.
        if (((BaseBean) t).isNotLogin()) {
            LoginUserInfoUtils.clearUserInfo();
            LoginActivity.startLoginActivity(mContext);
        }
        // onSuccess still runs after a not-logged-in redirect, so subclasses see that bean too.
        onSuccess(t);
    }

    public abstract void onSuccess(T t);
    public abstract void onFailure();


}
