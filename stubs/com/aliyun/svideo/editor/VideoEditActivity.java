// Stands in for the Aliyun short-video recorder, album and editor (a plain stand-in screen, no views): "local video"
// takes a video from the system's video picker, "record" from the system's camera capture. The chosen video is copied
// into the compose cache folder, a project file {"video_path": ...} is written for the compose stand-in, the first frame
// (or a plain grey frame) is saved as the thumbnail, and the publish screen the caller names is started with
// project_json_path, svideo_thumbnail, key_param_video_width and key_param_video_height, as the editor hands over.
package com.aliyun.svideo.editor;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.aliyun.svideo.base.Constants;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoEditActivity extends Activity {

    private static final String EXTRA_RECORD = "record";
    private static final String EXTRA_PUBLISH = "publish_class";
    private static final int REQUEST_VIDEO = 1;
    private static final int REQUEST_CAMERA = 2;

    public static void startLocalVideo(Context context, Class<? extends Activity> publish) {
        start(context, false, publish);
    }

    public static void startRecordVideo(Context context, Class<? extends Activity> publish) {
        start(context, true, publish);
    }

    private static void start(Context context, boolean record, Class<? extends Activity> publish) {
        context.startActivity(new Intent(context, VideoEditActivity.class)
                .putExtra(EXTRA_RECORD, record).putExtra(EXTRA_PUBLISH, publish.getName()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        if (!getIntent().getBooleanExtra(EXTRA_RECORD, false)) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                    .setType("video/*"), REQUEST_VIDEO);
        } else if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            record();
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    private void record() {
        startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_VIDEO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            record();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final Uri uri = data == null ? null : data.getData();
        if (resultCode != RESULT_OK || uri == null) {
            finish();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Intent publish = makeProject(uri);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (publish != null) {
                            startActivity(publish);
                        } else {
                            Toast.makeText(VideoEditActivity.this, "视频读取失败", Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    }
                });
            }
        }).start();
    }

    /**
     * The publish screen's Intent, or null when the video can't be read.
     */
    private Intent makeProject(Uri uri) {
        String base = Constants.SDCardConstants.getDir(this) + System.currentTimeMillis();
        File video = new File(base + "-source.mp4");
        File project = new File(base + "-project.json");
        File thumbnail = new File(base + "-thumbnail.jpg");
        int width = 720;
        int height = 1280;
        Bitmap frame = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(video)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            try (OutputStream os = new FileOutputStream(project)) {
                os.write(new JSONObject().put("video_path", video.getAbsolutePath()).toString().getBytes("UTF-8"));
            }
            retriever.setDataSource(video.getAbsolutePath());
            String w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if (w != null && h != null) {
                boolean turned = "90".equals(rotation) || "270".equals(rotation);
                width = Integer.parseInt(turned ? h : w);
                height = Integer.parseInt(turned ? w : h);
            }
            frame = retriever.getFrameAtTime(0);
        } catch (Exception e) {
            Log.i("test", "video not read: " + e.getMessage());
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (frame == null) {
            frame = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            frame.eraseColor(Color.DKGRAY);
        }
        try (OutputStream out = new FileOutputStream(thumbnail)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            Log.i("test", "thumbnail not saved: " + e.getMessage());
        }
        return new Intent().setClassName(this, getIntent().getStringExtra(EXTRA_PUBLISH))
                .putExtra("project_json_path", project.getAbsolutePath())
                .putExtra("svideo_thumbnail", thumbnail.getAbsolutePath())
                .putExtra("key_param_video_width", width)
                .putExtra("key_param_video_height", height);
    }
}
