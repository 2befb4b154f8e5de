/*
 * Unlike WXEntryActivity, this screen extends BaseActivity. Its initWx supplies iwxapi, and its
 * statics carry the order across to this callback. payOrderNo names the order, and payFromOrder
 * decides between opening the finished page and showing a toast. Every answer, of any type, ends
 * with finish().
 */
package com.school.mg.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.school.mg.baseActivity.BaseActivity;
import com.school.mg.ui.order.PayFinishedActivity;
import com.school.mg.utils.ToastUtils;
import com.school.mg.utils.event.FirstEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat Pay's result callback: the WeChat app starts it with the response to the PayReq that
 * BaseActivity.toWxPay sent, for the order kept in BaseActivity.payOrderNo. Success posts
 * FirstEvent 1000 (the order page closes, the order lists and detail reload) and, for a payment
 * started on the order page, opens the payment-finished page.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initWx must run first, because handleIntent needs iwxapi.
        initWx();
        iwxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() matching the answer now being handled when an existing instance is
        // reused.
        setIntent(intent);
        iwxapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i("test", "微信支付结果:" + resp.getType() + " " + resp.errCode + " " + BaseActivity.payOrderNo);
        // Only pay answers show anything; answers of other types just close the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // The event is posted before the finished page opens, and the page receives the
                // same order number as the listeners.
                EventBus.getDefault().post(new FirstEvent(1000, BaseActivity.payOrderNo));
                if (BaseActivity.payFromOrder) {
                    PayFinishedActivity.startPayFinishedActivity(mContext, BaseActivity.payOrderNo);
                } else {
                    ToastUtils.show(mContext, "支付成功");
                }
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ToastUtils.show(mContext, "支付已取消");
            } else {
                ToastUtils.show(mContext, "支付失败");
            }
        }
        finish();
    }
}
