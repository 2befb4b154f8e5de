package com.school.mg.baseActivity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.mg.easeim.common.interfaceOrImplement.OnResourceParseCallback;
import com.mg.easeim.common.net.Resource;
import com.mg.easeim.common.net.Status;
import com.school.mg.R;
import com.school.mg.bean.ShareBean;
import com.school.mg.config.Config;
import com.school.mg.dialog.ShareDialog;
import com.school.mg.ui.login.LoginActivity;
import com.school.mg.utils.GsonUtils;
import com.school.mg.utils.LoadingDialog;
import com.school.mg.utils.ToastUtils;
import com.school.mg.utils.http.FileCallBack;
import com.school.mg.utils.http.HttpCallBack;
import com.school.mg.utils.http.MgRequest;
import com.school.mg.widget.ErrorView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Base of the app's screens. A screen either overrides getLayoutId()/init() (its content then sits
 * beside an error view, driven by showPageView/hidePageView/showNoData/showError, whose click runs
 * reloadData()) or sets its own content in onCreate.
 */
public class BaseActivity extends AppCompatActivity {

    public static final int CAMERA_REQUEST_CODE = 10001;
    public static final int FINE_LOCATION_REQUEST_CODE = 10002;

    /**
     * The order and screen of the last WeChat payment started, read by the pay result callback.
     */
    public static String payOrderNo = null;
    public static boolean payFromOrder = false;

    protected Context mContext;
    protected IWXAPI iwxapi = null;
    private View page_content = null;
    private ErrorView page_error_view = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        if (getLayoutId() != 0) {
            setContentView(R.layout.activity_base_page);
            ViewGroup page_layout = findViewById(R.id.page_layout);
            page_content = LayoutInflater.from(this).inflate(getLayoutId(), page_layout, false);
            page_layout.addView(page_content, 0);
            page_error_view = findViewById(R.id.page_error_view);
            page_error_view.setPageContentPage(page_content);
            page_error_view.setOnClickListener(v -> reloadData());
            init();
        }
    }

    public int getLayoutId() {
        return 0;
    }

    public void init() {
    }

    public void reloadData() {
    }

    public void showPageView() {
        if (page_error_view != null) page_error_view.hide();
    }

    public void hidePageView() {
        if (page_error_view != null) page_error_view.setVisibility(View.GONE);
        if (page_content != null) page_content.setVisibility(View.GONE);
    }

    public void showNoData(String msg) {
        if (page_error_view == null) return;
        page_error_view.showNoData();
        if (!TextUtils.isEmpty(msg)) {
            ((TextView) page_error_view.findViewById(R.id.tv_error_msg)).setText(msg);
        }
    }

    public void showError() {
        if (page_error_view != null) page_error_view.showNetError();
    }

    /**
     * Hands a Resource from the IM module to its callback: success and error close the loading
     * first; an error shows its message unless the callback hides it.
     */
    public <T> void parseResource(Resource<T> response, @NonNull OnResourceParseCallback<T> callback) {
        if (response == null) {
            return;
        }
        if (response.status == Status.SUCCESS) {
            callback.hideLoading();
            callback.onSuccess(response.data);
        } else if (response.status == Status.ERROR) {
            callback.hideLoading();
            if (!callback.hideErrorMsg) {
                ToastUtils.show(mContext, response.getMessage());
            }
            callback.onError(response.errorCode, response.getMessage());
        } else if (response.status == Status.LOADING) {
            callback.onLoading(response.data);
        }
    }

    public void toLogin() {
        LoginActivity.startLoginActivity(this);
    }

    public void addFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, tag).commit();
    }

    public boolean checkCamera() {
        return checkPermissions(new String[]{Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_REQUEST_CODE);
    }

    public boolean checkFineLocation() {
        return checkPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, FINE_LOCATION_REQUEST_CODE);
    }

    /**
     * True when every permission is granted; otherwise asks for them, and handlePermissionsResult
     * runs with the request code once they are granted.
     */
    private boolean checkPermissions(String[] permissions, int requestCode) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, requestCode);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != CAMERA_REQUEST_CODE && requestCode != FINE_LOCATION_REQUEST_CODE) return;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.show(mContext, "权限被拒绝");
                return;
            }
        }
        handlePermissionsResult(requestCode);
    }

    public void handlePermissionsResult(int requestCode) {
    }

    public void initWx() {
        iwxapi = WXAPIFactory.createWXAPI(this, Config.WX_APPID, false);
        Log.i("test", "微信注册:" + iwxapi.registerApp(Config.WX_APPID));
    }

    /**
     * payInfo is the JSON of the WeChat pay parameters that /pay returns.
     */
    public void toWxPay(String payInfo, boolean fromOrder, String order_no) {
        if (iwxapi == null) initWx();
        JsonObject json = GsonUtils.fromJson(payInfo, JsonObject.class);
        if (json == null) {
            ToastUtils.show(mContext, "支付信息错误");
            return;
        }
        PayReq req = new PayReq();
        req.appId = json.get("appid").getAsString();
        req.partnerId = json.get("partnerid").getAsString();
        req.prepayId = json.get("prepayid").getAsString();
        req.packageValue = json.get("package").getAsString();
        req.nonceStr = json.get("noncestr").getAsString();
        req.timeStamp = json.get("timestamp").getAsString();
        req.sign = json.get("sign").getAsString();
        payOrderNo = order_no;
        payFromOrder = fromOrder;
        boolean sent = iwxapi.sendReq(req);
        Log.i("test", "微信支付请求:" + sent + " " + order_no);
        if (!sent) ToastUtils.show(mContext, "请先安装微信");
    }

    /**
     * Shares what the server describes at path (a ShareBean) through ShareDialog, with its image
     * when it has one. type names what is shared (0 family, 2 goods).
     */
    public void toShare(String path, int type) {
        Log.i("test", "share:" + path + " type:" + type);
        LoadingDialog loading = LoadingDialog.showLoading(mContext);
        MgRequest.get(path, null, new HttpCallBack<ShareBean>(mContext, ShareBean.class) {
            @Override
            public void onSuccess(ShareBean response) {
                if (!response.isSuccess()) {
                    if (loading != null) loading.cancel();
                    ToastUtils.show(mContext, response.getMsg());
                    return;
                }
                String title = response.getData().getInfo().getTitle();
                String friend_title = response.getData().getInfo().getFriend_title();
                String description = response.getData().getInfo().getDescription();
                String image = response.getData().getInfo().getImage();
                String url = response.getData().getShare_info().getUrl();
                if (TextUtils.isEmpty(image)) {
                    if (loading != null) loading.cancel();
                    new ShareDialog(mContext, title, friend_title, description, null, url).show();
                    return;
                }
                MgRequest.download(image, new FileCallBack() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        if (loading != null) loading.cancel();
                        new ShareDialog(mContext, title, friend_title, description, bytes, url).show();
                    }

                    @Override
                    public void onFailure() {
                        if (loading != null) loading.cancel();
                        new ShareDialog(mContext, title, friend_title, description, null, url).show();
                    }
                });
            }

            @Override
            public void onFailure() {
                if (loading != null) loading.cancel();
                ToastUtils.show(mContext, R.string.network_error);
            }
        });
    }
}
