/*
 * Hands an APK file to the system installer through an ACTION_VIEW intent with the APK MIME type.
 */
package com.school.mg.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

public class AppUtils {


    /**
     * 安装新版本应用
     * @param context
     * @param fileUrl
     */
    public static void installApk(Context context, String fileUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file =  new File(fileUrl);
        Log.i("test", "file:" + file.getAbsolutePath());
        Uri uri;
        String type = "application/vnd.android.package-archive";
        //Android 7.0 及以上需通过 FileProvider 获取 Uri
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.N){
            Log.i("test","111:");
            uri =  FileProvider.getUriForFile(context, "com.school.mg.fileProvider", file);
            Log.i("test", "file1:" + uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri,type);
            Log.i("test", "file1:" + uri);
        }else{
            Log.i("test","222:");
            // setFlags replaces any flags already on the intent, leaving NEW_TASK alone.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            uri = Uri.fromFile(file);
            Log.i("test", "uri:" + uri);
            intent.setDataAndType(uri, type);
        }
        // Both branches set NEW_TASK, so a non-Activity context can start the installer.
        context.startActivity(intent);
    }

}
