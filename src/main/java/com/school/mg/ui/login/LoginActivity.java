/*
 * Drives sign-in by SMS code or by a third-party authorization code obtained through the IWXAPI
 * client. The backend exchanges either one for a LoginUserInfoBean, whose code and password_im
 * then feed LoginFragmentViewModel.login. The result of that second login comes back through the
 * observer set up in onCreate, which saves the token, fetches the profile and routes the user
 * onward. mLoginUserInfoBean and loadingDialog are shared between the HTTP callbacks and that
 * observer, so the bean must be stored before the view model login is called. EventBus
 * registration in onCreate is paired with unregistration in onDestroy.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.hyphenate.easeui.domain.EaseUser;
import com.mg.easeim.DemoHelper;
import com.mg.easeim.common.interfaceOrImplement.OnResourceParseCallback;
import com.mg.easeim.section.login.viewmodels.LoginFragmentViewModel;
import com.school.mg.R;
import com.school.mg.baseActivity.BaseActivity;
import com.school.mg.bean.LoginUserInfoBean;
import com.school.mg.bean.SmsCodeBean;
import com.school.mg.bean.UserInfoBean;
import com.school.mg.config.Config;
import com.school.mg.ui.WebActivity;
import com.school.mg.ui.login.userinfo.AddUserInfoSexActivity;
import com.school.mg.utils.LoadingDialog;
import com.school.mg.utils.LoginUserInfoUtils;
import com.school.mg.utils.ToastUtils;
import com.school.mg.utils.event.FirstEvent;
import com.school.mg.utils.http.HttpCallBack;
import com.school.mg.utils.http.MgRequest;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity {


    public static String TAG = "LoginActivity";
    EditText mobile = null;
    EditText msg_code = null;
    TextView send_msg_btn = null;
    View login = null;

    View user_agreement = null;

    ImageView weixin_btn = null;
    private View header_back = null;

    private ImageView check_agree_btn = null;
    private View user_agreement_btn = null;

    /**
     * Starts the screen for a result with request code 100; the cast means the given Context must
     * be an Activity, otherwise a ClassCastException is thrown.
     */
    public static void startLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        ((Activity) context).startActivityForResult(intent, 100);
    }

    /**
     * Performs the second-stage login with the credentials returned by the backend; its results
     * are observed in onCreate.
     */
    LoginFragmentViewModel mFragmentViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        EventBus.getDefault().register(this);

        // Scoped to this activity through ViewModelProvider, so the instance is retained across
        // configuration changes of this screen.
        mFragmentViewModel = new ViewModelProvider(LoginActivity.this).get(LoginFragmentViewModel.class);

        // Registered in onCreate, before any button can be pressed, so every view model login
        // started from login() or onWxLogin() is delivered here while the activity is active.
        mFragmentViewModel.getLoginObservable().observe(this, response -> parseResource(response, new
                OnResourceParseCallback<EaseUser>(true) {
                    @Override
                    public void onSuccess(EaseUser data) {
                        if (loadingDialog != null) {
                            loadingDialog.cancel();
                        }
                        Log.i("test", "login success");
                        DemoHelper.getInstance().setAutoLogin(true);
                        ToastUtils.show(LoginActivity.this, "登录成功");
                        mFragmentViewModel.getLoginData();

                        // Reads the bean stored by the HTTP callback just before the view model
                        // login; the token is saved together with its expire_time converted to a
                        // string.
                        LoginUserInfoUtils.saveToken(mLoginUserInfoBean.getData().getToken(), String.valueOf(mLoginUserInfoBean.getData().getExpire_time()));

                        // Starts the profile request; the finish() calls below do not wait for its
                        // result.
                        getUserProfile();

                        // An account with is_binding false goes to WxBindMobileActivity with its
                        // is_login flag. A bound account with is_login false goes to
                        // AddUserInfoSexActivity. A bound account with is_login true only closes
                        // this screen. In every branch this activity finishes.
                        if (!mLoginUserInfoBean.getData().isIs_binding()) {
                            //未绑定手机号
                            WxBindMobileActivity.startWxBindMobileActivity(mContext, mLoginUserInfoBean.getData().isIs_login());
                            finish();

                        } else {
                            //没有设置性别 去设置
                            if (!mLoginUserInfoBean.getData().isIs_login()) {
                                startActivity(new Intent(LoginActivity.this, AddUserInfoSexActivity.class));
                            }
                            finish();

                        }

                    }

                    @Override
                    public void onError(int error, String message) {
                        super.onError(error, message);
                        Log.i("test", "onError:" + error + " " + message);
                        if (loadingDialog != null) {
                            loadingDialog.cancel();
                        }
                        if (error == 202) {
                            ToastUtils.show(LoginActivity.this, R.string.network_error);
                        } else {
                            ToastUtils.show(LoginActivity.this, R.string.network_error);
                        }


                    }

                    @Override
                    public void onLoading(EaseUser data) {
                        super.onLoading(data);
                    }

                    @Override
                    public void hideLoading() {
                        super.hideLoading();

                    }
                }));

        initWx();
        initView();


    }

    /**
     * Receives the authorization result posted through EventBus on the main thread; only code 1001
     * is acted on, and the event message is passed on as the authorization code for onWxLogin.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {
        Log.i("test", "接受到消息:" + event.getCode() + " " + event.getMsg());
        if (event.getCode() == 1001) {
            Log.i("test", "授权成功" + event.getMsg());

            onWxLogin(event.getMsg());

        }
    }


    /**
     * Binds views and click handlers; it must run after setContentView, because every findViewById
     * here looks up views in activity_login.
     */
    public void initView() {
        check_agree_btn = findViewById(R.id.check_agree_btn);
        mobile = findViewById(R.id.mobile);
        msg_code = findViewById(R.id.msg_code);
        send_msg_btn = findViewById(R.id.send_msg_btn);
        login = findViewById(R.id.login);
        user_agreement = findViewById(R.id.user_agreement);
        weixin_btn = findViewById(R.id.weixin_btn);
        user_agreement_btn = findViewById(R.id.user_agreement_btn);
        header_back = findViewById(R.id.header_back);

        send_msg_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMsgCode();
            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        user_agreement_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startWeb(mContext, Config.USER_AGREEMENT_URL);
            }
        });
        // Toggles the agreement flag that login() checks and swaps the checkbox image to match;
        // the box starts unchecked because isAgree starts false.
        user_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAgree) {
                    isAgree = false;
                    check_agree_btn.setImageResource(R.mipmap.unselect_interest_tag_check);
                } else {
                    isAgree = true;
                    check_agree_btn.setImageResource(R.mipmap.select_interest_tag_check);
                }

            }
        });

        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        weixin_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts third-party authorization with scope snsapi_userinfo, using the current
                // time in milliseconds as state. The reply is not handled here; it arrives later
                // as a FirstEvent in onEventMainThread.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = String.valueOf(new Date().getTime());
                iwxapi.sendReq(req);
            }
        });

    }

    /**
     * Created in initWx during onCreate and used by the authorization button.
     */
    private IWXAPI iwxapi = null;

    @Override
    public void initWx() {
        // Registers the app id; a false result is only logged, so a failed registration is not
        // shown to the user.
        iwxapi = WXAPIFactory.createWXAPI(this, Config.WX_APPID, false);
        boolean isRegistWx = iwxapi.registerApp(Config.WX_APPID);
        Log.i("test", "微信注册成功:" + isRegistWx);
    }

    /**
     * Shared by login(), onWxLogin() and the view model observer, so whichever flow is running can
     * dismiss the same dialog when the second-stage login ends.
     */
    LoadingDialog loadingDialog = null;
    /**
     * Holds the backend login response between the HTTP callback and the view model observer,
     * which reads its token, expire time and binding flags.
     */
    LoginUserInfoBean mLoginUserInfoBean = null;

    /**
     * Checks run in order: the phone must be exactly 11 characters, then the code exactly 6, then
     * the agreement box must be ticked. For example, a 10-character phone stops at the first toast
     * even if the code is valid. Only lengths are checked, not whether the characters are digits.
     */
    public void login() {
        String inputMobile = mobile.getText().toString();
        String inputMsgCode = msg_code.getText().toString();
        if (!TextUtils.isEmpty(inputMobile) && inputMobile.length() == 11) {
            if (!TextUtils.isEmpty(inputMsgCode) && inputMsgCode.length() == 6) {
                if (isAgree == false) {
                    ToastUtils.show(this, "请勾选用户服务协议!");
                    return;
                }
                loadingDialog = new LoadingDialog(LoginActivity.this);
                loadingDialog.setMessage("正在登录中").show();
                Map<String, String> param = new HashMap<>();
                param.put("phone", inputMobile);
                param.put("sms_code", inputMsgCode);
                // First stage of a two-stage login: this request trades phone and SMS code for
                // account data, then the view model performs the second login. The dialog stays
                // open until that second stage reports back to the observer.
                MgRequest.post("/login", param, new HttpCallBack<LoginUserInfoBean>(LoginActivity.this, LoginUserInfoBean.class) {

                    @Override
                    public void onFailure() {
                        Log.i(TAG, "onFailure");
                        if (loadingDialog != null) {
                            loadingDialog.cancel();
                        }
                        ToastUtils.show(LoginActivity.this, R.string.network_error);
                    }

                    @Override
                    public void onSuccess(LoginUserInfoBean response) {
                        if (response == null) {
                            if (loadingDialog != null) {
                                loadingDialog.cancel();
                            }
                            ToastUtils.show(LoginActivity.this, R.string.network_error);
                            return;
                        }
                        Log.i(TAG, response.getCode() + "");
                        if (response.isSuccess()) {

                            // Must be stored before calling the view model, since the observer in
                            // onCreate dereferences it when the second login succeeds.
                            mLoginUserInfoBean = response;

                            Log.i(TAG, response.getCode() + " " + response.getData().getCode());
                            mFragmentViewModel.login(response.getData().getCode(), response.getData().getPassword_im(), false);

                        } else {
                            if (loadingDialog != null) {
                                loadingDialog.cancel();
                            }
                            ToastUtils.show(LoginActivity.this, response.getMsg());
                        }
                    }
                });


            } else {
                ToastUtils.show(this, "请输入6位验证码!");
            }
        } else {
            ToastUtils.show(this, "请输入11位手机号!");
        }

    }

    /**
     * Moves focus to the code field first, then validates the phone with the same 11-character
     * rule as login() before requesting a code.
     */
    public void sendMsgCode() {
        msg_code.requestFocus();
        String inputMobile = mobile.getText().toString();
        if (TextUtils.isEmpty(inputMobile)) {
            ToastUtils.show(this, "请输入11位手机号!");
            return;
        }
        if (inputMobile.length() != 11) {
            ToastUtils.show(this, "请输入11位手机号!");
            return;
        }
        // A local dialog, separate from the shared field, so dismissing it does not touch the
        // dialog used by the login flows.
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("正在发送中").show();
        Map<String, String> param = new HashMap<>();
        param.put("phone", inputMobile);

        MgRequest.get("/sms/login", param, new HttpCallBack<SmsCodeBean>(LoginActivity.this, SmsCodeBean.class) {
            @Override
            public void onFailure() {
                Log.i(TAG, "onFailure");
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                ToastUtils.show(LoginActivity.this, R.string.network_error);
            }

            @Override
            public void onSuccess(SmsCodeBean response) {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                if (response.isSuccess()) {
                    // The countdown is started through the handler rather than called directly;
                    // message 1 is the only one the handler acts on.
                    handler.sendEmptyMessage(1);
                    ToastUtils.showCenter(mContext, "验证码发送成功");
                } else {
                    ToastUtils.showCenter(mContext, response.getMsg());
                }

            }
        });
    }

    /**
     * Agreement state; login() refuses to proceed until the user has tapped the agreement row and
     * set it true.
     */
    boolean isAgree = false;

    CountDownTimer countDownTimer = null;
    /**
     * Bound to the looper of the thread that constructs the activity, which is the main thread, so
     * countDownTimer() updates views on that thread.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void dispatchMessage(Message msg) {

            if (msg.what == 1) {
                Log.i(TAG, "定时器");
                countDownTimer();
            }
        }
    };

    /**
     * Disables the send button and cancels any running countdown before creating a new one, so two
     * timers never update the label at once; each run lasts 60 seconds with 1-second ticks.
     */
    public void countDownTimer() {
        send_msg_btn.setEnabled(false);

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Skips label updates once the activity is finishing.
                if (isFinishing() == false) {
                    // Integer division truncates; for example, 45,800 ms remaining shows as 45
                    // seconds.
                    long time = millisUntilFinished / 1000;
                    Log.i("Time", "计时器：" + time);
                    send_msg_btn.setText("剩余" + time + "秒");
                }
            }

            @Override
            public void onFinish() {
                // Re-enables sending and restores the original label once the full minute has
                // passed.
                send_msg_btn.setEnabled(true);
                send_msg_btn.setText(R.string.prompt_send_msg_code);
            }
        };
        countDownTimer.start();
    }


    /**
     * Exchanges the authorization code for account data with third_type 1. Like login(), it hands
     * the returned code and password_im to the view model and relies on the observer in onCreate
     * to finish the flow.
     */
    public void onWxLogin(String code) {
        loadingDialog = LoadingDialog.showLoading(LoginActivity.this, "正在登录中");
        Map<String, String> param = new HashMap<>();
        param.put("code", code);
        param.put("third_type", "1");

        MgRequest.post("/login/loginAuth", param, new HttpCallBack<LoginUserInfoBean>(LoginActivity.this, LoginUserInfoBean.class) {
            @Override
            public void onFailure() {
                Log.i(TAG, "onFailure");
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                ToastUtils.show(LoginActivity.this, R.string.network_error);
            }

            @Override
            public void onSuccess(LoginUserInfoBean response) {

                if (response.isSuccess()) {

                    // An empty account code stops the flow here with an error toast instead of
                    // calling the view model.
                    if (TextUtils.isEmpty(response.getData().getCode()) == false) {
                        mLoginUserInfoBean = response;
                        Log.i(TAG, response.getCode() + " " + response.getData().getCode());
                        mFragmentViewModel.login(response.getData().getCode(), response.getData().getPassword_im(), false);
                    } else {
                        if (loadingDialog != null) {
                            loadingDialog.cancel();
                        }
                        ToastUtils.show(LoginActivity.this, "登录失败,账号异常");
                        return;
                    }


                } else {
                    if (loadingDialog != null) {
                        loadingDialog.cancel();
                    }
                    ToastUtils.show(LoginActivity.this, response.getMsg());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters to match the registration in onCreate and cancels the timer so no tick runs
        // against a destroyed screen.
        EventBus.getDefault().unregister(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Fetches the profile after a successful login and caches its data through LoginUserInfoUtils.
     * Request failures, null responses and unsuccessful responses are all ignored.
     */
    public void getUserProfile() {
        MgRequest.get("/user/profile", null, new HttpCallBack<UserInfoBean>(mContext, UserInfoBean.class) {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess(UserInfoBean response) {
                if (response != null) {

                    if (response.isSuccess()) {
                        LoginUserInfoUtils.saveUserInfo(response.getData());
                    }


                }

            }
        });
    }

}
