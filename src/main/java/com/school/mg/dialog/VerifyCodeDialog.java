/*
 * Shows one code string in a dialog with no title bar and a transparent window background, and
 * closes it with a close button. The constructor builds the content, and show() then widens the
 * window to the full screen width and centres it. Those layout changes are applied each time
 * show() is called, after the window exists.
 */
package com.school.mg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.school.mg.R;

/**
 * Centred dialog that shows a buyer's redemption code, for the institution to redeem.
 */
public class VerifyCodeDialog extends Dialog {

    public VerifyCodeDialog(Context context, String code) {
        super(context);
        // requestWindowFeature has to come before setContentView, or Android throws once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the layout's own background show, with no
        // default dialog frame around it.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.verify_code_dialog);

        TextView tv_verify_code = findViewById(R.id.tv_verify_code);
        tv_verify_code.setText(code);
        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() also triggers any cancel listener before the dialog is dismissed,
                // unlike dismiss() alone.
                cancel();
            }
        });
    }

    /**
     * Centred and full width, as OrgVerifyCodeDialog.
     */
    @Override
    public void show() {
        // The window attributes are read and written after super.show(), once the dialog's window
        // has been shown.
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Clears the decor view's padding, which would otherwise inset the content so MATCH_PARENT
        // would not reach the screen edges.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }
}
