/*
 * Thin indeterminate progress bar. startLoading animates a bar that grows outward from the center,
 * from a tenth of the window width to the full width, and repeats. onDraw fades the bar's alpha in
 * near the start of each pass and out near the end. stopLoading cancels the animator, fades the
 * view out over 50 ms and leaves it invisible. The animator writes mProgressWidth and calls
 * invalidate; onDraw reads that value against the thresholds set in startLoading; onSizeChanged
 * replaces mWidth with the laid-out width.
 */
package com.school.mg.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.school.mg.utils.DisplayUtil;

public class LoadingView extends View {
    /**
     * Never assigned in this class, so it stays 0, and an unspecified or at-most width measures to
     * 0.
     */
    private int mDefaultWidth;
    /**
     * Bar height in pixels, used as the default measured height and as the end y of both lines
     * drawn in onDraw.
     */
    private int mDefaultHeight = 3;

    private int mWidth;
    private int mHeight;
    /**
     * Must be a # followed by six hex digits, because onDraw inserts two alpha digits after the #.
     */
    private String mColor = "#ffffff";
    //时间周期
    private int mTimePeriod = 20;

    private Paint mPaint;

    //绘制进度条背景部分的笔画
    private Paint mBgPaint;
    //最小显示的宽度
    private int mMinProgressWidth;

    //当前进度的宽度
    private int mProgressWidth;

    //进度宽度小于此值时透明度逐渐增加，默认为全宽度的20%
    private int startAnimWidth = 0;

    //进度宽度大于此值时透明度逐渐减小，默认为全宽度的70%
    private int endAnimWidth = 0;

    private boolean isLoading = false;
    private ValueAnimator valueAnimator = null;

    private Handler mHandler;


    public LoadingView(Context context) {
        this(context, null);
    }


    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setAntiAlias(true);

        mBgPaint = new Paint();
        mBgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mBgPaint.setAntiAlias(true);
        mBgPaint.setStrokeWidth(mDefaultHeight);
        mBgPaint.setColor(Color.parseColor("#444444"));
    }


    public void startLoading() {
        // The context must be an Activity, or this cast throws ClassCastException.
        mWidth = DisplayUtil.getWindowsWidth((Activity) getContext());
        Log.i("test", "startLoading: " + mWidth);
        // 设置可见
        setVisibility(View.VISIBLE);
        // 清空动画
        clearAnimation();
        isLoading = true;
        // 停止上一次还未结束的动画
        if (null != valueAnimator) {
            valueAnimator.cancel();
            valueAnimator = null;
        }
        // 刷新UI核心变量赋值
        mMinProgressWidth = mWidth / 10 * 1;
        startAnimWidth = mWidth / 10 * 2;
        endAnimWidth = mWidth / 10 * 7;

        // 开启动画
        valueAnimator = ValueAnimator.ofInt(mMinProgressWidth, mWidth);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        // Repeats 1000 times after the first run, and each 750 ms pass restarts from the minimum
        // width.
        valueAnimator.setRepeatCount(1000);
        valueAnimator.setDuration(750);
        valueAnimator.setInterpolator(new DecelerateInterpolator());

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer animatedValue = (Integer) animation.getAnimatedValue();
                // Redraws only when the width has changed, skipping frames where the decelerating
                // value stays the same.
                if (animatedValue != mProgressWidth) {
                    mProgressWidth = animatedValue;
                    invalidate();
                }
            }
        });

        valueAnimator.start();
    }


    public void stopLoading() {
        isLoading = false;

        if (null != valueAnimator) {
            valueAnimator.cancel();
            valueAnimator = null;
        }

        // 开始一个渐隐动画
        AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
        alphaAnim.setDuration(50);
        // fillAfter holds the zero alpha once the fade ends, until the view is set INVISIBLE.
        alphaAnim.setFillAfter(true);

        alphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.INVISIBLE);
                clearAnimation();               //清空动画
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // 设置动画
        setAnimation(alphaAnim);
        alphaAnim.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getValue(widthMeasureSpec, true);
        int height = getValue(heightMeasureSpec, false);
        setMeasuredDimension(width, height);
    }

    private int getValue(int value, boolean isWidthOrHeight) {
        int result;
        int specMode = MeasureSpec.getMode(value);
        int specSize = MeasureSpec.getSize(value);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED://如果没有指定大小，就设置为默认大小
                result = isWidthOrHeight ? mDefaultWidth : mDefaultHeight;
                break;
            case MeasureSpec.AT_MOST://如果测量模式是最大取值为size
            //取默认大小与size中的较小值
                if (isWidthOrHeight) {
                    result = Math.min(mDefaultWidth, specSize);
                } else {
                    result = Math.min(mDefaultHeight, specSize);
                }
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            default:
                result = isWidthOrHeight ? mDefaultWidth : mDefaultHeight;
                break;
        }
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mWidth = w;
        mHeight = h;
        // A view that shrinks below the current progress width cuts the progress to the new width.
        if (mWidth < mProgressWidth) {
            mProgressWidth = mWidth;
        }
        // The stroke width follows the laid-out height, so the progress line is as thick as the
        // view.
        mPaint.setStrokeWidth(mHeight);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 最低显示20的透明度
        int alphaValue = 255;

        // Before startLoading runs, all thresholds are 0, so neither branch applies and the bar
        // draws fully opaque. With a 1080 px width, a progress of 162 gives (162 - 108) * 255 /
        // 108 = 127.
        if (mProgressWidth < startAnimWidth) {
            int progressValue = mProgressWidth - mMinProgressWidth;
            alphaValue = progressValue * 255
                    / (startAnimWidth - mMinProgressWidth);

        } else if (mProgressWidth > endAnimWidth) {
            // With a 1080 px width, a progress of 918 gives 255 - 162 * 255 / 324 = 128, and the
            // alpha reaches 0 at full width.
            int progressValue = mProgressWidth - endAnimWidth;
            alphaValue = 255 - progressValue * 255
                    / (mWidth - endAnimWidth);
        }

        // 透明度不超过255
        if (alphaValue > 255) {
            alphaValue = 255;
        }

        // Clamping to at least 20 also guarantees two hex digits: 20 becomes "14", so the colour
        // string is "#14ffffff".
        String aStr = Integer.toHexString(alphaValue < 20 ? 20
                : alphaValue);

        String mainColor = mColor.substring(1, mColor.length());
        int color = Color.parseColor("#" + aStr + mainColor);
        mPaint.setColor(color);
        // 绘制背景
        canvas.drawLine(0, 0, mWidth, mDefaultHeight, mBgPaint);
        // The bar is centered: with width 1080 and progress 216, it runs from x 432 to x 648.
        canvas.drawLine(mWidth / 2 - mProgressWidth / 2, 0,
                mWidth / 2 + mProgressWidth / 2, mDefaultHeight, mPaint);
    }
}
