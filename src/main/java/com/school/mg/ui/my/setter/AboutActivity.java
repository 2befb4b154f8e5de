/*
 * Shows the about screen: the app version, links to the agreement and privacy pages, a support
 * phone call, an update check, and a hidden debug switch turned on by tapping the version label.
 * Clicks are routed through onClick. Calls, update checks and APK installs each ask for a
 * permission under their own request code (1, 1000, 2000), and onRequestPermissionsResult resumes
 * the matching action or shows a dialog that leads to system settings. An update is fetched
 * through HomeViewModel, shown in UpdateAppDialogFragment and downloaded, then
 * onDownLoadSuccessListener stores filePath and tries to install it. When the user is sent to
 * settings, haveInstallPermission and filePath let onResume try the install once more.
 */
package com.school.mg.ui.my.setter;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.aliyun.svideo.common.utils.PermissionUtils;
import com.school.mg.R;
import com.school.mg.baseActivity.BaseActivity;
import com.school.mg.bean.UpdateAppInfoBean;
import com.school.mg.config.Config;
import com.school.mg.ui.WebActivity;
import com.school.mg.ui.home.dialog.UpdateAppDialogFragment;
import com.school.mg.ui.home.listener.OnDownloadSuccessListener;
import com.school.mg.ui.home.viewmodel.HomeViewModel;
import com.school.mg.utils.AppUtils;
import com.school.mg.utils.DeviceInfo;
import com.school.mg.utils.GuidePageUtils;
import com.school.mg.utils.LoadingDialog;
import com.school.mg.utils.LoginUserInfoUtils;
import com.school.mg.utils.ToastUtils;
import com.school.mg.utils.http.HttpCallBack;

public class AboutActivity extends BaseActivity implements View.OnClickListener, OnDownloadSuccessListener {

    private View header_back = null;
    private View tel_phone_layout = null;
    private TextView tv_version_title = null;
    /**
     * Each permission array is passed to PermissionUtils with a fixed request code that
     * onRequestPermissionsResult matches: call phone uses 1, storage uses 1000 and install
     * packages uses 2000.
     */
    private static String [] permission = new String[]{Manifest.permission.CALL_PHONE};
    private static String [] file_permission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static String [] install_permission = new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES};
    private View user_agreement_btn = null;
    private View uer_private_policy_btn = null;
    private View check_update_info_btn = null;
    /**
     * Created with new in onCreate, so each instance of this activity gets its own HomeViewModel
     * for the update check and download.
     */
    private HomeViewModel homeViewModel = null;
    /**
     * Counts taps on the version label and is never reset in this class, so every tap from the
     * tenth on saves the debug flag and shows the toast again.
     */
    public int clickNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        homeViewModel = new HomeViewModel();
        // Order matters: initListener and initData both use the views that initView looks up, so
        // calling either one first would throw a NullPointerException.
        initView();
        initListener();
        initData();
    }

    /**
     * 初始化UI对象
     */
    public void initView(){
        header_back = findViewById(R.id.header_back);
        tel_phone_layout = findViewById(R.id.tel_phone_layout);
        user_agreement_btn = findViewById(R.id.user_agreement_btn);
        uer_private_policy_btn = findViewById(R.id.uer_private_policy_btn);
        check_update_info_btn = findViewById(R.id.check_update_info_btn);
        tv_version_title = (TextView)findViewById(R.id.tv_version_title);
    }

    /**
     * 初始化监听器
     */
    public void initListener(){
        header_back.setOnClickListener(this);
        tel_phone_layout.setOnClickListener(this);
        user_agreement_btn.setOnClickListener(this);
        uer_private_policy_btn.setOnClickListener(this);
        check_update_info_btn.setOnClickListener(this);
        tv_version_title.setOnClickListener(this);
    }

    public void initData(){
        // Shows a fixed label followed by V and the versionName from DeviceInfo, so a versionName
        // of 2.3.1 appears as the label plus V2.3.1.
        tv_version_title.setText("版本号 V" + DeviceInfo.getAppVersionName(this));
    }

    @Override
    public void onClick(View v) {
        // Picks the action by comparing the clicked view against the stored view references; a
        // view that matches none of them does nothing.
        if(v == uer_private_policy_btn){
            WebActivity.startWeb(this, Config.USER_PRIVACY_POLICY);
        }else if(v == user_agreement_btn){
            WebActivity.startWeb(this, Config.USER_AGREEMENT_URL);
        }else if(v == header_back){
            finish();
        }else if(v == tel_phone_layout){
            tel_phone();
        }else if(v == check_update_info_btn){
            // The update check needs storage access for the later download. Without it the request
            // goes out with code 1000, and checkApk runs from onRequestPermissionsResult once
            // access is granted.
            if(!PermissionUtils.checkPermissionsGroup(this, file_permission)){
                PermissionUtils.requestPermissions(this, file_permission, 1000);
            }else {
                checkApk();
            }
        }else if(v == tv_version_title){
            //连续点击版本号10次，开启调试模式
            clickNum++;
            // For example, the tenth tap raises clickNum to 10 and turns debug mode on through
            // LoginUserInfoUtils; as the toast says, it stays on until app data is cleared.
            if(clickNum >= 10){
                LoginUserInfoUtils.saveDev(true);
                ToastUtils.showCenter(mContext, "已经开启了调试模式,可通过清楚数据关闭模式");
            }
        }
    }

    /**
     * 检查版本更新信息
     */
    public void checkApk(){
        // The dialog is dismissed in both callbacks; the local is effectively final, so the
        // anonymous callback can capture it.
        LoadingDialog loadingDialog = LoadingDialog.showLoading(this);
        homeViewModel.checkUpdateAppInfo(this, new HttpCallBack<UpdateAppInfoBean>(this,
                UpdateAppInfoBean.class) {
            @Override
            public void onSuccess(UpdateAppInfoBean data) {
                if(loadingDialog != null){
                    loadingDialog.dismiss();
                }
                // A response that arrives but reports failure shows the server's message, while
                // transport failures go to onFailure instead.
                if(data.isSuccess()){
                    Log.i("test", "版本检查更新成功:" + data.getData().getEditionCode() + " " + data.getData().getAndroidUrl());
                    new UpdateAppDialogFragment.Builder(AboutActivity.this).setTitle(data.getData().getEditionName())
                            .setDescription(data.getData().getDescription())
                            .setType(data.getData().getType())
                            .setOnUpdateAppListener(new UpdateAppDialogFragment.OnUpdateAppListener() {
                                @Override
                                public void onDownloadListener() {
                                    Log.i("test", "点击下载apk");
                                    // Records the check through GuidePageUtils before the download
                                    // starts. This activity is passed in as the
                                    // OnDownloadSuccessListener, so onDownLoadSuccessListener
                                    // receives the saved file path.
                                    GuidePageUtils.saveCheckAppInfo();
                                    homeViewModel.downloadApk(mContext, data.getData().getEditionName(), data.getData().getAndroidUrl(), data.getData().getSize(), AboutActivity.this);
                                }
                            }).show();
                }else {
                    ToastUtils.show(mContext, data.getMsg());
                }
            }

            @Override
            public void onFailure() {
                if(loadingDialog != null){
                    loadingDialog.dismiss();
                }
                ToastUtils.show(mContext, R.string.network_error);
            }
        });

    }

    /**
     * Below API 26 the file is installed right away. From API 26 on, canRequestPackageInstalls is
     * checked first; if installs are not allowed, REQUEST_INSTALL_PACKAGES is requested with code
     * 2000 and the path is left in filePath for the grant branch or onResume.
     */
    private void installApkO(Context context, String apkPath) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean isGranted = getPackageManager().canRequestPackageInstalls();//是否有安装位置来源的权限
            if (isGranted) {
                Log.i("test", "8.0手机已经拥有安装未知来源应用的权限，直接安装！" + apkPath);
                AppUtils.installApk(context, apkPath);
            } else {
                PermissionUtils.requestPermissions(this, install_permission, 2000);//请求安装未知应用来源的权限
            }
        }else {
            AppUtils.installApk(context, apkPath);
        }
    }

    /**
     * Path of the last downloaded APK, set by onDownLoadSuccessListener and cleared by onResume
     * after an install attempt.
     */
    String filePath = null;

    /**
     * Set by any positive click in showPermissionDialog; onResume reads it to know the user went
     * to settings and a pending install should be tried again.
     */
    public boolean haveInstallPermission = false;
    /**
     * 下载apk成功回调函数
     * @param filePath
     */
    @Override
    public void onDownLoadSuccessListener(String filePath) {
        this.filePath = filePath;
        installApkO(mContext, filePath);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("test", "onResume:" + haveInstallPermission + " " + filePath);
        // Acts only after the settings dialog was accepted and a download path is waiting. On API
        // 26 and later, if install permission is still missing, nothing is installed, yet the flag
        // and path are cleared anyway, so a new download is needed before the next attempt.
        if(haveInstallPermission && !TextUtils.isEmpty(filePath)){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean isGranted = getPackageManager().canRequestPackageInstalls();//是否有安装位置来源的权限
                if (isGranted) {
                    Log.i("test", "8.0手机已经拥有安装未知来源应用的权限，直接安装！" + filePath);
                    AppUtils.installApk(mContext, filePath);
                }
            }else {
                AppUtils.installApk(mContext, filePath);
            }
            haveInstallPermission = false;
            filePath = null;
        }
    }

    /**
     * 拨打电话
     */
    public void tel_phone(){
        // Without CALL_PHONE, the request goes out with code 1. On grant,
        // onRequestPermissionsResult calls tel_phone again, which then reaches the else branch.
        if(!PermissionUtils.checkPermissionsGroup(this, permission)){
            PermissionUtils.requestPermissions(this, permission, 1);
        }else {
            try{
                Intent intent = new Intent(Intent.ACTION_CALL);
                // ACTION_CALL dials straight away using the number in the tel_phone string
                // resource; any exception from startActivity is only printed.
                Uri data = Uri.parse("tel:" + getString(R.string.tel_phone));
                intent.setData(data);
                startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each branch counts the request as granted only if every entry of grantResults is
        // PERMISSION_GRANTED. An empty array leaves the flag true, so the follow-up action still
        // runs.
        if(requestCode == 1){
            boolean isGranted = true;
            for (int grant: grantResults) {
                if(grant != PackageManager.PERMISSION_GRANTED){
                    isGranted = false;
                    break;
                }
            }
            if(isGranted) {
                tel_phone();
                return;
            }else{
                showPermissionDialog(R.string.call_phone_msg);
            }
        }else if(requestCode == 1000){
            boolean isGranted = true;
            for (int grant: grantResults) {
                if(grant != PackageManager.PERMISSION_GRANTED){
                    isGranted = false;
                    break;
                }
            }
            if(isGranted) {
                checkApk();
                return;
            }else{
                showPermissionDialog(R.string.write_read_msg);
            }
        }else if(requestCode == 2000){
            boolean isgrant = true;
            for (int grant : grantResults) {
                Log.i("test", "grant:" + grant);
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    isgrant = false;
                    break;
                }
            }
            // A grant installs the APK that was waiting in filePath.
            if (isgrant) {
                Log.i("test", "开启了安装未知应用");
                AppUtils.installApk(mContext, filePath);
            } else {
                showPermissionDialog(R.string.install_apk_msg);
            }
        }
    }

    /**
     * Builds a dialog with the given message that cannot be dismissed by tapping outside it. The
     * positive button opens this app's details page in system settings, and the negative button
     * only closes the dialog.
     */
    private void showPermissionDialog(int resId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(resId);
        builder.setPositiveButton(getResources().getString(R.string.alivc_record_request_permission_positive_btn_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Set before leaving for settings so that onResume tries a pending install
                        // when the user returns. It is also set for the call and storage messages,
                        // but it only has an effect when filePath is not empty.
                        haveInstallPermission = true;
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of
                        // history and out of the recents list once the user leaves it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                    }
                });
        builder.setCancelable(false);
        builder.setNegativeButton(getResources().getString(R.string.alivc_recorder_record_dialog_not_setting),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.create().show();
    }
}
