// Stands in for the Aliyun short-video SDK's AliyunThumbnailFetcherFactory: a fetcher that takes frames through the
// framework's MediaMetadataRetriever; where that gives no frame it hands a plain grey frame (a stand-in).
package com.aliyun.svideosdk.common.impl;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.aliyun.svideosdk.common.AliyunIThumbnailFetcher;
import com.aliyun.svideosdk.common.struct.common.VideoDisplayMode;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AliyunThumbnailFetcherFactory {

    public static AliyunIThumbnailFetcher createThumbnailFetcher() {
        return new ThumbnailFetcher();
    }

    private static class ThumbnailFetcher implements AliyunIThumbnailFetcher {
        private final ExecutorService executor = Executors.newSingleThreadExecutor();
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private volatile String path;
        private volatile boolean released;
        private int width;
        private int height;

        @Override
        public void addVideoSource(String path, long startTime, long endTime, long overlapDuration) {
            this.path = path;
        }

        @Override
        public void setParameters(int width, int height, CropMode cropMode, VideoDisplayMode displayMode, int cacheSize) {
            this.width = width;
            this.height = height;
        }

        @Override
        public void requestThumbnailImage(final long[] times, final OnThumbnailCompletion callback) {
            if (released) {
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    for (final long time : times) {
                        final Bitmap frame = frameAt(time);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!released) {
                                    callback.onThumbnailReady(frame, time);
                                }
                            }
                        });
                    }
                }
            });
        }

        private Bitmap frameAt(long timeMs) {
            Bitmap frame = null;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                frame = retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            } catch (RuntimeException e) {
                Log.i("test", "no frame of " + path + ": " + e.getMessage());
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
            int w = width > 0 ? width : 360;
            int h = height > 0 ? height : 640;
            if (frame == null) {
                frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                frame.eraseColor(Color.DKGRAY);
                return frame;
            }
            // SCALE: the whole frame fitted inside w x h.
            float scale = Math.min((float) w / frame.getWidth(), (float) h / frame.getHeight());
            return Bitmap.createScaledBitmap(frame, Math.max(1, Math.round(frame.getWidth() * scale)),
                    Math.max(1, Math.round(frame.getHeight() * scale)), true);
        }

        @Override
        public void release() {
            released = true;
            executor.shutdownNow();
        }
    }
}
