/*
 * Shows an invite code both as text and as a QR code image, with a back button that closes the
 * screen. Callers open it through startInviteShareActivity, which stores the code in the Intent;
 * init reads it back and then finds the views, wires the listener and fills the data in that
 * order, because initData writes into views that initView must have found first.
 */
package com.school.mg.ui.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.encoding.EncodingHandler;
import com.school.mg.R;
import com.school.mg.baseActivity.BaseActivity;

public class InviteShareActivity extends BaseActivity implements View.OnClickListener {
    private String code = null;
    private TextView tv_share_code = null;
    private View header_back = null;
    private ImageView iv_qrcode = null;

    /**
     * The extra key "code" must match the key init reads the value back with.
     */
    public static void startInviteShareActivity(Context context, String code) {
        Intent intent = new Intent(context, InviteShareActivity.class);
        intent.putExtra("code", code);
        context.startActivity(intent);
    }


    @Override
    public void init() {
        code = getIntent().getStringExtra("code");
        initView();
        initListener();
        initData();
    }

    private void initView() {
        header_back = findViewById(R.id.header_back);
        tv_share_code = findViewById(R.id.tv_share_code);
        iv_qrcode = findViewById(R.id.iv_qrcode);
    }

    private void initListener() {
        header_back.setOnClickListener(this);
    }

    private void initData() {
        tv_share_code.setText(code);
        // The QR bitmap is 500 by 500 pixels and encodes the same string shown in the text view.
        Bitmap bitmap = EncodingHandler.createQRCode(code, 500, 500, null);
        iv_qrcode.setImageBitmap(bitmap);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invite_share;
    }

    @Override
    public void onClick(View v) {
        if (v == header_back) {
            finish();
        }
    }
}
