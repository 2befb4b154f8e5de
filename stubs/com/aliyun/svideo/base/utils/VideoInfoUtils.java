// Stands in for the Aliyun short-video demo's VideoInfoUtils: logs a video's size, duration and bit rate.
package com.aliyun.svideo.base.utils;

import android.media.MediaMetadataRetriever;
import android.util.Log;

public class VideoInfoUtils {

    public static void printVideoInfo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Log.i("test", "video " + path
                    + " width:" + retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                    + " height:" + retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                    + " rotation:" + retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                    + " duration:" + retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    + " bitrate:" + retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
        } catch (RuntimeException e) {
            Log.i("test", "printVideoInfo failed: " + e.getMessage());
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
