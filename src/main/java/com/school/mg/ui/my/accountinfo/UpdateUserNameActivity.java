/*
 * Lets the user edit their username. The field is pre-filled from the cached login profile, and a
 * clear button empties it. Submit checks that the text is not empty and is at most 20 characters,
 * then posts it as username to /user/profile. On success the activity returns RESULT_OK and
 * closes; a server rejection shows the server's message, and a network failure shows the generic
 * network error, each after the loading dialog is closed.
 */
package com.school.mg.ui.my.accountinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.EditText;

import com.school.mg.R;
import com.school.mg.baseActivity.BaseActivity;
import com.school.mg.bean.BaseBean;
import com.school.mg.bean.UserInfoBean;
import com.school.mg.utils.LoadingDialog;
import com.school.mg.utils.LoginUserInfoUtils;
import com.school.mg.utils.ToastUtils;
import com.school.mg.utils.http.HttpCallBack;
import com.school.mg.utils.http.MgRequest;

import java.util.Map;

/**
 * 修改用户名页面
 *
 */
public class UpdateUserNameActivity extends BaseActivity implements View.OnClickListener {

    private View header_back = null;
    private EditText user_name_et = null;
    private View username_layout_clear_input = null;
    private View submit_btn = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_user_name);
        initView();
        initListener();
        initData();
    }


    public void initView() {
        header_back = this.findViewById(R.id.header_back);
        user_name_et = this.findViewById(R.id.user_name_et);
        username_layout_clear_input = this.findViewById(R.id.username_layout_clear_input);
        submit_btn = this.findViewById(R.id.submit_btn);
        // All three clickable views, including header_back, get this activity as their click
        // listener here.
        username_layout_clear_input.setOnClickListener(this);
        header_back.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
    }


    public void initListener() {
        header_back.setOnClickListener(this);
    }


    public void initData() {
        UserInfoBean.DataBean userInfo = LoginUserInfoUtils.getUserInfo();
        // With no cached user, the field keeps whatever the layout sets.
        if (userInfo != null) {
            user_name_et.setText(userInfo.getUsername());
            // Moves the cursor after the last character, so a 5-character name leaves it at index
            // 5.
            user_name_et.setSelection(userInfo.getUsername().length());
        }
    }


    @Override
    public void onClick(View v) {
        if (v == submit_btn) {
            submitUpdateUserName();
        } else if (v == header_back) {
            this.finish();
        } else if (v == username_layout_clear_input) {
            user_name_et.setText("");
        }
    }


    public void submitUpdateUserName() {
        String nickname = user_name_et.getText().toString();
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.show(this, "请输入用户名");
            return;
        }
        // length counts UTF-16 units, so 20 Chinese characters pass and 21 are rejected.
        if (nickname.length() > 20) {
            ToastUtils.show(this, "当前文字长度超过20个字!");
            return;
        }

        // The dialog is local and captured by both callbacks, which cancel it before anything
        // else.
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        Map<String, String> params = new ArrayMap<>();
        params.put("username", nickname);
        MgRequest.post("/user/profile", params, new HttpCallBack<BaseBean>
                (this, BaseBean.class) {

            @Override
            public void onSuccess(BaseBean bean) {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                if (bean.isSuccess()) {
                    ToastUtils.show(UpdateUserNameActivity.this, "用户名修改成功");
                    // Tells an activity that started this one for a result that the name changed.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.show(UpdateUserNameActivity.this, bean.getMsg());
                }
            }

            @Override
            public void onFailure() {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                ToastUtils.show(UpdateUserNameActivity.this, R.string.network_error);
            }
        });
    }
}
