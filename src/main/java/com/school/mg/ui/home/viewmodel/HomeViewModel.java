/*
 * Sends the home screen's server requests: update check, coupon, family, token refresh, STS
 * refresh and the APK download. Most methods only start the request and leave the answer to the
 * caller's HttpCallBack. refreUserToken and refreshSTS store what they get through
 * LoginUserInfoUtils and StsUtils. downloadApk resumes a partial file, shows progress in a
 * notification and reports only a file whose length matches the expected size.
 */
package com.school.mg.ui.home.viewmodel;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.aliyun.player.source.StsInfo;
import com.school.mg.R;
import com.school.mg.bean.LoginUserInfoBean;
import com.school.mg.bean.STSTokenBean;
import com.school.mg.ui.home.listener.OnDownloadSuccessListener;
import com.school.mg.utils.DeviceInfo;
import com.school.mg.utils.FileUtils;
import com.school.mg.utils.LoginUserInfoUtils;
import com.school.mg.utils.http.HttpCallBack;
import com.school.mg.utils.http.MgRequest;
import com.school.mg.utils.http.listener.OnDownloadListener;
import com.school.mg.utils.sts.StsUtils;

import java.io.File;

public class HomeViewModel {

    /**
     * The installed version code goes into the path, so version code 12 requests
     * "/app/edition/android/12".
     */
    public void checkUpdateAppInfo(Context context, HttpCallBack callBack) {
        int versionCode = DeviceInfo.getAppVersionCode(context);
        MgRequest.get("/app/edition/android/" + versionCode, null, callBack);
    }

    public void downloadApk(Context context, String content, String url, long size, OnDownloadSuccessListener downloadListener) {
        final String title = context.getResources().getString(R.string.app_name);
        Log.i("test", "下载apk包:" + url);
        //表示文件名称
        String fileName = url.substring(url.lastIndexOf("/") +1);
        Log.i("test", "fileName:" + fileName);
        String localDirectory = FileUtils.getRootPath();
        File targetFile = new File(localDirectory, fileName);
        String filePath = targetFile.getAbsolutePath();

        //已下载文件的大小
        long downloadedBytes = 0;
        // An existing file whose length equals size counts as already downloaded and is reported
        // at once without a request. A shorter or longer file keeps its length as the offset
        // passed to MgRequest.download.
        if (targetFile.exists()) {
            //已下载文件的大小
            downloadedBytes = targetFile.length();
            if (downloadedBytes == size) {//表示已经下载好了
                Log.i("test", "文件已经下载成功,不在重新下载");
                if (downloadListener != null) {
                    downloadListener.onDownLoadSuccessListener(filePath);
                }
                return;
            }
            Log.i("test", "文件未下载成功,已下载:" + downloadedBytes + " 。总大小:" + size);
        }

        final NotificationManagerCompat manager = NotificationManagerCompat.from(context);

        // From Android O on, notifications need a channel, so the "download" channel the builder
        // uses below is created first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String channelId = "download";
            NotificationChannel channel = new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
        //启动下载
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "download");
        final Notification notification = builder.setContentTitle(content)
                .setContentText("正在下载中")
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setOnlyAlertOnce(true)
                .build();
        builder.setProgress(100, 0, false);
        // Id 1 is shared by the start notification, each progress update and the cancel calls, so
        // updates replace one entry.
        manager.notify(1, notification);
        MgRequest.download(url, filePath, downloadedBytes, new OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String file_path) {
                manager.cancel(1);
                Log.i("test", "文件下载成功:" + file_path);
                File file_tmp = new File(file_path);
                if (file_tmp.exists()) {
                    // The listener is called only when the finished file's length equals size. A
                    // mismatched file is deleted so the next call downloads it again from zero.
                    if (file_tmp.length() == size) {
                        if (downloadListener != null) {
                            downloadListener.onDownLoadSuccessListener(file_path);
                        }
                    }else{ //如果下载的文件大小异常，那么删除此文件。等待下次重新下载
                        file_tmp.delete();
                        Log.i("test", "文件异常，删除本地文件。等待下次重新下载");
                    }
                }

            }

            @Override
            public void onDownloading(int progress) {
                Log.i("test", "progress:" + progress);
                // Progress is clamped to 0–100 before it is shown, so -5 displays as 0% and 120 as
                // 100%.
                if (progress <= 0) {
                    progress = 0;
                }
                if (progress > 100) {
                    progress = 100;
                }
                builder.setProgress(100, progress, false);
                builder.setContentText("下载" + progress + "%");
                Notification notification = builder.build();
                manager.notify(1, notification);
            }

            @Override
            public void onDownloadFailed() {
                // A failure only removes the notification; no listener is called.
                manager.cancel(1);
                Log.i("test", "文件下载失败");
            }

        });
    }


    /**
     * 检查优惠券
     */
    public void checkCoupon(Context context,HttpCallBack callBack){
        MgRequest.get("/marketing/getCoupon", null, callBack);
    }

    /**
     * 检查是否邀请好友
     */
    public void checkInviteFriend(Context context,HttpCallBack callBack){
        MgRequest.get("/family", null, callBack);
    }

    /**
     * 刷新token，
     */
    public void refreUserToken(Context context) {
        String token = LoginUserInfoUtils.getToken();
        Log.i("test", "刷新token");
        // With no stored token, no refresh is requested.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        MgRequest.get("/user/token", null, new HttpCallBack<LoginUserInfoBean>(context, LoginUserInfoBean.class) {
            @Override
            public void handleSuccess(LoginUserInfoBean loginUserInfoBean) {
                // handleSuccess is forwarded to the same onSuccess handling, so either path stores
                // the token.
                onSuccess(loginUserInfoBean);
            }

            @Override
            public void onSuccess(LoginUserInfoBean loginUserInfoBean) {
                if (loginUserInfoBean != null) {
                    if (loginUserInfoBean.isSuccess() == true) {
                        // The new token is saved with its expire time turned into a string.
                        LoginUserInfoUtils.saveToken(loginUserInfoBean.getData().getToken(), String.valueOf(loginUserInfoBean.getData().getExpire_time()));
                        Log.i("test", "token 刷新成功");
                    } else {
                        Log.i("test", "token 刷新失败:" + loginUserInfoBean.getMsg());
                    }
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * 刷新STS身份认证信息
     */
    public void refreshSTS(Context context) {
        // Uses POST, unlike the other requests here. A successful answer's data is stored through
        // StsUtils.saveSts. A null answer is only logged and a failure is ignored.
        MgRequest.post("/sts/token", null, new HttpCallBack<STSTokenBean>(context, STSTokenBean.class) {
            @Override
            public void onSuccess(STSTokenBean stsTokenBean) {
                if (stsTokenBean != null) {
                    if (stsTokenBean.isSuccess() == true) {
                        StsInfo stsInfo = new StsInfo();
                        stsInfo.setAccessKeyId(stsTokenBean.getData().getAccessKeyId());
                        stsInfo.setSecurityToken(stsTokenBean.getData().getSecurityToken());
                        stsInfo.setAccessKeySecret(stsTokenBean.getData().getAccessKeySecret());
                        stsInfo.setRegion(stsTokenBean.getData().getRegion());
                        StsUtils.saveSts(stsTokenBean.getData());
                    }
                } else {
                    Log.i("test", "token null");
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }


}
