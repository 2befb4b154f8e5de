/*
 * Shows a screen titled "@好友" that hosts AtFriendFragment, added under the tag "follow", and is
 * opened for a result through startAtFriendActivity. The header back view only finishes the
 * screen, and this class itself never calls setResult.
 */
package com.school.mg.ui.aliyun.upload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.school.mg.R;
import com.school.mg.baseActivity.BaseActivity;
import com.school.mg.ui.aliyun.upload.fragment.AtFriendFragment;

public class AtFriendActivity extends BaseActivity implements View.OnClickListener {


    private View header_back = null;
    private TextView tv_title = null;

    /**
     * The context must be an AppCompatActivity, because it is cast to one to call
     * startActivityForResult; code is the request code handed back to that activity's
     * onActivityResult.
     */
    public static void startAtFriendActivity(Context context,int code){
        Intent intent = new Intent(context, AtFriendActivity.class);
        ((AppCompatActivity) context).startActivityForResult(intent,code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_at_friend);
        // initView must run first, because initListener and initData use the views it looks up.
        initView();
        initListener();
        initData();

        addFragment(AtFriendFragment.newInstance(),"follow");
    }


    public void initView() {
        header_back = findViewById(R.id.header_back);
        tv_title = findViewById(R.id.tv_title);
    }

    public void initListener() {
        header_back.setOnClickListener(this);

    }

    public void initData() {
        tv_title.setText("@好友");

    }

    @Override
    public void onClick(View v) {
        if (v == header_back) {
            finish();
        }
    }
}
