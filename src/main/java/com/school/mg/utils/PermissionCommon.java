package com.school.mg.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.content.PermissionChecker;

public class PermissionCommon {

    /**
     * Returns true unchanged below API 23, where permissions are granted at install.
     */
    public static boolean selfPermissionGranted(Context context,String permission) {
        // For Android < Android M, self permissions are always granted.
        boolean result = true;

        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        Log.i("test","targetSdkVersion:"+targetSdkVersion);
        if (Build.VERSION.SDK_INT >= 23) {
            // For an app targeting below API 23, PermissionChecker also reports permissions the
            // user has revoked through app ops. checkSelfPermission would still show those as
            // granted.
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                // targetSdkVersion >= Android M, we can
                // use Context#checkSelfPermission
                result = context.checkSelfPermission(permission)
                        == PackageManager.PERMISSION_GRANTED;
                Log.i("test","context:"+result);
            } else {
                // targetSdkVersion < Android M, we have to use PermissionChecker
                result = PermissionChecker.checkSelfPermission(context, permission)
                        == PermissionChecker.PERMISSION_GRANTED;
                Log.i("test","PermissionChecker:"+result);
            }
        }

        return result;
    }
}
