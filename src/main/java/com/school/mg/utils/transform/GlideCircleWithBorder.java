/*
 * Glide bitmap transformation that center-crops the source to a square, draws it as a filled
 * circle, and then strokes a ring of the given width and colour over its edge. Border width and
 * colour make up equals, hashCode and the disk cache key, so instances that match on both share
 * cached results.
 */
package com.school.mg.utils.transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * 圆形带描边效果
 */
public class GlideCircleWithBorder extends BitmapTransformation {

    private Paint mBorderPaint;
    private int mBorderWidth;

    /**
     * A border width of zero or less throws IllegalArgumentException. The stroke paint is built
     * once and reused by every transform call.
     */
    public GlideCircleWithBorder(int borderWidth, int color) {
        Preconditions.checkArgument(borderWidth > 0, "roundingRadius must be greater than 0.");
        this.mBorderWidth = borderWidth;
        mBorderPaint = new Paint();
        mBorderPaint.setDither(true);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setColor(color);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(borderWidth);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return cornersImage(pool, toTransform);
    }

    /**
     * Any exception while cropping or drawing is printed and becomes a null result.
     */
    private Bitmap cornersImage(BitmapPool pool, Bitmap source) {
        try {
            return circleCrop(pool, source);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        // Equality and the cache key use the border width and colour.
        return o instanceof GlideCircleWithBorder &&
                mBorderWidth == ((GlideCircleWithBorder) o).mBorderWidth &&
                mBorderPaint.getColor() == ((GlideCircleWithBorder) o).mBorderPaint.getColor();
    }

    @Override
    public int hashCode() {
        return Util.hashCode(ID.hashCode(),
                Util.hashCode(mBorderWidth, Util.hashCode(mBorderPaint.getColor())));
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Writes eight bytes after the class ID: the width, then the ARGB colour, each as a
        // big-endian int.
        byte[] radiusData = ByteBuffer.allocate(8).putInt(mBorderWidth).putInt(mBorderPaint.getColor()).array();
        messageDigest.update(radiusData);
    }

    private static final String ID =
            "com.school.mg.utils.transform.GlideCircleWithBorder";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        // The square side is the shorter edge minus half the border. For a 200x300 source with
        // border 10, size is 195 and the crop starts at (2, 52).
        int size = Math.min(source.getWidth(), source.getHeight()) - (mBorderWidth / 2);
        int x = (source.getWidth() - size);
        int y = (source.getHeight() - size);
        // Crops a centered square so that the shader maps source pixels straight onto the result's
        // coordinates.
        source = Bitmap.createBitmap(source, x / 2, y / 2, size, size);
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        if (mBorderPaint != null) {
            // A stroke is centered on its path. With border 10 and size 195, the ring's radius is
            // 97.5 - 5 = 92.5, so it spans 87.5 to 97.5 and reaches the circle's edge without
            // being clipped.
            canvas.drawCircle(r, r, r - mBorderWidth / 2, mBorderPaint);
        }
        return result;
    }
}
