// Stands in for the Aliyun short-video SDK's AliyunIVodCompose: compose an edited project into a video file,
// and the callback and states of the upload that follows.
package com.aliyun.svideosdk.editor;

import android.content.Context;

public interface AliyunIVodCompose {

    void init(Context context);

    /**
     * 0 when the compose started; callback tells progress, completion or error.
     */
    int compose(String projectPath, String outputPath, AliyunIComposeCallBack callback);

    void pauseCompose();

    void resumeCompose();

    void cancelCompose();

    void release();

    interface AliyunIVodUploadCallBack {
        void onUploadSucceed();

        void onUploadFailed(String code, String message);

        void onUploadProgress(long uploadedSize, long totalSize);

        void onUploadTokenExpired();

        void onUploadRetry(String code, String message);

        void onUploadRetryResume();
    }

    enum AliyunComposeState {
        STATE_IDLE, STATE_COMPOSING, STATE_IMAGE_UPLOADING, STATE_VIDEO_UPLOADING
    }
}
