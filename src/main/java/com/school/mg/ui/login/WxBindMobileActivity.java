/*
 * Links a phone number to the account in two network steps: an SMS code request for the entered
 * number, then a POST that sends the number and the code. A successful SMS request posts message 1
 * to the handler, which starts a 60-second countdown that keeps the send button disabled. A
 * successful bind sets RESULT_OK and closes the screen. When the launcher passed isLogin false, it
 * first opens the sex-entry step. Each request shows a loading dialog that both callbacks cancel,
 * and onDestroy cancels any running timer.
 */
package com.school.mg.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.school.mg.R;
import com.school.mg.baseActivity.BaseActivity;
import com.school.mg.bean.LoginUserInfoBean;
import com.school.mg.bean.SmsCodeBean;
import com.school.mg.config.Const;
import com.school.mg.ui.home.MainActivity;
import com.school.mg.ui.login.userinfo.AddUserInfoSexActivity;
import com.school.mg.utils.LoadingDialog;
import com.school.mg.utils.ToastUtils;
import com.school.mg.utils.http.HttpCallBack;
import com.school.mg.utils.http.MgRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信授权绑定手机号码
 */
public class WxBindMobileActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "WxBindMobileActivity";

    /**
     * Set to this in onCreate so the anonymous HTTP callbacks can show toasts without qualifying
     * the outer class.
     */
    private Context mContext=null;
    /**
     * Read from the "isLogin" extra in onCreate, also defaulting to true there. Only false makes a
     * successful bind open AddUserInfoSexActivity before finishing.
     */
    private boolean isLogin=true;

    private View header_back=null;
    private TextView send_sms_btn=null;
    private EditText new_mobile_et=null;
    private EditText msg_code_et=null;
    private Button submit_btn=null;
    /**
     * The context is cast to Activity, so a non-Activity context throws ClassCastException.
     * Request code 100 lets the caller receive this screen's RESULT_OK in its onActivityResult.
     */
    public static void startWxBindMobileActivity(Context context, boolean isLogin) {
        Intent intent = new Intent(context, WxBindMobileActivity.class);
        intent.putExtra("isLogin",isLogin);
        ((Activity)context).startActivityForResult(intent, 100);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_bind_mobile);
        mContext=this;
        isLogin=getIntent().getBooleanExtra("isLogin",true);
        // initView must run before initListener, because the listeners are attached to the views
        // it looks up.
        initView();
        initListener();
        initData();
    }

    public void initView() {
        header_back=findViewById(R.id.header_back);
        send_sms_btn=findViewById(R.id.send_sms_btn);
        new_mobile_et=findViewById(R.id.new_mobile_et);
        msg_code_et=findViewById(R.id.msg_code_et);
        submit_btn=findViewById(R.id.submit_btn);
    }

    public void initData() {

    }

    public void initListener() {
        header_back.setOnClickListener(this);
        send_sms_btn.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Branches compare by identity against the views stored in initView.
        if (v == send_sms_btn) {
            sendMsgCode();
        }else if(v==header_back){
            finish();
        }else if(v==submit_btn){
            bindMobile();
        }
    }

    /**
     * Only emptiness and length are checked, not that the characters are digits: "1380013800" (10
     * characters) is rejected, any 11 characters pass. The code must be exactly 6 characters. Both
     * failing checks for each field show the same toast.
     */
    public void bindMobile() {
        String mobile = new_mobile_et.getText().toString();
        String code=msg_code_et.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.show(this, "请输入11位手机号!");
            return;
        }
        if(mobile.length()!=11){
            ToastUtils.show(this, "请输入11位手机号!");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(this, "请输入6位验证码!");
            return;
        }
        if(code.length()!=6){
            ToastUtils.show(this, "请输入6位验证码!");
            return;
        }
        // The dialog stays up until one of the two callbacks cancels it.
        final LoadingDialog loadingDialog=new LoadingDialog(this);
        loadingDialog.setMessage("正在修改中").show();
        Map<String,String > params=new HashMap<>();
        params.put("phone",mobile);
        params.put("sms_code",code);
        // The response is parsed as LoginUserInfoBean; success is judged by isSuccess() rather
        // than the code comparison used in sendMsgCode.
        MgRequest.post("/user/bindingPhone", params, new HttpCallBack<LoginUserInfoBean>(this,LoginUserInfoBean.class) {
            @Override
            public void onFailure() {
                Log.i(TAG,"onFailure");
                if(loadingDialog!=null){
                    loadingDialog.cancel();
                }
                ToastUtils.show(mContext,R.string.network_error);
            }

            @Override
            public void onSuccess(LoginUserInfoBean result) {
                if(loadingDialog!=null){
                    loadingDialog.cancel();
                }
                if(result!=null){
                    Log.i(TAG,""+result.getCode());
                    if(result.isSuccess()){
                        ToastUtils.show(mContext,"手机号绑定成功");
                        // In the isLogin-false case, the next step is started and this screen
                        // still finishes with RESULT_OK, so the caller is notified as well.
                        if(!isLogin){
                            Intent intent = new Intent(mContext, AddUserInfoSexActivity.class);
                            startActivity(intent);
                        }
                        setResult(Activity.RESULT_OK);
                        WxBindMobileActivity.this.finish();
                    }else {
                        ToastUtils.show(mContext,result.getMsg());
                    }
                }else{
                    // A null parsed result is reported the same way as a transport failure.
                    ToastUtils.show(mContext,R.string.network_error);
                }
            }
        });
    }

    public void toHome(){
        Intent intent = new Intent(this, MainActivity.class);
        //关键的一步，设置启动模式
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Applies the same 11-character phone check as bindMobile, then requests a code with a GET to
     * /sms/change. The countdown starts only when the response code equals Const.SUCCESS.
     */
    public void sendMsgCode(){
        String mobile = new_mobile_et.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.show(this, "请输入11位手机号!");
            return;
        }
        if(mobile.length()!=11){
            ToastUtils.show(this, "请输入11位手机号!");
            return;
        }

        final LoadingDialog loadingDialog=new LoadingDialog(this);
        loadingDialog.setMessage("正在发送中").show();

        Map<String,String > params=new HashMap<>();
        params.put("phone",mobile);
        MgRequest.get("/sms/change", params, new HttpCallBack<SmsCodeBean>(this,SmsCodeBean.class) {

            @Override
            public void onFailure() {
                Log.i(TAG,"onFailure");
                if(loadingDialog!=null){
                    loadingDialog.cancel();
                }
                ToastUtils.show(mContext,R.string.network_error);
            }

            @Override
            public void onSuccess(SmsCodeBean result) {
                if(loadingDialog!=null){
                    loadingDialog.cancel();
                }
                if(result!=null){
                    Log.i(TAG,""+result.getCode());
                    Log.i(TAG,result.getMsg());
                    Log.i(TAG,""+result.getData());
                    if(result.getCode()==Const.SUCCESS){
                        ToastUtils.show(mContext,"验证码发送成功");
                        // The countdown is started through the handler rather than directly, so
                        // countDownTimer() runs as a message on the handler's looper.
                        handler.sendEmptyMessage(1);
                    }else {
                        ToastUtils.show(mContext,result.getMsg());
                    }
                }else{
                    ToastUtils.show(mContext,R.string.network_error);
                }
            }

        });
    }


    /**
     * Only one timer is kept: each start cancels the previous one, and onDestroy cancels the last.
     */
    CountDownTimer countDownTimer=null;
    public void countDownTimer(){
        // Disabled before the timer starts so the button cannot request another code until
        // onFinish re-enables it.
        send_sms_btn.setEnabled(false);
        if(countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer=null;
        }

        // Counts down 60000 ms with 1000 ms ticks. Integer division truncates, e.g. 59400 ms left
        // shows "剩余59秒".
        countDownTimer=new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Once the activity is finishing, ticks stop touching the button.
                if(isFinishing()){
                    return;
                }
                long second=(millisUntilFinished/1000);
                Log.i("Time","计时器："+second);
                send_sms_btn.setText("剩余"+second+"秒");
            }

            @Override
            public void onFinish() {
                // Restores the button so a new code can be requested.
                send_sms_btn.setEnabled(true);
                send_sms_btn.setText(R.string.prompt_send_msg_code);
            }
        };
        countDownTimer.start();
    }

    /**
     * Bound to the looper of the thread that creates the activity. dispatchMessage is overridden,
     * so only what == 1 does anything and other messages are dropped.
     */
    Handler handler = new Handler(Looper.myLooper()) {

        @Override
        public void dispatchMessage(Message msg) {
            if(msg.what==1){
                Log.i(TAG,"定时器");
                //定时器
                countDownTimer();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled here so no further ticks or onFinish reach the button after the activity is
        // gone.
        if(countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer=null;
        }
    }
}
