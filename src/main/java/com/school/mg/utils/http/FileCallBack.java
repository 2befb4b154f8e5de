/*
 * Adapts an OkHttp callback for downloads whose whole body is wanted as bytes. The result goes to
 * the subclass's onSuccess or onFailure hooks on the looper of the thread that created the
 * callback.
 */
package com.school.mg.utils.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class FileCallBack implements Callback {

    /**
     * The handler is bound to the creating thread's looper, so the instance must be built on a
     * thread that has one.
     */
    Handler handler = new Handler(Looper.myLooper());

    @Override
    public void onFailure(Call call, IOException e) {
        Log.i("test","onFailure:" + e.getMessage());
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
        // The whole body is read on OkHttp's callback thread before anything is posted.
        final byte[] imageByte = response.body().bytes();
        Log.i("test","contentLength:" + response.body().contentLength());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (imageByte != null) {
                    onSuccess(imageByte);
                } else {
                    onFailure();
                }
            }
        });
    }

    public abstract void onSuccess(byte[] bytes);
    public abstract void onFailure();
}
