/*
 * Lets a logged-in user move the account to a new phone number in two network steps. sendMsgCode
 * asks the server to text a verification code to the typed number, and updateMobile posts that
 * number together with the code. A successful send posts message 1 to the handler, which runs
 * countDownTimer to lock the send button for 60 seconds and show the seconds left; onDestroy
 * cancels a running timer. A successful change clears the stored login info and returns to
 * MainActivity. Both requests show a LoadingDialog that every callback path cancels before doing
 * anything else.
 */
package com.school.mg.ui.my.accountinfo;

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
import com.school.mg.bean.UserInfoBean;
import com.school.mg.config.Const;
import com.school.mg.ui.home.MainActivity;
import com.school.mg.utils.LoadingDialog;
import com.school.mg.utils.LoginUserInfoUtils;
import com.school.mg.utils.ToastUtils;
import com.school.mg.utils.http.HttpCallBack;
import com.school.mg.utils.http.MgRequest;

import java.util.HashMap;
import java.util.Map;

/**修改手机号页面
 *
 */
public class UpdateUserMobileActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag shared by the request callbacks and the handler.
     */
    public static final String TAG="UpdateUserMobile";
    private View header_back = null;
    private TextView user_mobile_tip_tv = null;
    /**
     * The countdown disables this view and rewrites its text, so it also serves as the countdown
     * display.
     */
    private TextView send_sms_btn = null;
    private EditText new_mobile_et = null;
    private EditText msg_code_et = null;
    private Button submit_btn = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must exist before initView looks them up, and initListener and initData both
        // use the fields initView fills, so this order matters.
        setContentView(R.layout.activity_update_user_mobile);
        initView();
        initListener();
        initData();
    }


    public void initView() {
        header_back = this.findViewById(R.id.header_back);
        user_mobile_tip_tv = this.findViewById(R.id.user_mobile_tip_tv);
        send_sms_btn = this.findViewById(R.id.send_sms_btn);
        new_mobile_et=this.findViewById(R.id.new_mobile_et);
        msg_code_et=this.findViewById(R.id.msg_code_et);
        submit_btn=this.findViewById(R.id.submit_btn);
    }


    public void initListener() {
        header_back.setOnClickListener(this);
        send_sms_btn.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
    }


    public void initData() {
        // Reads the cached profile of the logged-in user to show which current number is being
        // replaced.
        UserInfoBean.DataBean userInfo = LoginUserInfoUtils.getUserInfo();
       String mobile = "您正在更换的手机号为" + userInfo.getCellphone();
        user_mobile_tip_tv.setText(mobile);
    }


    @Override
    public void onClick(View v) {
        if (v == send_sms_btn) {
            sendMsgCode();
        } else if (v == header_back) {
            this.finish();
        } else if (v == submit_btn) {
            updateMobile();
        }
    }

    /**
     * 确定修改手机号
     */

    public void updateMobile() {
        String phone = new_mobile_et.getText().toString();
        String msgCode = msg_code_et.getText().toString();
        // Only the length is checked, so any 11 characters pass here; a 10-character entry such as
        // 1380013800 gets a toast and no request is sent.
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            ToastUtils.show(this, "请输入11位手机号!");
            return;
        }
        // The code must be exactly 6 characters; whether it is correct is left to the server.
        if (TextUtils.isEmpty(msgCode) || msgCode.length() != 6) {
            ToastUtils.show(this, "请输入6位验证码!");
            return;
        }
        // A new dialog is made for each tap and captured by the callbacks, so each request closes
        // its own dialog.
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("正在修改中").show();
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("sms_code", msgCode);
        MgRequest.post("/user/changePhone", params, new HttpCallBack<LoginUserInfoBean>
                (this, LoginUserInfoBean.class) {

            @Override
            public void onFailure() {
                Log.i(TAG,"onFailure");
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                ToastUtils.show(UpdateUserMobileActivity.this, R.string.network_error);

            }

            @Override
            public void onSuccess(LoginUserInfoBean bean) {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                // A null bean is handled the same way as a network failure.
                if (bean == null) {
                    ToastUtils.show(UpdateUserMobileActivity.this, R.string.network_error);
                    return;
                }
                Log.i(TAG,""+bean.getCode());

                // The cached user info is cleared before leaving, so screens that read
                // LoginUserInfoUtils no longer see the old number.
                if (bean.isSuccess()) {
                    ToastUtils.show(UpdateUserMobileActivity.this, "手机号修改成功");
                    LoginUserInfoUtils.clearUserInfo();
                    toHome();
                } else {
                    // Server-side rejections, such as a wrong code, show the server's own message.
                    ToastUtils.show(UpdateUserMobileActivity.this,bean.getMsg());
                }
            }
        });
    }

    public void toHome() {
        Intent intent = new Intent(this, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP closes the activities stacked above an existing MainActivity in
        // the task, and finish removes this screen as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        this.finish();
    }

    /**
     * 发送验证码
     */

    public void sendMsgCode() {
        String phone = new_mobile_et.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(this, "请输入11位手机号!");
            return;
        }
        // Applies the same 11-character rule as updateMobile, so the code is requested for a
        // number that will also pass the submit check.
        if (phone.length() != 11) {
            ToastUtils.show(this, "请输入11位手机号!");
            return;
        }
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("正在发送中").show();
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        MgRequest.get("/sms/change", params, new HttpCallBack<SmsCodeBean>
                (this, SmsCodeBean.class) {

            @Override
            public void onFailure() {
                Log.i(TAG,"onFailure");
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                ToastUtils.show(UpdateUserMobileActivity.this, R.string.network_error);
            }

            @Override
            public void onSuccess(SmsCodeBean bean) {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                if (bean == null) {
                    ToastUtils.show(UpdateUserMobileActivity.this, R.string.network_error);
                    return;
                }
                Log.i(TAG,""+bean.getCode());
                Log.i(TAG,bean.getMsg());
                Log.i(TAG,""+bean.getData());

                // Success is judged by comparing the code with Const.SUCCESS rather than through
                // isSuccess.
                if (bean.getCode()==Const.SUCCESS) {
                    ToastUtils.show(UpdateUserMobileActivity.this, "验证码发送成功");
                    // The countdown is started through the handler; a message with what equal to 1
                    // is the only one the handler acts on.
                    handler.sendEmptyMessage(1);
                } else {
                    ToastUtils.show(UpdateUserMobileActivity.this,bean.getMsg());
                }
            }
        });
    }




    /**
     * Holds the running countdown so that a new send can cancel the old one and onDestroy can stop
     * it.
     */
    CountDownTimer countDownTimer = null;

    public void countDownTimer() {
        // Disabled first so the button cannot be tapped again while the countdown runs; only
        // onFinish enables it again.
        send_sms_btn.setEnabled(false);
        // Cancelling the previous timer keeps two timers from writing the button text at the same
        // time.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // Runs for 60,000 ms in total, with a tick every 1,000 ms.
        countDownTimer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Skips UI updates once the activity is finishing.
                if (!UpdateUserMobileActivity.this.isFinishing()) {
                    // Rounds down to whole seconds; with 42,500 ms left this gives 42, and the
                    // label reads 剩余42秒.
                    long second = millisUntilFinished / 1000;
                    Log.i("Time", "计时器：" + second);
                    send_sms_btn.setText("剩余" + second + "秒");
                }
            }

            @Override
            public void onFinish() {
                send_sms_btn.setEnabled(true);
                // Restores the original label from resources.
                send_sms_btn.setText(R.string.prompt_send_msg_code);

            }
        };

        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this cancel the timer would keep ticking after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Bound to the looper of the thread that creates the activity, so countDownTimer runs on that
     * thread.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            // Messages with any other code are ignored.
            if (msg.what == 1) {
                Log.i(TAG, "定时器");
                countDownTimer();
            }

        }
    };
}
