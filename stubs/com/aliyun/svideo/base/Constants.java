// Stands in for the Aliyun short-video demo's Constants: SDCardConstants is the app's cache folder for composed videos.
package com.aliyun.svideo.base;

import android.content.Context;

import java.io.File;

public class Constants {

    public static class SDCardConstants {

        /**
         * The folder, ending in a separator so that a file name can be appended.
         */
        public static String getDir(Context context) {
            File dir = new File(context.getCacheDir(), "svideo_compose");
            dir.mkdirs();
            return dir.getAbsolutePath() + File.separator;
        }

        public static void clearCacheDir(Context context) {
            File[] files = new File(getDir(context)).listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }
}
