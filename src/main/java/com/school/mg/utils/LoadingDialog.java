/*
 * Shows a modal spinner dialog with an optional message. The constructor builds the view and
 * starts an endlessly spinning image, and show and dismiss keep that animation in step with
 * visibility. The static showLoading helpers create, label and show a dialog, then return it so
 * the caller can dismiss it later.
 */
package com.school.mg.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.school.mg.R;

public class LoadingDialog extends Dialog {

    private ImageView mImageView;
    private TextView tv_text;

    public LoadingDialog(Context context) {
        super(context);
        // The transparent window background leaves only the layout's own content visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.loading);
        tv_text = (TextView) findViewById(R.id.tv_text);
        mImageView = (ImageView) findViewById(R.id.iv_dialog_progress);
        mImageView.setImageResource(R.mipmap.alivc_common_icon_circle_progress);
        setCanceledOnTouchOutside(false);
        setAnimation();
    }

    public static LoadingDialog showLoading(Context context) {
        LoadingDialog alertDialog = new LoadingDialog(context);
        alertDialog.show();
        return alertDialog;
    }

    /**
     * The message is set before show, so it appears at once.
     */
    public static LoadingDialog showLoading(Context context,String mMessage) {
        LoadingDialog alertDialog = new LoadingDialog(context);
        alertDialog.setMessage(mMessage);
        alertDialog.show();
        return alertDialog;
    }

    public static LoadingDialog showLoading(Context context,int resid) {
        LoadingDialog alertDialog = new LoadingDialog(context);
        alertDialog.setMessage(context.getResources().getString(resid));
        alertDialog.show();
        return alertDialog;
    }

    public LoadingDialog setMessage(String mMessage){
        tv_text.setText(mMessage);
        return this;
    }

    private void setAnimation() {
        // One turn around the image's centre every 700 ms, at constant speed, restarting without
        // end.
        RotateAnimation rotate = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        //	设置动画持续时间
        rotate.setDuration(700);
        //匀速插值器
        rotate.setInterpolator(new LinearInterpolator());
        //设置重复模式
        rotate.setRepeatMode(Animation.RESTART);
        rotate.setRepeatCount(Animation.INFINITE);
        // Starting only when no animation is attached keeps repeated show calls from restarting
        // the spin. dismiss clears the animation, so the next show starts it again.
        if (mImageView.getAnimation() == null) {
            mImageView.startAnimation(rotate);
        }

    }


    @Override
    public void show() {
        super.show();
        if (mImageView != null) {
            setAnimation();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mImageView != null) {
            mImageView.clearAnimation();
        }
    }
}
