// Stands in for the Aliyun short-video SDK's AliyunIThumbnailFetcher: frames of a local video as bitmaps.
package com.aliyun.svideosdk.common;

import android.graphics.Bitmap;

import com.aliyun.svideosdk.common.struct.common.VideoDisplayMode;

public interface AliyunIThumbnailFetcher {

    /**
     * Times are in milliseconds.
     */
    void addVideoSource(String path, long startTime, long endTime, long overlapDuration);

    void setParameters(int width, int height, CropMode cropMode, VideoDisplayMode displayMode, int cacheSize);

    /**
     * Each time (milliseconds) is answered once on the main thread.
     */
    void requestThumbnailImage(long[] times, OnThumbnailCompletion callback);

    void release();

    interface OnThumbnailCompletion {
        void onThumbnailReady(Bitmap frameBitmap, long pts);

        void onError(int errorCode);
    }

    enum CropMode {
        Mediate
    }
}
