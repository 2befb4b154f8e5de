/*
 * Encodes a bitmap as PNG bytes and can recycle it afterwards; the quality value of 100 has no
 * effect on PNG.
 */
package com.school.mg.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap to PNG bytes, for the WeChat share thumbnail.
 */
public class Util {

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Recycling happens only after compress has read the pixels, so the returned bytes are
            // complete.
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
