/*
 * Shows the seller side of the order list. It is built like the buyer tab but with isSeller true
 * and seller_type 3. Tapping an order opens its detail in seller mode. The verification tap opens
 * an OrgVerifyCodeDialog; the code entered there goes to onVerifyCode, which sends it with a PUT
 * to /order/{orderNo}. The list is refreshed only when the server reports success. The pay and
 * organisation taps keep the base class's empty handlers.
 */
package com.school.mg.ui.my.order.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.school.mg.R;
import com.school.mg.bean.BaseBean;
import com.school.mg.bean.OrderListBean;
import com.school.mg.config.Const;
import com.school.mg.dialog.OrgVerifyCodeDialog;
import com.school.mg.ui.my.order.OrderDetailActivity;
import com.school.mg.utils.LoadingDialog;
import com.school.mg.utils.ToastUtils;
import com.school.mg.utils.http.HttpCallBack;
import com.school.mg.utils.http.ListViewCallBack;
import com.school.mg.utils.http.MgRequest;

import java.util.HashMap;
import java.util.Map;

public class SellerOrderItemFragment extends BaseOrderItemFragment {

    private String orderType = null;

    public static SellerOrderItemFragment newInstance(String orderType) {
        SellerOrderItemFragment oif = new SellerOrderItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orderType", orderType);
        // Setting isSeller true here is what makes the base class build the adapter in seller
        // mode.
        bundle.putBoolean("isSeller",true);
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
        Map<String,String> map = new ArrayMap<>();
        map.put("page",String.valueOf(page));
        map.put("page_size",Const.PAGE_SIZE);
        // seller_type "3" is the only request field that differs from the buyer tab, which sends
        // "1".
        map.put("seller_type","3");
        if (!TextUtils.isEmpty(orderType)) {
            map.put("state",orderType);
        }
        MgRequest.get("/order",map, CallBack);
    }

    @Override
    public void onOrderItemClick(OrderListBean data) {
        OrderDetailActivity.startOrderDetailActivity(mContext,data.getOrder_no(),true);
    }

    @Override
    public void onVerificationItemClick(OrderListBean data) {
        // The dialog is given both the order number and its stored verify code, and it reports the
        // code the user enters through the listener.
        OrgVerifyCodeDialog dialog = new OrgVerifyCodeDialog(mContext,data.getOrder_no(),data.getVerify_code());
        dialog.setOnVerifyListener(new OrgVerifyCodeDialog.OnVerifyListener() {
            @Override
            public void onVerifyListener(String code) {
                // The order number comes from the clicked item held by the closure, not from the
                // dialog, so the PUT targets the order that was tapped.
                onVerifyCode(data.getOrder_no(),code);
            }
        });
        dialog.show();
    }

    public void onVerifyCode(String orderNo,String verifyCode) {
        // The log line records only that a submit happened, not the code itself.
        Log.i("test","verify_code submitted");
        LoadingDialog loadingDialog = LoadingDialog.showLoading(mContext);
        Map<String,String> map = new HashMap<>();
        map.put("verify_code",verifyCode);
        // The order number becomes the last path segment, and the entered code is the only body
        // field.
        MgRequest.put("/order/"+orderNo,map,new HttpCallBack<BaseBean>(mContext, BaseBean.class) {

            @Override
            public void onSuccess(BaseBean bean) {
                if (loadingDialog != null) loadingDialog.cancel();
                // Only an accepted code reloads the list through autoRefresh. The server message
                // is shown in both cases, so a rejected code still shows its reason.
                if (bean.isSuccess()) {
                    autoRefresh();
                }
                ToastUtils.show(mContext,bean.getMsg());
            }

            @Override
            public void onFailure() {
                if (loadingDialog != null) loadingDialog.cancel();
                // A transport failure leaves the list unchanged and shows the generic network
                // error.
                ToastUtils.show(mContext,R.string.network_error);
            }
        });
    }

    @Override
    public String getName() {
        return "SellerOrderItemFragment";
    }
}
