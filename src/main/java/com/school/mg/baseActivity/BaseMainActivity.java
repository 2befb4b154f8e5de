/*
 * Main-screen base activity that runs a startup sequence driven by EventBus messages. A FirstEvent
 * with code 5001 queries coupons and then either shows a coupon dialog or posts code 5002. Code
 * 5002 first makes sure the storage permissions are granted, then checks for a newer APK at most
 * once per instance, and only when GuidePageUtils allows it. A confirmed update downloads the APK,
 * and the download callback installs it, first asking for install permission on Android 8.0 and
 * later. If a permission is refused, a dialog can send the user to the app's settings page, and
 * onResume retries the install when they return.
 */
package com.school.mg.baseActivity;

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
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;

import com.aliyun.svideo.common.utils.PermissionUtils;
import com.aliyun.svideo.common.utils.ToastUtils;
import com.school.mg.R;
import com.school.mg.bean.CouponBean;
import com.school.mg.bean.UpdateAppInfoBean;
import com.school.mg.ui.coupan.CoupanDialogFragment;
import com.school.mg.ui.home.dialog.UpdateAppDialogFragment;
import com.school.mg.ui.home.listener.OnDownloadSuccessListener;
import com.school.mg.ui.home.viewmodel.HomeViewModel;
import com.school.mg.utils.AppUtils;
import com.school.mg.utils.GuidePageUtils;
import com.school.mg.utils.event.FirstEvent;
import com.school.mg.utils.http.HttpCallBack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseMainActivity extends BaseActivity implements OnDownloadSuccessListener {

    public static String TAG = BaseMainActivity.class.getName();

    /**
     * All of these must be granted before checkApk runs; they are requested with code 1000 and the
     * result is handled in onRequestPermissionsResult.
     */
    private static String permission[] = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",};
    /**
     * Requested with code 2000 when the package manager reports that this app cannot request
     * package installs yet.
     */
    private static String install_permission[] = new String[]{"android.permission.REQUEST_INSTALL_PACKAGES"};
    private HomeViewModel homeViewModel = null;
    /**
     * Set before the network request is sent, so a failed or declined check is not repeated during
     * this instance's lifetime.
     */
    private boolean isCheckApp = false;
    /**
     * Time of the last back press that only showed the exit toast; 0 means there has been none
     * yet.
     */
    private long click_time = 0;
    /**
     * Set once the user confirms a download and then blocks every later checkApk call; nothing in
     * this class clears it.
     */
    boolean isDownload = false;
    /**
     * Path of the downloaded APK, kept so the code-2000 permission result and onResume can install
     * the same file.
     */
    String filePath = null;
    //判断是否有安装权限
    public boolean haveInstallPermission = false;
    /**
     * Kept as a field so repeated refusals reuse one dialog instead of stacking several settings
     * prompts.
     */
    AlertDialog openAppDetDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        homeViewModel = new HomeViewModel();

        // Paired with the unregister in onDestroy; without this registration onEventMainThread
        // would never receive the 5001/5002 events.
        EventBus.getDefault().register(this);
        homeViewModel.refreUserToken(mContext);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed through onBackPressed so that the double-press exit rule applies
        // to it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Example: a first press at 10000 ms stores click_time; a second press before 12000 ms
        // passes 10000+2000 > now and exits, while a later press shows the toast again and
        // restarts the window. With click_time still 0, the first press always shows the toast.
        if (click_time + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
            return;
        }
        ToastUtils.show(this, "再点击一次返回退出程序");
        click_time = System.currentTimeMillis();
    }

    public void initCoupon() {
        // Uses its own view model instance rather than the homeViewModel field.
        HomeViewModel homeViewModel = new HomeViewModel();
        homeViewModel.checkCoupon(mContext, new HttpCallBack<CouponBean>(mContext, CouponBean.class) {
            @Override
            public void onSuccess(CouponBean couponBean) {
                // Only the first coupon in the list is offered. A missing or empty list moves on
                // to the update check by posting code 5002, which this activity's own subscriber
                // handles.
                if (couponBean.getData() != null && couponBean.getData().getList() != null && couponBean.getData().getList().size() > 0) {
                    String id = couponBean.getData().getList().get(0).getId();
                    new CoupanDialogFragment.Builder(BaseMainActivity.this).setCoupanId(id).show();
                } else {
                    EventBus.getDefault().post(new FirstEvent(5002, "apk"));
                }
            }

            @Override
            public void onFailure() {
                // A failed coupon request still continues to the update check, so the APK check
                // does not depend on the coupon service.
                EventBus.getDefault().post(new FirstEvent(5002, "apk1"));
            }
        });
    }


    /**
     * 检测版本
     */
    public void checkApk() {

        // The guards run in order: an ongoing download, then an earlier check in this instance,
        // then the GuidePageUtils timing gate. Any one of them ends the call without a request.
        if (isDownload) {
            Log.i("test", "正在下载中");
            return;
        }

        if (isCheckApp) {
            //一次运行周期，只进行一次apk版本检查更新
            Log.i("test", "版本检查过，不在重新检查");
            return;
        }

        //如果时间不够则不自动更新
        if (!GuidePageUtils.isCheckAppInfo()) {
            Log.i("test", "时间不足5分钟,不自动更新");
            return;
        }

        // Marked before the response arrives, so a second 5002 event that comes while the request
        // is in flight is ignored.
        isCheckApp = true;

        // 检测apk最新版本
        HomeViewModel homeViewModel = new HomeViewModel();
        homeViewModel.checkUpdateAppInfo(this, new HttpCallBack<UpdateAppInfoBean>(this, UpdateAppInfoBean.class) {
            @Override
            public void onSuccess(UpdateAppInfoBean data) {
                // Only a successful response shows the update dialog; otherwise nothing is shown,
                // and isCheckApp stays set, so no retry happens in this instance.
                if (data.isSuccess()) {

                    Log.i("test", "版本检查更新成功:" + data.getData().getEditionCode() + " " + data.getData().getAndroidUrl());

                    // 版本升级处理
                    new UpdateAppDialogFragment.Builder(BaseMainActivity.this)
                            .setTitle(data.getData().getEditionName())
                            .setDescription(data.getData().getDescription())
                            .setType(data.getData().getType())
                            .setOnUpdateAppListener(new UpdateAppDialogFragment.OnUpdateAppListener() {
                                @Override
                                public void onDownloadListener() {

                                    // 确认下载apk 并且保存检查标记
                                    Log.i("test", "点击下载apk");
                                    // Records the check through GuidePageUtils only when the user
                                    // accepts the download, before it starts.
                                    GuidePageUtils.saveCheckAppInfo();

                                    isDownload = true;

                                    // Passes this activity as the OnDownloadSuccessListener, so a
                                    // finished download arrives in onDownLoadSuccessListener with
                                    // the saved file path.
                                    new HomeViewModel().downloadApk(mContext, data.getData().getEditionName(), data.getData().getAndroidUrl(), data.getData().getSize(), BaseMainActivity.this);

                                }
                            })
                            .show();
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }


    private void installApkO(Context context, String apkPath) {
        // Below API 26 the APK is installed directly. On 26 and later it is installed only if
        // canRequestPackageInstalls is true; otherwise install permission is requested with code
        // 2000, and installation continues in onRequestPermissionsResult using the stored
        // filePath.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//是否是8.0系统
            //这里处理8.0及以上的版本
            if (getPackageManager().canRequestPackageInstalls()) {
                Log.i("test", "8.0手机已经拥有安装未知来源应用的权限，直接安装！" + apkPath);

                AppUtils.installApk(context, apkPath);
            } else {
                //申请未知应用安装权限
                PermissionUtils.requestPermissions(BaseMainActivity.this, install_permission, 2000);
            }
        } else {//8.0以下系统
            AppUtils.installApk(context, apkPath);
        }
    }

    @Override
    public void onDownLoadSuccessListener(String filePath) {

        // Stored before installing, so the later permission result or onResume can reach the same
        // file.
        this.filePath = filePath;
        installApkO(mContext, filePath);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("test", "onResume:" + haveInstallPermission + " " + filePath);
        // Acts only after the settings dialog's positive button has set haveInstallPermission and
        // a downloaded path exists. For example, returning from settings with installs now allowed
        // starts the installer for that file.
        if (haveInstallPermission && !TextUtils.isEmpty(filePath)) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//是否是8.0系统
                //这里处理8.0及以上的版本
                if (getPackageManager().canRequestPackageInstalls()) {
                    Log.i("test", "8.0手机已经拥有安装未知来源应用的权限，直接安装！" + filePath);

                    AppUtils.installApk(mContext, filePath);
                }
            } else {//8.0以下系统
                AppUtils.installApk(mContext, filePath);
            }

            // Both are cleared after one attempt whether or not the installer ran, so later
            // resumes do not reopen it.
            haveInstallPermission = false;
            filePath = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Log.i("test", "requestCode:" + requestCode + " ");

        // Every result must be granted. An empty grantResults array counts as granted, because the
        // loop never runs and granted stays true.
        if (requestCode == 1000) {
            boolean granted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }

            if (granted) {
                checkApk();
            } else {
                showPermissionDialog(getResources().getString(R.string.app_name) + "需要访问\"外部存储器\",否则会影响大部分功能使用, 请到 \"应用信息 -> 权限\" 中设置！");
            }
        } else if (requestCode == 2000) {
            boolean granted = true;
            for (int result : grantResults) {
                Log.i("test", "grant:" + result);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }

            if (granted) {
                Log.i("test", "开启了安装未知应用");
                // Installs the path saved by onDownLoadSuccessListener before the permission was
                // requested.
                AppUtils.installApk(mContext, filePath);
            } else {
                showPermissionDialog(getResources().getString(R.string.app_name) + "需要允许\"安装应用\",否则不能自动更新到最新版本, 请到 \"应用信息 -> 权限\" 中设置！");
            }
        }
    }

    /**
     * 显示权限对话框
     */
    private void showPermissionDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseMainActivity.this);
        builder.setMessage(msg);
        builder.setPositiveButton(getResources().getString(R.string.alivc_record_request_permission_positive_btn_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Set before leaving for settings, so onResume attempts the install when the user
                // comes back.
                haveInstallPermission = true;
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            }
        });
        // Not cancelable, so the user must choose one of the two buttons to close it.
        builder.setCancelable(false);
        builder.setNegativeButton(getResources().getString(R.string.alivc_recorder_record_dialog_not_setting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // A new dialog is built only when none is showing, and shown only if it is not already
        // visible, so calls made while one is open do nothing.
        if (null == openAppDetDialog || !openAppDetDialog.isShowing()) {
            openAppDetDialog = builder.create();
        }
        if (null != openAppDetDialog && !openAppDetDialog.isShowing()) {
            openAppDetDialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {

        Log.i("test", "接受到消息:" + event.getCode() + " " + event.getMsg());

        // 5001 starts the coupon step; 5002, posted by initCoupon, leads to the update check after
        // the storage permissions are granted or requested.
        if (event.getCode() == 5001) {
            initCoupon();
        } else if (event.getCode() == 5002) {

            if (PermissionUtils.checkPermissionsGroup(BaseMainActivity.this, permission)) {
                checkApk();
            } else {
                PermissionUtils.requestPermissions(BaseMainActivity.this, permission, 1000);
            }
        }
    }
}
