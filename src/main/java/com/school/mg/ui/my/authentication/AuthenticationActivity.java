/*
 * Entry screen for identity verification, offering a teacher path and an institution path. Each
 * tap first checks that a login token is stored and opens LoginActivity if there is none. With a
 * token, it fetches the current application from /auth/teacher or /auth/org and routes by the
 * response. No data opens the blank submission form; state 2 opens the form with the earlier data
 * passed as JSON in the data extra; any other state opens the matching info screen with that same
 * extra. The two request methods differ only in endpoint, bean class and target activities.
 */
package com.school.mg.ui.my.authentication;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.school.mg.R;
import com.school.mg.baseActivity.BaseActivity;
import com.school.mg.bean.InstitutionAuthenticationBean;
import com.school.mg.bean.TeacherAuthenticationBean;
import com.school.mg.ui.login.LoginActivity;
import com.school.mg.utils.GsonUtils;
import com.school.mg.utils.LoadingDialog;
import com.school.mg.utils.LoginUserInfoUtils;
import com.school.mg.utils.ToastUtils;
import com.school.mg.utils.http.HttpCallBack;
import com.school.mg.utils.http.MgRequest;

/**
 * 认证
 *
 */
public class AuthenticationActivity extends BaseActivity implements View.OnClickListener {

    private View teacher_layout = null;
    private View institution_layout = null;
    private View header_back;
    /**
     * Saved in onCreate so the anonymous callbacks can build intents with it.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        mContext = this;
        initView();
        initLisetner();
        initData();
    }


    public void initView() {
        teacher_layout = this.findViewById(R.id.teacher_layout);
        institution_layout = this.findViewById(R.id.institution_layout);
        header_back = this.findViewById(R.id.header_back);
    }


    public void initLisetner() {
        institution_layout.setOnClickListener(this);
        teacher_layout.setOnClickListener(this);
        header_back.setOnClickListener(this);
    }


    /**
     * Nothing is loaded up front; data is fetched only after a path is chosen.
     */
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v == institution_layout) {
            // An empty or missing token counts as logged out, and no request is made in that case.
            if (!TextUtils.isEmpty(LoginUserInfoUtils.getToken())) {
                toInstitutionAuthentication();
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        } else if (v == teacher_layout) {
            if (!TextUtils.isEmpty(LoginUserInfoUtils.getToken())) {
                toTeacherAuthentication();
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        } else if (v == header_back) {
            this.finish();
        }

    }


    /**
     * 点击老师认证，判断用户认证情况
     */
    public void toTeacherAuthentication() {
        // The dialog is local and captured by both callbacks, which cancel it first.
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        // No query parameters are sent with this request.
        MgRequest.get("/auth/teacher", null, new HttpCallBack<TeacherAuthenticationBean>(mContext, TeacherAuthenticationBean.class) {
            @Override
            public void onSuccess(TeacherAuthenticationBean bean) {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                if (bean.isSuccess()) {
                    if (bean.getData() == null) {
                        //跳转到填写信息并提交的页面
                        startActivity(new Intent(mContext, TeacherAuthenticationActivity.class));
                    } else {
                        //获取到数据，查看状态，状态为2时带着数据跳转到填写信息页面
                        if (bean.getData().getState() == 2) {
                            Intent intent = new Intent(mContext, TeacherAuthenticationActivity.class);
                            // The bean is serialised with GsonUtils so it fits in a string extra
                            // under the key data, which the target screen parses back.
                            intent.putExtra("data", GsonUtils.toJson(bean.getData()));
                            startActivity(intent);
                        } else {
                            //其他状态跳转到认证结果页面
                            Intent intent = new Intent(mContext, TeacherAuthenticationInfoActivity.class);
                            intent.putExtra("data", GsonUtils.toJson(bean.getData()));
                            startActivity(intent);
                        }

                    }


                } else {
                    // A refusal from the server is shown with its own message and nothing is
                    // opened.
                    ToastUtils.show(AuthenticationActivity.this, bean.getMsg());
                }


            }

            @Override
            public void onFailure() {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                // A network failure only shows a toast; the user stays on this screen.
                ToastUtils.show(AuthenticationActivity.this, R.string.network_error);
            }
        });
    }


    public void toInstitutionAuthentication() {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        // Follows the same flow as toTeacherAuthentication, but uses /auth/org,
        // InstitutionAuthenticationBean and the institution screens.
        MgRequest.get("/auth/org", null, new HttpCallBack<InstitutionAuthenticationBean>
                (mContext, InstitutionAuthenticationBean.class) {
            @Override
            public void onSuccess(InstitutionAuthenticationBean bean) {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                if (bean.isSuccess()) {
                    if (bean.getData() == null) {
                        //跳转到填写信息并提交的页面
                        startActivity(new Intent(mContext, InstitutionAuthenticationActivity.class));
                    } else {
                        //获取到数据，查看状态，状态为2时带着数据跳转到填写信息页面
                        if (bean.getData().getState() == 2) {
                            Intent intent = new Intent(mContext,
                                    InstitutionAuthenticationActivity.class);
                            intent.putExtra("data", GsonUtils.toJson(bean.getData()));
                            startActivity(intent);
                        } else {
                            //其他状态跳转到认证结果页面
                            Intent intent = new Intent(mContext, InstitutionAuthenticationInfoActivity.class);
                            // InstitutionAuthenticationInfoActivity reads this extra back with the
                            // same key and parses it as InstitutionAuthenticationBean.DataBean.
                            intent.putExtra("data", GsonUtils.toJson(bean.getData()));
                            startActivity(intent);
                        }

                    }


                } else {
                    ToastUtils.show(AuthenticationActivity.this, bean.getMsg());
                }


            }

            @Override
            public void onFailure() {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                // A network failure only shows a toast; the user stays on this screen.
                ToastUtils.show(AuthenticationActivity.this, R.string.network_error);
            }
        });
    }
}
