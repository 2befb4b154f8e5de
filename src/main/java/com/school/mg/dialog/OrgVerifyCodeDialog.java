/*
 * Centered dialog that collects a six-character redemption code and hands it to an
 * OnVerifyListener. The constructor inflates the layout, binds the views in initView and wires
 * clicks in initListener. It then focuses the field and asks KeyboardUtils to show the keyboard.
 * The listener is set separately through setOnVerifyListener and must be in place before the user
 * confirms; otherwise a valid code neither closes the dialog nor goes anywhere.
 */
package com.school.mg.dialog;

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

public class OrgVerifyCodeDialog extends Dialog {
    private Context mContext = null;

    private View close_btn = null;
    private EditText et_verify_code = null;
    private View confirm_btn = null;

    private OnVerifyListener onVerifyListener = null;

    public OrgVerifyCodeDialog(Context context, String title, String content) {
        super(context);
        this.mContext = context;

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.org_verify_code_dialog);

        // initView must run before initListener, which dereferences the views it looks up.
        initView();
        initListener();

        et_verify_code.findFocus();
        KeyboardUtils.showKeyboard(et_verify_code);

    }

    public void initView() {
        close_btn = findViewById(R.id.close_btn);
        et_verify_code = findViewById(R.id.et_verify_code);
        confirm_btn = findViewById(R.id.confirm_btn);
    }

    public void initListener() {
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = et_verify_code.getText().toString();
                // Only length is checked. "12345" or an empty field shows the toast and leaves the
                // dialog open, while "123456" or any six characters, letters included, pass.
                if (TextUtils.isEmpty(code) || code.length() != 6) {
                    ToastUtils.show(mContext, "请输入6位核销码");
                    return;
                }
                if (onVerifyListener != null) {
                    // The dialog closes before the callback, so the listener receives the code
                    // after dismissal has started.
                    cancel();
                    onVerifyListener.onVerifyListener(code);
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }

    public OnVerifyListener getOnVerifyListener() {
        return onVerifyListener;
    }

    public void setOnVerifyListener(OnVerifyListener onVerifyListener) {
        this.onVerifyListener = onVerifyListener;
    }

    public interface OnVerifyListener {
        public void onVerifyListener(String code);
    }
}
