/*
 * Shows the buyer side of the order list, one tab per order state. newInstance stores the state
 * filter with isSeller false, and onCreate reads the filter back. onLoadData then fetches pages of
 * /order with seller_type 1. Tapping an order opens its detail in buyer mode. Tapping pay posts
 * the order number to /pay and passes the reply to the hosting BaseActivity's toWxPay. The
 * verification tap shows the order's verify code in a VerifyCodeDialog.
 */
package com.school.mg.ui.my.order.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.school.mg.R;
import com.school.mg.baseActivity.BaseActivity;
import com.school.mg.bean.OrderListBean;
import com.school.mg.bean.PayInfoBean;
import com.school.mg.config.Const;
import com.school.mg.dialog.VerifyCodeDialog;
import com.school.mg.ui.my.order.OrderDetailActivity;
import com.school.mg.utils.LoadingDialog;
import com.school.mg.utils.ToastUtils;
import com.school.mg.utils.http.HttpCallBack;
import com.school.mg.utils.http.ListViewCallBack;
import com.school.mg.utils.http.MgRequest;

import java.util.HashMap;
import java.util.Map;

public class OrderItemFragment extends BaseOrderItemFragment {

    private String orderType = null;

    /**
     * A null or empty orderType means no filter, because onLoadData then leaves out the state
     * parameter.
     */
    public static OrderItemFragment newInstance(String orderType) {
        OrderItemFragment oif = new OrderItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orderType", orderType);
        bundle.putBoolean("isSeller",false);
        oif.setArguments(bundle);
        return oif;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read back from the arguments, which the system keeps when it recreates the fragment.
        orderType = getArguments().getString("orderType");
    }

    @Override
    public void onLoadData(int page, ListViewCallBack CallBack) {
        // page comes from the list loader through the base class, and page_size is the same for
        // every request.
        Map<String,String> map = new ArrayMap<>();
        map.put("page",String.valueOf(page));
        map.put("page_size",Const.PAGE_SIZE);
        map.put("seller_type","1");
        // For example, orderType "2" sends state=2, while null or "" sends no state, so orders in
        // every state are listed.
        if (!TextUtils.isEmpty(orderType)) {
            map.put("state",orderType);
        }
        MgRequest.get("/order",map, CallBack);
    }

    @Override
    public void onOrderItemClick(OrderListBean data) {
        // false opens the detail as the buyer; the seller tab passes true for the same call.
        OrderDetailActivity.startOrderDetailActivity(mContext,data.getOrder_no(),false);
    }

    @Override
    public void onPayItemClick(OrderListBean data) {
        String order_no = data.getOrder_no();
        toPay(order_no);
    }

    public void toPay(String order_no) {

        // The loading dialog is cancelled in both callbacks, so it closes whether the request
        // succeeds or fails.
        LoadingDialog loadingDialog = LoadingDialog.showLoading(mContext);
        Map<String,String> map = new HashMap<>();
        map.put("order_no",order_no);
        // pay_type is always "1" for this request.
        map.put("pay_type","1");
        MgRequest.post("/pay", map,new HttpCallBack<PayInfoBean>(mContext,PayInfoBean.class) {

            @Override
            public void onSuccess(PayInfoBean payInfoBean) {
                // The dialog is closed first so that it goes away on every path through the branch
                // below.
                if (loadingDialog != null) loadingDialog.cancel();
                // A reply with success false shows the server message and does not start payment,
                // and nor does one that comes after the fragment left its activity.
                if (payInfoBean.isSuccess() && getActivity() != null) {
                    ((BaseActivity)getActivity()).toWxPay(payInfoBean.getData(),false,order_no);
                } else {
                    ToastUtils.show(mContext,payInfoBean.getMsg());
                }
            }

            @Override
            public void onFailure() {
                if (loadingDialog != null) loadingDialog.cancel();
                // Only a transport failure reaches this point, and it shows the generic network
                // error string instead of a server message.
                ToastUtils.show(mContext,R.string.network_error);
            }
        });
    }

    @Override
    public void onVerificationItemClick(OrderListBean data) {
        // The dialog gets only the verify code stored on the clicked order.
        VerifyCodeDialog verifyCodeDialog = new VerifyCodeDialog(mContext,data.getVerify_code());
        verifyCodeDialog.show();
    }

    @Override
    public String getName() {
        return "OrderItemFragment";
    }

    /**
     * The organisation tap is overridden to do nothing on the buyer side.
     */
    @Override
    public void onOrgItemClick(OrderListBean data) {

    }
}
