/*
 * Returns the app folder under external storage, creating the directory first when it is missing.
 */
package com.school.mg.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class FileUtils {

    /**
     * 获取Android应用的根目录
     */
    public static String getRootPath()
    {
        String path = Environment.getExternalStorageDirectory().getPath() + "/mangguo";
        if(!new File(path).exists())
        {
            Log.i("BitmapUtils", "mk");
            new File(path).mkdirs();
        }
        return path;
    }
}
