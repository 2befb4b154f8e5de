/*
 * A hop screen for WeChat's answers: on both a fresh start and a reused instance, the intent is
 * handed to the SDK, which calls back this handler. Only authorization answers lead to anything
 * beyond logging. Success posts the auth code on the default EventBus, while a cancel or any other
 * error shows a toast.
 */
package com.school.mg.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.school.mg.config.Config;
import com.school.mg.utils.ToastUtils;
import com.school.mg.utils.event.FirstEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * The WeChat callback entry (the SDK's convention: <app package>.wxapi.WXEntryActivity). The
 * WeChat app starts it with its answer to a request; an authorization answer becomes FirstEvent
 * 1001 with the auth code, which LoginActivity sends to the server. It shows nothing and closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI iwxapi = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object must exist before handleIntent is called; false is passed as the SDK's
        // signature-check flag.
        iwxapi = WXAPIFactory.createWXAPI(this, Config.WX_APPID, false);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the answer now being handled when the existing
        // instance is reused.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // An intent that is not WeChat's answer is refused by the SDK; the screen closes either way.
        boolean handled = iwxapi.handleIntent(intent, this);
        Log.i("test", "微信回调:" + handled);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i("test", "微信回调 type:" + resp.getType() + " errCode:" + resp.errCode);
        // Answers of any other type are only logged.
        if (resp.getType() != ConstantsAPI.COMMAND_SENDAUTH) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // The cast to SendAuth.Resp holds only because the type was checked as
            // COMMAND_SENDAUTH above.
            EventBus.getDefault().post(new FirstEvent(1001, ((SendAuth.Resp) resp).code));
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            ToastUtils.show(this, "已取消微信登录");
        } else {
            ToastUtils.show(this, "微信授权失败");
        }
    }
}
