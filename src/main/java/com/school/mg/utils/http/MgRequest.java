/*
 * Sends the app's HTTP requests through OkHttp and passes each answer to the caller's Callback
 * asynchronously. get, post, postFile, delete and put each build a fresh client with the 10-second
 * timeouts. Each joins the path onto Config.ROOT_RUL and attaches the same headers: the login
 * token when there is one, a debug flag in dev mode, and app version and device details read
 * through the shared mContext. newInstance must therefore run before any of them. The two download
 * methods take a full URL instead and add none of these headers; the second resumes a partial file
 * with a Range header and reports progress to an OnDownloadListener.
 */
package com.school.mg.utils.http;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.school.mg.MgApplication;
import com.school.mg.config.Config;
import com.school.mg.utils.DeviceInfo;
import com.school.mg.utils.LoginUserInfoUtils;
import com.school.mg.utils.http.listener.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * All members are static, and mContext is the only state kept between calls, so each request is
 * otherwise independent.
 */
public class MgRequest {

    /**
     * Used as the tag for some log lines; the others log under "test".
     */
    public static String TAG = MgRequest.class.getName();

    /**
     * These three limits apply only to the clients built in get, post, postFile, delete and put;
     * both download methods use OkHttp's default client.
     */
    public static final int CONNECT_TIMEOUT = 10;//设置连接超时时间（单位：秒）
    public static final int READ_TIMEOUT = 10;//设置读取超时时间
    public static final int WRITE_TIMEOUT = 10;//设置写的超时时间

    /**
     * Read by the DeviceInfo header calls in every request method except the downloads; it stays
     * null until newInstance runs.
     */
    public static Context mContext = null;


    /**
     * Must be called once before get, post, postFile, delete or put, because their header code
     * passes mContext to DeviceInfo.
     */
    public static void newInstance(Context context) {
        mContext = context;
    }

    //请求方法
    public static void get(String urls, Map<String, String> parms, Callback callback) {
        // Sends a GET to ROOT_RUL plus urls, with parms appended as a query string; a null map
        // sends the path unchanged.
        OkHttpClient client = new OkHttpClient.Builder().retryOnConnectionFailure(true)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .build();
        // urls is appended directly, so any slash between the root and the path has to come from
        // one of the two strings.
        String new_url = Config.ROOT_RUL + urls;

        if (parms != null) {
            for (Map.Entry<String, String> entry : parms.entrySet()) {
                String key = entry.getKey();
                String value = Uri.encode(entry.getValue());
                // The first parameter opens the query with "?" and later ones use "&". If urls
                // already contains "?", every parameter uses "&". Keys are appended as given and
                // values URL-encoded.
                if ((new_url.indexOf("?")) == -1) {
                    new_url = new_url + "?" + key + "=" + value;
                } else {
                    new_url = new_url + "&" + key + "=" + value;
                }
            }
        }

        Log.i(TAG, new_url);
        Request.Builder builder_head = new Request.Builder().url(new_url);

        // The token header is skipped when the token is null or empty, so calls made before login
        // still go out without it.
        String token = MgApplication.getToken();
        if(!TextUtils.isEmpty(token)){
            //自定义请求头
            builder_head.addHeader("token", token);
        }
        builder_head.addHeader("Accept-Language","zh-CN,zh");

        // The debug header is added only when LoginUserInfoUtils.getDev() is true, so the server
        // can tell dev builds apart.
        if (LoginUserInfoUtils.getDev()){
            builder_head.addHeader("debug","1");
        }
        // From here on, several calls read mContext, so these headers depend on newInstance having
        // run.
        builder_head.addHeader("versionName", DeviceInfo.getAppVersionName(mContext));
        builder_head.addHeader("versionCode", String.valueOf(DeviceInfo.getAppVersionCode(mContext)));
        builder_head.addHeader("deviceModel", DeviceInfo.getDeviceModel());
        builder_head.addHeader("deviceBrand", DeviceInfo.getDeviceBrand());
        builder_head.addHeader("deviceWidth", String.valueOf(DeviceInfo.getDeviceWidth(mContext)));
        builder_head.addHeader("deviceHeight", String.valueOf(DeviceInfo.getDeviceHeight(mContext)));
        builder_head.addHeader("androidVersion", String.valueOf(DeviceInfo.getDeviceAndroidVersion()));
        builder_head.addHeader("deviceSDK", String.valueOf(DeviceInfo.getDeviceSDK()));

        Request request_head = builder_head.build();
        // token 不写入日志
        Headers headers=request_head.headers().newBuilder().removeAll("token").build();
        Log.i("test","请求头:"+headers.toString());

        // enqueue returns at once; OkHttp calls the callback on its own worker thread, not the
        // main thread, so UI work there must be posted back.
        client.newCall(request_head).enqueue(callback);
    }

    /**
     * Sends parms as a URL-encoded form in a POST; values go in raw because FormBody does the
     * encoding, and a null map sends an empty form.
     */
    public static void post(String urls, Map<String, String> parms, Callback callback) {
        OkHttpClient client = new OkHttpClient.Builder().retryOnConnectionFailure(true)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .build();
        String new_url = Config.ROOT_RUL + urls;

        FormBody.Builder builder = new FormBody.Builder();
        if (parms != null) {
            for (Map.Entry<String, String> entry : parms.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                builder.add(key, value);
                // Only the key is logged: values may be secrets such as an SMS code.
                Log.i("test", "param:" + key);
            }
        }
        FormBody body = builder.build();

        Log.i("test", "url:" + new_url);
        Request.Builder builder_head = new Request.Builder().url(new_url);
        //自定义请求头
        builder_head.addHeader("Content-Type", "application/json");
        builder_head.addHeader("Accept-Language","zh-CN,zh");
        if (LoginUserInfoUtils.getDev()){
            builder_head.addHeader("debug","1");
        }
        builder_head.addHeader("versionName", DeviceInfo.getAppVersionName(mContext));
        builder_head.addHeader("versionCode", String.valueOf(DeviceInfo.getAppVersionCode(mContext)));
        builder_head.addHeader("deviceModel", DeviceInfo.getDeviceModel());
        builder_head.addHeader("deviceBrand", DeviceInfo.getDeviceBrand());
        builder_head.addHeader("deviceWidth", String.valueOf(DeviceInfo.getDeviceWidth(mContext)));
        builder_head.addHeader("deviceHeight", String.valueOf(DeviceInfo.getDeviceHeight(mContext)));
        builder_head.addHeader("androidVersion", String.valueOf(DeviceInfo.getDeviceAndroidVersion()));
        builder_head.addHeader("deviceSDK", String.valueOf(DeviceInfo.getDeviceSDK()));

        String token = MgApplication.getToken();
        if(!TextUtils.isEmpty(token)){
            //自定义请求头
            builder_head.addHeader("token", token);
        }

        // post(body) makes this a POST; without it Request.Builder would default to GET.
        Request request_head = builder_head.post(body).build();
        // token 不写入日志
        Headers headers=request_head.headers().newBuilder().removeAll("token").build();
        Log.i("test","请求头:"+headers.toString());

        client.newCall(request_head).enqueue(callback);
    }

    //post上传文件
    public static void postFile(String urls, String file_path, Callback callback) {
        // Uploads the file at file_path as a multipart/form-data request whose single part is
        // named upload and carries the file's own name.
        OkHttpClient client = new OkHttpClient.Builder().retryOnConnectionFailure(true)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .build();
        String new_url = Config.ROOT_RUL + urls;
        Log.i(TAG, new_url);

        // Nothing is read from disk here; the file is opened when OkHttp writes the body on its
        // worker thread, so a missing file shows up through the callback.
        File file = new File(file_path);
        final MediaType fileMediaType = MediaType.parse("application/octet-stream");
        RequestBody fileBody = RequestBody.create(fileMediaType,file);

        // FORM sets the multipart/form-data content type, and the part name upload is the field
        // the server sees.
        final MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("upload", file.getName(), fileBody)
                .build();

        Request.Builder builder_head = new Request.Builder().url(new_url);

        String token = MgApplication.getToken();
        if(!TextUtils.isEmpty(token)){
            //自定义请求头
            builder_head.addHeader("token", token);
        }
        builder_head.addHeader("Accept-Language","zh-CN,zh");
        if (LoginUserInfoUtils.getDev()){
            builder_head.addHeader("debug","1");
        }
        builder_head.addHeader("versionName", DeviceInfo.getAppVersionName(mContext));
        builder_head.addHeader("versionCode", String.valueOf(DeviceInfo.getAppVersionCode(mContext)));
        builder_head.addHeader("deviceModel", DeviceInfo.getDeviceModel());
        builder_head.addHeader("deviceBrand", DeviceInfo.getDeviceBrand());
        builder_head.addHeader("deviceWidth", String.valueOf(DeviceInfo.getDeviceWidth(mContext)));
        builder_head.addHeader("deviceHeight", String.valueOf(DeviceInfo.getDeviceHeight(mContext)));
        builder_head.addHeader("androidVersion", String.valueOf(DeviceInfo.getDeviceAndroidVersion()));
        builder_head.addHeader("deviceSDK", String.valueOf(DeviceInfo.getDeviceSDK()));
        Request request_head = builder_head.post(body).build();
        // token 不写入日志
        Headers headers=request_head.headers().newBuilder().removeAll("token").build();
        Log.i("test","请求头:"+headers.toString());

        client.newCall(request_head).enqueue(callback);

    }

    //删除方法
    public static void delete(String urls, Map<String, String> parms, Callback callback) {
        // Builds the query string the same way get does: urls "note?id=3" with {type: "a b"}
        // becomes ROOT_RUL + "note?id=3&type=a%20b", since the existing "?" makes every parameter
        // use "&".
        OkHttpClient client = new OkHttpClient.Builder().retryOnConnectionFailure(true)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .build();
        String new_url = Config.ROOT_RUL + urls;

        if (parms != null) {
            for (Map.Entry<String, String> entry : parms.entrySet()) {
                String key = entry.getKey();
                String value = Uri.encode(entry.getValue());
                if ((new_url.indexOf("?")) == -1) {
                    new_url = new_url + "?" + key + "=" + value;
                } else {
                    new_url = new_url + "&" + key + "=" + value;
                }
            }
        }
        Log.i("test", "new_url:" + new_url);
        Request.Builder builder_head = new Request.Builder().url(new_url);
        //自定义请求头
        builder_head.addHeader("Content-Type", "application/json");
        builder_head.addHeader("Accept-Language","zh-CN,zh");
        String token = MgApplication.getToken();
        if(!TextUtils.isEmpty(token)){
            //自定义请求头
            builder_head.addHeader("token", token);
        }
        if (LoginUserInfoUtils.getDev()){
            builder_head.addHeader("debug","1");
        }
        builder_head.addHeader("versionName", DeviceInfo.getAppVersionName(mContext));
        builder_head.addHeader("versionCode", String.valueOf(DeviceInfo.getAppVersionCode(mContext)));
        builder_head.addHeader("deviceModel", DeviceInfo.getDeviceModel());
        builder_head.addHeader("deviceBrand", DeviceInfo.getDeviceBrand());
        builder_head.addHeader("deviceWidth", String.valueOf(DeviceInfo.getDeviceWidth(mContext)));
        builder_head.addHeader("deviceHeight", String.valueOf(DeviceInfo.getDeviceHeight(mContext)));
        builder_head.addHeader("androidVersion", String.valueOf(DeviceInfo.getDeviceAndroidVersion()));
        builder_head.addHeader("deviceSDK", String.valueOf(DeviceInfo.getDeviceSDK()));
        // delete() with no argument sends a DELETE without a body; the parameters travel only in
        // the URL.
        Request request_head = builder_head.delete().build();
        // token 不写入日志
        Headers headers=request_head.headers().newBuilder().removeAll("token").build();
        Log.i("test","请求头:"+headers.toString());

        client.newCall(request_head).enqueue(callback);
    }

    //put方法
    public static void put(String urls, Map<String, String> parms, Callback callback) {
        // Same form body as post, but sent with the PUT method.
        OkHttpClient client = new OkHttpClient.Builder().retryOnConnectionFailure(true)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .build();
        String new_url = Config.ROOT_RUL + urls;


        FormBody.Builder builder = new FormBody.Builder();
        if (parms != null) {
            for (Map.Entry<String, String> entry : parms.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                builder.add(key, value);
                // Only the key is logged: values may be secrets such as an SMS code.
                Log.i("test", "param:" + key);
            }
        }

        Log.i("test", "url:" + new_url);
        FormBody body = builder.build();


        Request.Builder builder_head = new Request.Builder().url(new_url);
        //自定义请求头
        builder_head.addHeader("Content-Type", "application/json");
        builder_head.addHeader("Accept-Language","zh-CN,zh");
        String token = MgApplication.getToken();
        if(!TextUtils.isEmpty(token)){
            //自定义请求头
            builder_head.addHeader("token", token);
        }
        if (LoginUserInfoUtils.getDev()){
            builder_head.addHeader("debug","1");
        }
        builder_head.addHeader("versionName", DeviceInfo.getAppVersionName(mContext));
        builder_head.addHeader("versionCode", String.valueOf(DeviceInfo.getAppVersionCode(mContext)));
        builder_head.addHeader("deviceModel", DeviceInfo.getDeviceModel());
        builder_head.addHeader("deviceBrand", DeviceInfo.getDeviceBrand());
        builder_head.addHeader("deviceWidth", String.valueOf(DeviceInfo.getDeviceWidth(mContext)));
        builder_head.addHeader("deviceHeight", String.valueOf(DeviceInfo.getDeviceHeight(mContext)));
        builder_head.addHeader("androidVersion", String.valueOf(DeviceInfo.getDeviceAndroidVersion()));
        builder_head.addHeader("deviceSDK", String.valueOf(DeviceInfo.getDeviceSDK()));
        Request request_head = builder_head.put(body).build();
        // token 不写入日志
        Headers headers=request_head.headers().newBuilder().removeAll("token").build();
        Log.i("test","请求头:"+headers.toString());

        client.newCall(request_head).enqueue(callback);
    }

    /**
     * Fetches urls exactly as given, without ROOT_RUL or any of the common headers, on a client
     * with default timeouts.
     */
    public static void download(String urls, Callback callback) {
        try {
            OkHttpClient okHttpClient = new OkHttpClient();
            final Request request = new Request.Builder()
                    .url(urls)
                    .build();
            final Call call = okHttpClient.newCall(request);
            call.enqueue(callback);
        }catch (Exception e){
            e.printStackTrace();
            // The callback must cope with a null Call and a null IOException here, because this
            // path passes neither.
            callback.onFailure(null,null);
        }
    }


    // 从 len 字节处断点续传，追加写入 desFileDir
    public static void download(String urls, final String desFileDir, long len, final OnDownloadListener listener) {
        // A default client is used, so the 10-second limits above do not apply to resumed
        // downloads.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        final Request.Builder requestBuilder = new Request.Builder();
        // With len 1000 the header reads range: bytes=1000-, asking for byte 1000 to the end; with
        // len 0 it asks for the whole file.
        requestBuilder.addHeader("range","bytes="+len+"-");
        Log.i("test","len:"+len);
        final Request request = requestBuilder
                .url(urls)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors and timeouts land here before any file is opened, so the file on
                // disk is left as it was.
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                long total;
                // Data is copied in 10 KB chunks, and progress is reported after each chunk.
                byte[] buf = new byte[1024 * 10];
                // This len is the byte count of each read and hides the resume offset parameter,
                // which this callback does not use.
                int len = 0;
                FileOutputStream fos = null;

                try {
                    is = response.body().byteStream();
                    // total is the length of this response's body only; on a 206 answer it is the
                    // remaining bytes, not the full file size.
                    total = response.body().contentLength();
                    Log.i("test","total:"+total);
                    File file_t = new File(desFileDir);
                    // An error status is a failure and leaves the file as it was. Only a 206 answer
                    // is appended after what the file already holds (it must hold exactly len bytes
                    // to line up with the Range request); a 200 answer carries the whole file and a
                    // 416 says the file can't be resumed, so both start the file over.
                    if (!response.isSuccessful() && response.code() != 416) {
                        throw new IOException("HTTP " + response.code());
                    }
                    fos = new FileOutputStream(file_t, response.code() == 206);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // With total 20480 and sum 10240 the listener gets 50; the count covers
                        // only this response, so a resumed download reports progress starting
                        // again from small values.
                        listener.onDownloading((int) (sum * 1.0f / total * 100));
                    }
                    fos.flush();
                    // The path is reported only after the last write has been flushed.
                    listener.onDownloadSuccess(file_t.getAbsolutePath());
                } catch (Exception e) {
                    // Any exception, including the HTTP status thrown above, ends here; bytes
                    // already written stay in the file.
                    listener.onDownloadFailed();//下载失败
                } finally {
                    // Each stream closes in its own try, so an error closing the input does not
                    // stop the file stream from closing.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

}
