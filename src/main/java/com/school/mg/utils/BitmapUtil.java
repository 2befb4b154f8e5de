/*
 * Builds the intents for a gallery pick, a camera shot and a crop, and starts each one for a
 * result on the Activity it was given. The caller handles onActivityResult: after a camera shot it
 * calls cropImageByCamera, after a gallery pick cropImageByPic with the returned URI, and after
 * REQUEST_CROP it reads tempFile. tempFile is the one piece of state these calls share, and each
 * selection or crop replaces it. getRealFilePath turns a returned URI into a file path that can be
 * read, and compressImage shrinks that file.
 */
package com.school.mg.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Picks a picture from the gallery or the camera and crops it. The camera writes into tempFile;
 * a crop (request code 1007) writes a new tempFile, which the caller reads on RESULT_OK. Files
 * live in FileUtils.getRootPath() and reach other apps through the FileProvider.
 */
public class BitmapUtil {

    /**
     * getUriForFile throws unless a FileProvider with this authority is declared and covers the
     * root folder.
     */
    public static final String AUTHORITY = "com.school.mg.fileProvider";
    public static final int REQUEST_CAMERA = 1006;
    public static final int REQUEST_CROP = 1007;
    public static final int REQUEST_GALLERY = 1008;

    /**
     * Has to be an Activity, since start() casts it to start intents for a result.
     */
    private Context mContext;
    /**
     * After a camera shot this is the photo; after a crop it is the cropped picture.
     */
    public File tempFile = null;

    public BitmapUtil(Context context) {
        this.mContext = context;
    }

    /**
     * Makes sure the folder that photos and crops are written to exists.
     */
    public static void initCameraData() {
        FileUtils.getRootPath();
    }

    private static File newImageFile(String prefix) {
        // A millisecond timestamp in the name keeps files from one pick to the next apart.
        return new File(FileUtils.getRootPath(), prefix + System.currentTimeMillis() + ".jpg");
    }

    public void selectPicFromLocal() {
        selectPicFromLocal(REQUEST_GALLERY);
    }

    public void selectPicFromLocal(int requestCode) {
        // The gallery is given no output, so this new tempFile only stays empty; the picked
        // picture comes back as a URI in the result.
        tempFile = newImageFile("IMG_");
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        start(intent, requestCode);
    }

    public void selectPicFromCamera() {
        selectPicFromCamera(REQUEST_CAMERA);
    }

    public void selectPicFromCamera(int requestCode) {
        tempFile = newImageFile("IMG_");
        Uri uri = FileProvider.getUriForFile(mContext, AUTHORITY, tempFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The grant flags apply to the intent's data and ClipData; putting the output URI in
        // ClipData lets the camera app write to it.
        intent.setClipData(ClipData.newRawUri("", uri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, requestCode);
    }

    /**
     * Crops the photo the camera wrote into tempFile.
     */
    public void cropImageByCamera() {
        // Must follow a camera shot while tempFile still points at that photo, because the crop
        // replaces tempFile.
        cropImageByPic(FileProvider.getUriForFile(mContext, AUTHORITY, tempFile));
    }

    /**
     * Crops the picture at uri to a square, into a new tempFile.
     */
    public void cropImageByPic(Uri uri) {
        // The crop goes into a new file, so a source photo in the old tempFile is left as it was.
        tempFile = newImageFile("CROP_");
        Uri output = FileProvider.getUriForFile(mContext, AUTHORITY, tempFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // Together with aspect 1:1, this asks for a 400 by 400 square.
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        intent.putExtra("scale", true);
        // With return-data false, the crop is written to output instead of being returned as a
        // bitmap in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // Both the source and the output go into ClipData, so the cropper gets read and write
        // grants on each.
        ClipData clipData = ClipData.newRawUri("", uri);
        clipData.addItem(new ClipData.Item(output));
        intent.setClipData(clipData);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, REQUEST_CROP);
    }

    private void start(Intent intent, int requestCode) {
        try {
            ((Activity) mContext).startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.i("test", "no activity for " + intent.getAction());
            ToastUtils.show(mContext, "没有可用的应用");
        }
    }

    /**
     * The file path of a picked picture: a file URI's path, the media store's path of a content
     * URI, or else a copy of its content in the app's cache.
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A URI with no scheme is treated as a plain path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        // try-with-resources closes the cursor even when the query or the read throws.
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                if (index > -1) {
                    path = cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A path is used only if the file can actually be read; otherwise the content is copied.
        if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
            return path;
        }
        // The copy goes to the cache under a timestamped name; any failure to open or copy returns
        // null.
        File copy = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int len;
            // Copies 8192 bytes at a time until read returns -1 at the end of the stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Compresses the picture through Luban into the app's cache; files under 100 KB stay as
     * they are.
     */
    public static void compressImage(Context context, String path, OnCompressListener listener) {
        // ignoreBy is in KB, so an 80 KB picture passes through unchanged and a 300 KB one is
        // compressed; Luban runs asynchronously and reports the result through listener.
        Luban.with(context)
                .load(path)
                .ignoreBy(100)
                .setTargetDir(context.getCacheDir().getAbsolutePath())
                .setCompressListener(listener)
                .launch();
    }
}
