/*
 * Glide bitmap transformation that copies the source onto a same-size ARGB_8888 bitmap with
 * rounded corners of a fixed radius. It then repaints the area from y = 100 down to the bottom as
 * a plain rectangle, so only corners above that line stay rounded. The radius feeds equals,
 * hashCode and the disk cache key, so instances with the same radius share cached results.
 */
package com.school.mg.utils.transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.Log;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class CornersTransform extends BitmapTransformation {

    private int radius;

    /**
     * A radius of zero or less throws IllegalArgumentException.
     */
    public CornersTransform(int radius) {
        Preconditions.checkArgument(radius > 0, "roundingRadius must be greater than 0.");
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return cornersImage(pool, toTransform);
    }

    /**
     * Any exception while drawing is printed and becomes a null result.
     */
    private Bitmap cornersImage(BitmapPool pool, Bitmap source) {
        try {
            return roundCrop(pool, source, radius);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CornersTransform &&
                (radius == ((CornersTransform) o).radius);
    }

    @Override
    public int hashCode() {
        return Util.hashCode(ID.hashCode(),
                Util.hashCode(radius));
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The radius is added after the class ID as four big-endian bytes, so a radius of 12 adds
        // 00 00 00 0C to the key.
        byte[] radiusData = ByteBuffer.allocate(4).putInt(radius).array();
        messageDigest.update(radiusData);
    }

    private static final String ID =
            "com.school.mg.utils.transform.CornersTransform";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    private static Bitmap roundCrop(BitmapPool pool, Bitmap source, float radius) {
        if (source == null) return null;

        // Reuses a pooled bitmap of the source size when one exists, and otherwise allocates a new
        // one.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Log.i("test","result:"+(result==null));
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0.0f, 0.0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // Uses the same shader, so the region from y = 100 to the bottom shows the source
        // unrounded. For a 200x300 image with radius 20, only the top two corners end up rounded.
        canvas.drawRect(new RectF(0.0f,100.0f,source.getWidth(), source.getHeight()),paint);

        return result;
    }

}
