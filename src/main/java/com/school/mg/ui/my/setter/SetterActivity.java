/*
 * Settings screen that routes taps to login, account info, about, the agreement page, chat
 * notification settings and message-receive settings, and also handles cache clearing and logout.
 * The login token from LoginUserInfoUtils decides whether the login or the logout button is shown,
 * refreshed on every onResume. The same token gates the account and chat settings entries, sending
 * logged-out users to LoginActivity. Logout takes two steps that share the loadingDialog field: a
 * server call to /user/logout, then, once a response arrives, local user info is cleared and the
 * chat logout runs. That logout's callback closes the dialog, posts a notify_change event and
 * finishes the screen.
 */
package com.school.mg.ui.my.setter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.hyphenate.EMCallBack;
import com.hyphenate.easeui.model.EaseEvent;
import com.mg.easeim.DemoHelper;
import com.mg.easeim.common.livedatas.LiveDataBus;
import com.mg.easeim.section.me.activity.CommonSettingsActivity;
import com.mg.easeim.section.me.activity.MessageReceiveSetActivity;
import com.school.mg.R;
import com.school.mg.baseActivity.BaseActivity;
import com.school.mg.bean.BaseBean;
import com.school.mg.config.Config;
import com.school.mg.ui.WebActivity;
import com.school.mg.ui.login.LoginActivity;
import com.school.mg.ui.my.accountinfo.AccountInfoActivity;
import com.school.mg.utils.IsUserAgreeUtils;
import com.school.mg.utils.LoadingDialog;
import com.school.mg.utils.LoginUserInfoUtils;
import com.school.mg.utils.ToastUtils;
import com.school.mg.utils.http.HttpCallBack;
import com.school.mg.utils.http.MgRequest;

public class SetterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this in onCreate and used by the listeners and callbacks below as the context for
     * toasts and for opening the chat settings screens.
     */
    private Context mContext = null;
    private View logout_btn = null;
    private View login_btn = null;
    private View header_back = null;
    private View user_info_layout = null;
    private View about_layout = null;
    private View user_agree_layout = null;
    private View clear_cache_btn = null;
    private View push_msg_agree_layout = null;
    private View message_receiver_agree_layout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setter);
        mContext = this;
        initView();
        initListener();
    }

    /**
     * 初始化UI对象
     */
    public void initView(){
        logout_btn = findViewById(R.id.logout_btn);
        login_btn = findViewById(R.id.login_btn);
        header_back = findViewById(R.id.header_back);
        user_info_layout = findViewById(R.id.user_info_layout);
        about_layout = findViewById(R.id.about_layout);
        user_agree_layout = findViewById(R.id.user_agree_layout);
        clear_cache_btn = findViewById(R.id.clear_cache_btn);
        push_msg_agree_layout = findViewById(R.id.push_msg_agree_layout);
        message_receiver_agree_layout = findViewById(R.id.message_receiver_agree_layout);
    }

    /**
     * 初始化监听器
     */
    public void initListener(){
        logout_btn.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        header_back.setOnClickListener(this);
        user_info_layout.setOnClickListener(this);
        about_layout.setOnClickListener(this);
        user_agree_layout.setOnClickListener(this);
        clear_cache_btn.setOnClickListener(this);
        push_msg_agree_layout.setOnClickListener(this);
        message_receiver_agree_layout.setOnClickListener(this);
    }

    public void initData(){
        // A null or empty token counts as logged out, so only login_btn is shown; any other token
        // shows only logout_btn.
        if(TextUtils.isEmpty(LoginUserInfoUtils.getToken())){
            login_btn.setVisibility(View.VISIBLE);
            logout_btn.setVisibility(View.GONE);
        }else {
            logout_btn.setVisibility(View.VISIBLE);
            login_btn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than in onCreate makes the buttons reflect a login or logout done
        // in another screen each time this one is shown again.
        initData();
    }

    @Override
    public void onClick(View v) {
        if(v == logout_btn){
            lougotLogin();
        }else if(v == login_btn){
            // Started with request code 1000, and the button state is refreshed by onResume when
            // the user returns.
            startActivityForResult(new Intent(this, LoginActivity.class), 1000);
        }else if(v == header_back){
            // Reads the value stored under the easemob.chat.loginuser key from default shared
            // preferences only to log it; an unset key gives an empty string.
            String lastLoginUser = PreferenceManager.getDefaultSharedPreferences(this).getString("easemob.chat.loginuser", "");
            Log.i("test", "lastLoginUser:" + lastLoginUser);
            finish();
        }else if(v == user_info_layout) {
            if (!TextUtils.isEmpty(LoginUserInfoUtils.getToken())) {//已登录
                Intent intent = new Intent(this, AccountInfoActivity.class);
                startActivity(intent);
            }else {//未登录,跳转登录界面
                startActivity(new Intent(this, LoginActivity.class));
            }
        }else if(v == about_layout){
            startActivity(new Intent(this, AboutActivity.class));
        }else if(v == user_agree_layout){
            WebActivity.startWeb(this, Config.USER_AGREEMENT_URL);
        }else if(v == clear_cache_btn){
            clearCache();
        }else if(v == push_msg_agree_layout){
            if (!TextUtils.isEmpty(LoginUserInfoUtils.getToken())) {//已登录
                CommonSettingsActivity.actionStart(mContext);
            }else {//未登录,跳转登录界面
                startActivity(new Intent(this, LoginActivity.class));
            }
        }else if(v == message_receiver_agree_layout){//跳转消息接收
            if (!TextUtils.isEmpty(LoginUserInfoUtils.getToken())) {//已登录
                MessageReceiveSetActivity.actionStart(mContext);
            }else {//未登录,跳转登录界面
                startActivity(new Intent(this, LoginActivity.class));
            }
        }
    }

    /**
     * 清除缓存
     */
    public void clearCache(){
        // This local hides the loadingDialog field, so cache clearing and logout each dismiss only
        // their own dialog.
        LoadingDialog loadingDialog = LoadingDialog.showLoading(this);
        // IsUserAgreeUtils.clear runs on a background thread in doInBackground, while
        // onPostExecute runs on the main thread, so the dialog is dismissed and the toast is shown
        // there.
        new AsyncTask(){

            @Override
            protected Object doInBackground(Object[] objects) {
                Log.i("test", "后台删除数据");
                IsUserAgreeUtils.clear();
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                Log.i("test", "后台删除数据成功");
                if(loadingDialog != null){
                    loadingDialog.cancel();
                }
                ToastUtils.show(mContext, R.string.clear_cache);
            }
        }.execute();
    }

    /**
     * Shared by lougotLogin and the chat logout callbacks in logout(). Each new logout replaces
     * it, so only the latest dialog gets cancelled.
     */
    private LoadingDialog loadingDialog = null;

    /**
     * 退出登录
     */
    public void lougotLogin(){
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("正在退出中");
        loadingDialog.show();
        // Sends no parameters, and the callback decides the next step only from whether a body
        // came back.
        MgRequest.get("/user/logout", null, new HttpCallBack<BaseBean>(mContext, BaseBean.class) {
            @Override
            public void onSuccess(BaseBean data) {
                // Any non-null body moves on without checking a success flag. Local user info is
                // cleared first, and the dialog stays open until the chat logout callback closes
                // it.
                if(data != null){
                    LoginUserInfoUtils.clearUserInfo();
                    logout();
                }else {
                    if(loadingDialog != null){
                        loadingDialog.cancel();
                    }
                    // no response body, so there is no message to show
                    ToastUtils.show(SetterActivity.this, R.string.network_error);
                }
            }

            @Override
            public void onFailure() {
                if(loadingDialog != null){
                    loadingDialog.cancel();
                }
                ToastUtils.show(SetterActivity.this, R.string.network_error);
            }
        });
    }

    /**
     * 环信退出登录
     */
    void logout() {
        // Both callbacks are wrapped in runOnUiThread, so the dialog, toast and finish run on the
        // main thread whatever thread the callback arrives on.
        DemoHelper.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(loadingDialog != null){
                            loadingDialog.cancel();
                        }
                        //修改登录状态
                        LiveDataBus.get()
                                .with("notify_change")
                                .postValue(new EaseEvent("notify_change", EaseEvent.TYPE.NOTIFY));
                        // The screen finishes only after the chat logout succeeds; on error it
                        // stays open.
                        ToastUtils.show(SetterActivity.this, "退出登录成功");
                        finish();
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Local user info was already cleared before logout() ran, so an error
                        // here does not restore it.
                        if(loadingDialog != null){
                            loadingDialog.cancel();
                        }
                        ToastUtils.show(SetterActivity.this, R.string.network_error);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

}
