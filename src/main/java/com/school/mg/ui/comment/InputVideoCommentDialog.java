/*
 * Collects the text of one comment in a full-width dialog anchored to the bottom of the screen and
 * hands it to a listener. The constructor inflates the layout, then looks up the views and wires
 * the send button, in that order, because the listener step needs the button found first. show()
 * applies the bottom-anchored window size after the dialog is displayed, and showInput() opens the
 * soft keyboard shortly afterwards. Sending rejects empty text with a toast; otherwise the text
 * goes to the listener and the dialog is cancelled, which routes through dismiss() so the keyboard
 * is hidden first.
 */
package com.school.mg.ui.comment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.school.mg.R;
import com.school.mg.utils.KeyboardUtils;
import com.school.mg.utils.ToastUtils;

public class InputVideoCommentDialog extends Dialog implements View.OnClickListener {
    private Context mContext = null;

    private EditText et_video_comment = null;
    private View send_comment_btn = null;


    private IInputVideoCommentListener inputVideoCommentListener = null;


    public InputVideoCommentDialog(Context context, IInputVideoCommentListener inputVideoCommentListener) {
        super(context);
        // A transparent window background keeps the default dialog frame from showing around the
        // inflated layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.dialog_input_video_comment);
        this.mContext = context;
        this.inputVideoCommentListener = inputVideoCommentListener;

        initView();
        initListener();


    }


    public void initView() {
        et_video_comment = findViewById(R.id.et_video_comment);
        // This only gives the field focus; the keyboard itself is opened later by showInput().
        et_video_comment.requestFocus();
        send_comment_btn = findViewById(R.id.send_comment_btn);

    }

    public void initListener() {
        send_comment_btn.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before super.dismiss(), while this window and its focused view
        // are still current.
        KeyboardUtils.hideKeyboard(getCurrentFocus());
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v == send_comment_btn) {
            String content = et_video_comment.getText().toString();
            // TextUtils.isEmpty only catches null or zero length, so text made only of spaces
            // passes and is sent.
            if (TextUtils.isEmpty(content)) {
                ToastUtils.show(mContext, "请输入评论");
                return;
            }
            // With no listener the dialog stays open and nothing is sent.
            if (inputVideoCommentListener != null) {
                inputVideoCommentListener.onSendComment(content);
                // cancel() ends in the dismiss() override above, so the keyboard is closed too.
                cancel();
            }

        }
    }

    @Override
    public void show() {
        super.show();
        // Window attributes are set after super.show(), giving a full-width, content-high window
        // pinned to the bottom edge with no decor padding.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);

    }

    public void showInput() {
        // The request runs 100 ms later on the field's message queue, after show() has returned;
        // the null check guards the posted task.
        et_video_comment.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (et_video_comment != null) {
                    et_video_comment.requestFocus();
                    KeyboardUtils.showKeyboard(et_video_comment);
                }
            }
        }, 100);

    }

    /**
     * Receives only non-empty text from the send button.
     */
    public interface IInputVideoCommentListener {
        void onSendComment(String content);
    }
}
