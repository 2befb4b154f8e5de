// Stands in for the Aliyun short-video SDK's AliyunVodCompose.
// compose: a plain stand-in (no encoding): the project file is JSON whose "video_path" names the source video, and
// that file is copied to the output path with progress. uploadVideoWithVod: the video cloud's place is taken by the
// app's API replacement: the file is sent by HTTP PUT to uploadAddress (an http URL) with uploadAuth as the
// Authorization header; any 2xx answer is success.
package com.aliyun.svideosdk.editor.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.svideosdk.editor.AliyunIComposeCallBack;
import com.aliyun.svideosdk.editor.AliyunIVodCompose;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * Compose and upload each set the state and then start their own thread, and both copy loops call
 * waitWhilePaused on the one shared lock. So pause, resume and cancel act on whichever job is
 * running, and release() does nothing but cancel.
 */
public class AliyunVodCompose implements AliyunIVodCompose {

    public static final int ERROR_PROJECT = -1;
    public static final int ERROR_IO = -2;

    private final Object lock = new Object();
    private volatile AliyunComposeState state = AliyunComposeState.STATE_IDLE;
    private boolean paused;
    private volatile boolean cancelled;

    @Override
    public void init(Context context) {
    }

    public AliyunComposeState getState() {
        return state;
    }

    @Override
    public int compose(final String projectPath, final String outputPath, final AliyunIComposeCallBack callback) {
        final File source;
        try {
            source = new File(new JSONObject(readText(projectPath)).getString("video_path"));
        } catch (Exception e) {
            Log.i("test", "compose: unreadable project " + projectPath + " " + e.getMessage());
            return ERROR_PROJECT;
        }
        cancelled = false;
        state = AliyunComposeState.STATE_COMPOSING;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File out = new File(outputPath);
                try (InputStream in = new FileInputStream(source); OutputStream os = new FileOutputStream(out)) {
                    long total = Math.max(1, source.length());
                    long done = 0;
                    int last = -1;
                    byte[] buffer = new byte[64 * 1024];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (!waitWhilePaused()) {
                            break;
                        }
                        os.write(buffer, 0, n);
                        done += n;
                        int progress = (int) (done * 100 / total);
                        if (progress != last) {
                            last = progress;
                            callback.onComposeProgress(progress);
                        }
                    }
                } catch (IOException e) {
                    state = AliyunComposeState.STATE_IDLE;
                    out.delete();
                    callback.onComposeError(ERROR_IO);
                    return;
                }
                state = AliyunComposeState.STATE_IDLE;
                if (cancelled) {
                    out.delete();
                } else {
                    callback.onComposeCompleted();
                }
            }
        }).start();
        return 0;
    }

    @Override
    public void pauseCompose() {
        synchronized (lock) {
            paused = true;
        }
    }

    @Override
    public void resumeCompose() {
        synchronized (lock) {
            paused = false;
            lock.notifyAll();
        }
    }

    @Override
    public void cancelCompose() {
        synchronized (lock) {
            cancelled = true;
            lock.notifyAll();
        }
    }

    @Override
    public void release() {
        cancelCompose();
    }

    public void pauseUpload() {
        pauseCompose();
    }

    public void resumeUpload() {
        resumeCompose();
    }

    /**
     * Negative when the file or the address is missing; the upload itself runs on its own thread.
     */
    public int uploadVideoWithVod(String videoPath, String uploadAddress, final String uploadAuth,
                                  final AliyunIVodUploadCallBack callback) {
        final File file = new File(videoPath);
        if (!file.isFile() || TextUtils.isEmpty(uploadAddress) || !uploadAddress.startsWith("http")) {
            return -1;
        }
        cancelled = false;
        state = AliyunComposeState.STATE_VIDEO_UPLOADING;
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("video/mp4");
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                try (InputStream in = new FileInputStream(file)) {
                    long done = 0;
                    byte[] buffer = new byte[64 * 1024];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (!waitWhilePaused()) {
                            throw new IOException("canceled");
                        }
                        sink.write(buffer, 0, n);
                        done += n;
                        callback.onUploadProgress(done, file.length());
                    }
                }
            }
        };
        final Request.Builder request = new Request.Builder().url(uploadAddress).put(body);
        if (uploadAuth != null) {
            request.header("Authorization", uploadAuth);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS)
                        .writeTimeout(60, TimeUnit.SECONDS).build();
                try (Response response = client.newCall(request.build()).execute()) {
                    state = AliyunComposeState.STATE_IDLE;
                    if (response.isSuccessful()) {
                        callback.onUploadSucceed();
                    } else {
                        callback.onUploadFailed(String.valueOf(response.code()), response.message());
                    }
                } catch (IOException e) {
                    state = AliyunComposeState.STATE_IDLE;
                    if (!cancelled) {
                        callback.onUploadFailed("NetworkError", e.getMessage());
                    }
                }
            }
        }).start();
        return 0;
    }

    /**
     * false once cancelled.
     */
    private boolean waitWhilePaused() {
        synchronized (lock) {
            while (paused && !cancelled) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    return false;
                }
            }
            return !cancelled;
        }
    }

    private static String readText(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            byte[] bytes = new byte[(int) new File(path).length()];
            int off = 0;
            int n;
            while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) != -1) {
                off += n;
            }
            return new String(bytes, 0, off, "UTF-8");
        }
    }
}
