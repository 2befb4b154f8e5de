/*
 * Shows the stored user profile and lets the user change the name, introduction, mobile, avatar,
 * gender and birthday. Name and introduction edits happen in child screens started with request
 * code 10000, and mobile binding uses code 100; when one of these returns RESULT_OK,
 * onActivityResult reloads the profile. Gender and birthday are each posted here as a single field
 * to /user/profile. An avatar is picked and cropped through BitmapUtil, uploaded, and its returned
 * server path is then posted. Each successful change calls getUserProfile, which saves the fresh
 * profile and redraws the screen through initData.
 */
package com.school.mg.ui.my.accountinfo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.school.mg.R;
import com.school.mg.baseActivity.BaseActivity;
import com.school.mg.bean.BaseBean;
import com.school.mg.bean.UploadImageInfoBean;
import com.school.mg.bean.UserInfoBean;
import com.school.mg.ui.login.WxBindMobileActivity;
import com.school.mg.utils.BitmapUtil;
import com.school.mg.utils.LoadingDialog;
import com.school.mg.utils.LoginUserInfoUtils;
import com.school.mg.utils.PickerPicDialog;
import com.school.mg.utils.ToastUtils;
import com.school.mg.utils.http.HttpCallBack;
import com.school.mg.utils.http.MgRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户信息界面
 */
public class AccountInfoActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "AccountInfo";
    private View header_back = null;
    private ImageView author_image = null;
    private View username_layout = null;
    private View user_introduce_layout = null;
    private View user_mobile_layout = null;
    private View user_author_layout = null;
    private View user_sex_layout = null;
    private View user_age_layout = null;
    private View user_bind_mobile_layout = null;
    private TextView tv_user_age = null;
    private TextView tv_user_sex = null;
    private TextView tv_username = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info);
        // bitmapUtil is created here, before any click can reach the picker callbacks or
        // onActivityResult, both of which dereference it.
        BitmapUtil.initCameraData();
        bitmapUtil = new BitmapUtil(AccountInfoActivity.this);
        initView();
        initListener();
        initData();
    }

    public void initView() {
        header_back = findViewById(R.id.header_back);
        username_layout = findViewById(R.id.username_layout);
        user_introduce_layout = findViewById(R.id.user_introduce_layout);
        user_mobile_layout = findViewById(R.id.user_mobile_layout);
        user_author_layout = findViewById(R.id.user_author_layout);
        user_sex_layout = findViewById(R.id.user_sex_layout);
        user_age_layout = findViewById(R.id.user_age_layout);
        user_bind_mobile_layout = findViewById(R.id.user_bind_mobile_layout);

        author_image = findViewById(R.id.author_image);
        tv_username = findViewById(R.id.tv_username);
        tv_user_sex = findViewById(R.id.tv_user_sex);
        tv_user_age = findViewById(R.id.tv_user_age);
    }

    public void initListener() {
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        username_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountInfoActivity.this, UpdateUserNameActivity.class);
                // Request code 10000 is shared with the introduction screen, and onActivityResult
                // handles both the same way by reloading the profile.
                startActivityForResult(intent, 10000);
            }
        });
        user_introduce_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountInfoActivity.this, UpdateUserIntroduceActivity.class);
                startActivityForResult(intent, 10000);
            }
        });
        user_mobile_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountInfoActivity.this, UpdateUserMobileActivity.class);
                // This screen is started without asking for a result, so returning from it does
                // not reload the profile here.
                startActivity(intent);
            }
        });
        user_author_layout.setOnClickListener(this);
        user_sex_layout.setOnClickListener(this);
        user_age_layout.setOnClickListener(this);
        user_bind_mobile_layout.setOnClickListener(this);
    }

    public void initData() {
        UserInfoBean.DataBean userInfo = LoginUserInfoUtils.getUserInfo();
        // isDestroyed covers the case where getUserProfile's callback arrives after the screen has
        // closed, so the views of a finished activity are not written to.
        if (userInfo != null && !isDestroyed()) {
            tv_username.setText(userInfo.getUsername());
            // Gender 1 is shown as 男, and every other value, including the 2 the picker sends, is
            // shown as 女.
            if (userInfo.getGender() == 1) {
                tv_user_sex.setText("男");
            } else {
                tv_user_sex.setText("女");
            }
            tv_user_age.setText(userInfo.getBirthday());
            initAuthorImage(userInfo.getPortrait());

            // Without a mobile number only the bind row is visible, and with one only the
            // change-mobile row is, so exactly one of the two shows.
            if (TextUtils.isEmpty(userInfo.getCellphone())) {
                user_bind_mobile_layout.setVisibility(View.VISIBLE);
                user_mobile_layout.setVisibility(View.GONE);
            } else {
                user_bind_mobile_layout.setVisibility(View.GONE);
                user_mobile_layout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void initAuthorImage(String authorPath) {
        // CenterCrop runs first so the image fills the view, then RoundedCorners rounds it with a
        // 100-pixel radius. The default icon is shown while loading, for a null path and on a load
        // error.
        RoundedCorners roundedCorners = new RoundedCorners(100);
        RequestOptions options = new RequestOptions().
                transforms(new CenterCrop(), roundedCorners)
                .placeholder(R.mipmap.icon_def_author)
                .fallback(R.mipmap.icon_def_author)
                .error(R.mipmap.icon_def_author);
        Glide.with(this).load(authorPath).apply(options).into(author_image);

    }

    @Override
    public void onClick(View v) {
        if (v == user_author_layout) {
            toSelectAuthorImage();
        } else if (v == user_sex_layout) {
            toSex();
        } else if (v == user_age_layout) {
            toBirthday();
        } else if (v == user_bind_mobile_layout) {
            Intent intent = new Intent(AccountInfoActivity.this, WxBindMobileActivity.class);
            // Request code 100 makes onActivityResult reload the profile once binding reports
            // RESULT_OK.
            startActivityForResult(intent, 100);
        }
    }

    /**
     * 到生日界面
     */
    public void toBirthday() {
        // The dialog opens on today's date.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, onDateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        DatePicker datePicker = datePickerDialog.getDatePicker();
        Calendar calendarMin = Calendar.getInstance();
        // dateMax is read before the calendar is moved back 50 years, so the allowed range runs
        // from 50 years before today up to today, and no future birthday can be picked.
        Date dateMax = calendarMin.getTime();
        calendarMin.add(Calendar.YEAR, -50);
        Date dateMin = calendarMin.getTime();

        datePicker.setMaxDate(dateMax.getTime());
        datePicker.setMinDate(dateMin.getTime());
        datePickerDialog.show();
    }

    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // DatePicker months are zero-based, hence month + 1. A pick with month 2 and
            // dayOfMonth 5 produces a string ending in "-3-5", with no zero padding.
            String birthday = year + "-" + (month + 1) + "-" + dayOfMonth;
            Log.i(TAG, birthday);
            updateBirthday(birthday);
        }
    };

    /**
     * 到性别选择
     */
    public void toSex() {
        // The list order sets the picker index that sexSelectListener maps to a gender code, so
        // index 0 must stay 男 and index 1 must stay 女.
        List<String> sexList = new ArrayList<>();
        sexList.add("男");
        sexList.add("女");
        OptionsPickerView optionsPickerView = new OptionsPickerBuilder(AccountInfoActivity.this, sexSelectListener).setTitleText("性别")
                .isRestoreItem(true)
                .setDividerColor(Color.LTGRAY)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        optionsPickerView.setPicker(sexList);
        optionsPickerView.setDialogOutSideCancelable();
        optionsPickerView.show();
    }

    /**
     * 修改用户生日
     */
    public void updateBirthday(String birthday) {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("正在修改性别中").show();

        Map<String, String> params = new HashMap<>();
        // Only the birthday field is sent in this request.
        params.put("birthday", birthday);
        MgRequest.post("/user/profile", params, new HttpCallBack<BaseBean>(AccountInfoActivity.this, BaseBean.class) {
            @Override
            public void onFailure() {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                ToastUtils.show(AccountInfoActivity.this, R.string.network_error);
            }

            @Override
            public void onSuccess(BaseBean response) {
                Log.i(TAG, response.getCode() + "");
                Log.i(TAG, response.getMsg());
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                if (response.isSuccess()) {
                    // The label is updated at once, and getUserProfile then fetches the saved
                    // profile and redraws every field through initData.
                    tv_user_age.setText(birthday);
                    ToastUtils.show(AccountInfoActivity.this, "用户生日修改成功");
                    getUserProfile();
                } else {
                    ToastUtils.show(AccountInfoActivity.this, response.getMsg());
                }
            }
        });

    }

    /**
     * 修改用户性別
     */
    public void updateSex(int gender) {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("正在修改性别中").show();

        Map<String, String> params = new HashMap<>();
        // The gender is sent as its string form, "1" or "2".
        params.put("gender", String.valueOf(gender));
        MgRequest.post("/user/profile", params, new HttpCallBack<BaseBean>(AccountInfoActivity.this, BaseBean.class) {
            @Override
            public void onFailure() {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                ToastUtils.show(AccountInfoActivity.this, R.string.network_error);
            }

            @Override
            public void onSuccess(BaseBean response) {
                Log.i(TAG, response.getCode() + "");
                Log.i(TAG, response.getMsg());
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                if (response.isSuccess()) {
                    // This uses the same rule as initData: 1 shows 男 and anything else shows 女.
                    if (gender == 1) {
                        tv_user_sex.setText("男");
                    } else {
                        tv_user_sex.setText("女");
                    }
                    ToastUtils.show(AccountInfoActivity.this, "用户性别修改成功");
                    getUserProfile();
                } else {
                    ToastUtils.show(AccountInfoActivity.this, response.getMsg());
                }
            }
        });
    }

    /**
     * 到选择头像
     */
    public void toSelectAuthorImage() {
        // The picker dialog opens only when checkCamera returns true.
        if (checkCamera()) {
            try {
                PickerPicDialog dialog = new PickerPicDialog(AccountInfoActivity.this);
                dialog.setiPickPicDialog(iPickPicDialog);
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 拍照选择或者相册选择回调
     */
    PickerPicDialog.IPickPicDialog iPickPicDialog = new PickerPicDialog.IPickPicDialog() {
        @Override
        public void toGallery() {
            bitmapUtil.selectPicFromLocal();
        }

        @Override
        public void toCamera() {
            // 1000 is the request code that the camera branch of onActivityResult matches.
            bitmapUtil.selectPicFromCamera(1000);
        }
    };


    /**
     * 性別選擇回調
     */
    OnOptionsSelectListener sexSelectListener = new OnOptionsSelectListener() {
        @Override
        public void onOptionsSelect(int options1, int options2, int options3, View v) {
            // Picker index 0 (男) posts gender 1 and index 1 (女) posts 2. Any other index sends
            // nothing.
            if (options1 == 0) {
                //男
                updateSex(1);
            } else if (options1 == 1) {
                //女
                updateSex(2);
            }
        }
    };

    /**
     * This is shared by the picker callbacks and onActivityResult. Its tempFile must be set for
     * the crop and upload branches to run.
     */
    BitmapUtil bitmapUtil = null;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored entirely, including those from the name,
        // introduction and bind screens.
        if (resultCode == Activity.RESULT_OK) {
            Log.i("activity", requestCode + " " + resultCode);
            // For the gallery result, the picked image's Uri goes to cropImageByPic, but only when
            // tempFile exists.
            if (requestCode == 1008) {
                //相册选择返回
                try {
                    Log.i("activity", requestCode + " " + resultCode + " " + (bitmapUtil.tempFile == null ? false : true));
                    Uri uri = data.getData();
                    Log.i("activity", uri.getPath());
                    if (bitmapUtil.tempFile != null)
                        bitmapUtil.cropImageByPic(uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (requestCode == 1000) {
                // For the camera result, cropping works from tempFile and does not read the
                // returned Intent.
                try {
                    Log.i("activity", requestCode + " " + resultCode + " " + (bitmapUtil.tempFile == null ? false : true));
                    if (bitmapUtil.tempFile != null)
                        bitmapUtil.cropImageByCamera();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 1007) {
                // For request code 1007, the image at tempFile's absolute path is uploaded as the
                // new avatar.
                try {
                    if (bitmapUtil.tempFile != null) {
                        String authorPath = bitmapUtil.tempFile.getAbsolutePath();
                        Log.i("authorPath", authorPath);
                        uploadAuthorImage(authorPath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Both of these codes refresh the profile from the server. They are checked apart from
            // the image codes above and never overlap with them.
            if (requestCode == 100) {
                getUserProfile();
            } else if (requestCode == 10000) {
                getUserProfile();
            }


        }
    }

    /**
     * 上传用户头像图
     */
    public void uploadAuthorImage(String authorPath) {
        // The dialog stays open across both requests. It is closed here on failure or a rejected
        // upload, and otherwise it is handed to updateAuthorImage to close.
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("正在修改头像中").show();
        MgRequest.postFile("/upload/uploadImage", authorPath, new HttpCallBack<UploadImageInfoBean>(AccountInfoActivity.this, UploadImageInfoBean.class) {
            @Override
            public void onFailure() {
                Log.i(TAG, "onFailure");
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                ToastUtils.show(AccountInfoActivity.this, R.string.network_error);
            }

            @Override
            public void onSuccess(UploadImageInfoBean response) {
                if (response.isSuccess()) {
                    // The profile receives the path the server returns, not the local file path,
                    // and the screen then loads that server path.
                    String authorPath = response.getData().getPath();
                    updateAuthorImage(authorPath, loadingDialog);
                } else {
                    if (loadingDialog != null) {
                        loadingDialog.cancel();
                    }
                    ToastUtils.show(AccountInfoActivity.this, response.getMsg());
                }
            }
        });
    }

    /**
     * This is the second avatar step: it posts the uploaded image path as the "portrait" field,
     * and on success shows the image at once and reloads the profile. It closes the dialog passed
     * in from uploadAuthorImage on every outcome.
     */
    public void updateAuthorImage(final String authorPath, final LoadingDialog loadingDialog) {
        Map<String, String> params = new ArrayMap<>();
        params.put("portrait", authorPath);
        MgRequest.post("/user/profile", params, new HttpCallBack<BaseBean>(AccountInfoActivity.this, BaseBean.class) {
            @Override
            public void onSuccess(BaseBean response) {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                if (response.isSuccess()) {
                    initAuthorImage(authorPath);
                    ToastUtils.show(AccountInfoActivity.this, "用户头像修改成功");
                    getUserProfile();
                } else {
                    ToastUtils.show(AccountInfoActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure() {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                ToastUtils.show(AccountInfoActivity.this, R.string.network_error);
            }
        });
    }

    /**
     * 获取用户信息
     */
    public void getUserProfile() {
        // This sends a GET with no parameters. On success the profile is saved through
        // LoginUserInfoUtils before initData reads it back, so that order matters. Failures are
        // ignored silently and the shown values stay as they were.
        MgRequest.get("/user/profile", null, new HttpCallBack<UserInfoBean>(AccountInfoActivity.this, UserInfoBean.class) {
            @Override
            public void onSuccess(UserInfoBean response) {
                if (response != null) {
                    if (response.isSuccess()) {
                        LoginUserInfoUtils.saveUserInfo(response.getData());
                        initData();
                    }
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

}
