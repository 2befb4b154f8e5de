/*
 * Shows one order's details in either a buyer view or a seller view, chosen by the launching
 * intent. onCreate binds the views, registers with EventBus and starts the first fetch.
 * getOrderDetail switches between the content layout and an error layout that has a retry button,
 * and a successful fetch lets initOrderData fill every field and choose what the bottom button
 * does. Buyers can pay an unpaid order through toPay and toWxPay, or view the verify code; sellers
 * enter a code that onVerifyCode submits before reloading. All of these calls share the order
 * number and seller flag read in onCreate.
 */
package com.school.mg.ui.my.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.school.mg.R;
import com.school.mg.baseActivity.BaseActivity;
import com.school.mg.bean.BaseBean;
import com.school.mg.bean.OrderDetailBean;
import com.school.mg.bean.PayInfoBean;
import com.school.mg.dialog.OrgVerifyCodeDialog;
import com.school.mg.dialog.VerifyCodeDialog;
import com.school.mg.utils.DisplayUtil;
import com.school.mg.utils.LoadingDialog;
import com.school.mg.utils.TimeFormatUtils;
import com.school.mg.utils.ToastUtils;
import com.school.mg.utils.event.FirstEvent;
import com.school.mg.utils.http.HttpCallBack;
import com.school.mg.utils.http.MgRequest;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this in onCreate, and used as the context for requests, dialogs, toasts and the
     * dp-to-pixel conversion.
     */
    private Context mContext = null;

    /**
     * Order number taken from the launching intent; each reload, toPay and the buyer's pay button
     * reuse it.
     */
    private String order_no = null;

    /**
     * Selects the seller view, which changes the seller_type query value and the bottom-button
     * branch in initOrderData; it is false when the extra is absent.
     */
    private boolean isSeller = false;

    /**
     * Starts the screen with request code 100 so the caller's onActivityResult runs when it
     * finishes; the cast means mContext must be an Activity.
     */
    public static void startOrderDetailActivity(Context mContext, String order_no,boolean isSeller) {
        Intent intent = new Intent(mContext, OrderDetailActivity.class);
        intent.putExtra("order_no",order_no);
        intent.putExtra("isSeller",isSeller);
        ((Activity) mContext).startActivityForResult(intent, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        mContext = this;
        // The extras are read before initView and the first fetch, because getOrderDetail and the
        // button listeners read these fields.
        order_no = getIntent().getStringExtra("order_no");
        isSeller = getIntent().getBooleanExtra("isSeller",false);
        initView();
        initListener();
        initWx();
        // Registered before the first request and unregistered in onDestroy, so a payment event
        // that arrives while the screen exists triggers a reload.
        EventBus.getDefault().register(this);
        getOrderDetail(order_no);
    }

    /**
     * FirstEvent 1000: a WeChat payment finished (WXPayEntryActivity), so the state is reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {
        Log.i("test", "接受到消息:" + event.getCode() + " " + event.getMsg());
        // Any other code is ignored; the reload reuses the order number from the intent.
        if (event.getCode() == 1000) getOrderDetail(order_no);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * These views stay null until initView binds them, so initView must run before initListener or
     * any fetch.
     */
    private TextView pay_btn = null;
    private View header_back = null;
    private View pay_type_layout = null;
    private View coupon_money_layout = null;
    private ImageView iv_author_image = null;
    private TextView tv_username = null;
    private TextView tv_user_mobile = null;
    private ImageView iv_org_image = null;
    private TextView tv_org_name = null;
    private TextView tv_order_pay_status = null;
    private ImageView iv_goods_image = null;
    private TextView tv_goods_title = null;
    private TextView tv_goods_price = null;
    private TextView tv_order_price = null;
    private TextView tv_order_no = null;
    private TextView tv_order_create_time = null;

    private TextView tv_order_pay_type = null;
    private TextView tv_order_pay_time = null;

    private TextView tv_coupon_money = null;

    private View bottom_layout = null;

    private View page_content_layout = null;
    private View error_layout = null;
    private View refresh_data_btn = null;

    public void initView() {
        pay_btn = findViewById(R.id.pay_btn);
        header_back = findViewById(R.id.header_back);
        pay_type_layout = findViewById(R.id.pay_type_layout);
        coupon_money_layout = findViewById(R.id.coupon_money_layout);
        page_content_layout = findViewById(R.id.page_content_layout);
        error_layout = findViewById(R.id.error_layout);
        refresh_data_btn = findViewById(R.id.refresh_data_btn);
        // The content stays hidden until a successful fetch makes it visible, so an empty or
        // half-filled page is never shown.
        page_content_layout.setVisibility(View.GONE);
        iv_author_image = findViewById(R.id.iv_author_image);
        tv_username = findViewById(R.id.tv_username);
        tv_user_mobile = findViewById(R.id.tv_user_mobile);

        iv_org_image = findViewById(R.id.iv_org_image);
        tv_org_name = findViewById(R.id.tv_org_name);
        tv_order_pay_status = findViewById(R.id.tv_order_pay_status);

        iv_goods_image = findViewById(R.id.iv_goods_image);
        tv_goods_title = findViewById(R.id.tv_goods_title);
        tv_goods_price = findViewById(R.id.tv_goods_price);

        tv_order_price = findViewById(R.id.tv_order_price);
        tv_order_no = findViewById(R.id.tv_order_no);
        tv_order_create_time = findViewById(R.id.tv_order_create_time);

        tv_order_pay_type = findViewById(R.id.tv_order_pay_type);
        tv_order_pay_time = findViewById(R.id.tv_order_pay_time);

        tv_coupon_money = findViewById(R.id.tv_coupon_money);

        bottom_layout = findViewById(R.id.bottom_layout);

    }

    public void initListener() {
        // pay_btn gets no listener here; initOrderData attaches one that matches the order state
        // on each load.
        header_back.setOnClickListener(this);
        refresh_data_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == header_back) {
            finish();
        } else if (view == refresh_data_btn) {
            // The retry button in the error layout repeats the same fetch for the same order.
            getOrderDetail(order_no);
        }
    }


    /**
     * 获取订单详情
     */
    public void getOrderDetail(String order_no) {
        // Each call opens its own loading dialog, and both callbacks dismiss it before touching
        // the views.
        LoadingDialog loadingDialog = LoadingDialog.showLoading(mContext);
        Map<String, String> request_data = new HashMap<>();
        // A seller sends "3" and a buyer sends "1"; for example, a buyer viewing order ABC123
        // requests /order/ABC123 with seller_type=1.
        request_data.put("seller_type",isSeller? "3":"1");
        MgRequest.get("/order/" + order_no, request_data, new HttpCallBack<OrderDetailBean>(mContext, OrderDetailBean.class) {
            @Override
            public void onSuccess(OrderDetailBean result) {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                // A reply whose isSuccess is false shows the server's message and the error
                // layout, just like a network failure apart from the toast text.
                if (result.isSuccess()) {
                    page_content_layout.setVisibility(View.VISIBLE);
                    error_layout.setVisibility(View.GONE);
                    initOrderData(result.getData());
                } else {
                    ToastUtils.show(mContext, result.getMsg());
                    page_content_layout.setVisibility(View.GONE);
                    error_layout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure() {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                page_content_layout.setVisibility(View.GONE);
                error_layout.setVisibility(View.VISIBLE);
                ToastUtils.show(mContext, R.string.network_error);
            }
        });
    }

    /**
     * Runs after every successful fetch, including reloads after paying or verifying, so each view
     * it can hide is also made visible again in the opposite branch; otherwise a row hidden by an
     * earlier load would stay hidden.
     */
    public void initOrderData(OrderDetailBean.DataBean dataBean) {

        // The avatar, the organisation image and the goods image all use a center crop with
        // rounded corners of 30, 20 and 5 dp, converted to pixels. The same default mipmap covers
        // loading, a null URL and a load error.
        RoundedCorners conedCorners = new RoundedCorners(DisplayUtil.dp2px(mContext, 30));
        RequestOptions conedOptions = new RequestOptions().transforms(new CenterCrop(), conedCorners).placeholder(R.mipmap.icon_def_my_author_image).fallback(R.mipmap.icon_def_my_author_image).error(R.mipmap.icon_def_my_author_image);
        Glide.with(this).load(dataBean.getUser_info().getPortrait()).apply(conedOptions).into(iv_author_image);
        tv_username.setText(dataBean.getUser_info().getUsername());
        tv_user_mobile.setText(dataBean.getUser_info().getCellphone());

        RoundedCorners orgconedCorners = new RoundedCorners(DisplayUtil.dp2px(mContext, 20));
        RequestOptions orgconedOptions = new RequestOptions().transforms(new CenterCrop(), orgconedCorners).placeholder(R.mipmap.icon_def_my_author_image).fallback(R.mipmap.icon_def_my_author_image).error(R.mipmap.icon_def_my_author_image);

        Glide.with(this).load(dataBean.getOrg_info().getPortrait()).apply(orgconedOptions).into(iv_org_image);
        tv_org_name.setText(dataBean.getOrg_info().getOrg_name());

        RoundedCorners goodsconedCorners = new RoundedCorners(DisplayUtil.dp2px(mContext, 5));
        RequestOptions goodsconedOptions = new RequestOptions().transforms(new CenterCrop(), goodsconedCorners).placeholder(R.mipmap.icon_def_my_author_image).fallback(R.mipmap.icon_def_my_author_image).error(R.mipmap.icon_def_my_author_image);

        Glide.with(this).load(dataBean.getGoods_image()).apply(goodsconedOptions).into(iv_goods_image);
        tv_goods_title.setText(dataBean.getGoods_name());

        // The pay amount is shown as the raw string from the server, without the ￥ prefix that the
        // market price gets.
        tv_order_price.setText(dataBean.getPay_amount());

        // The market price must parse as a number. A value above zero is shown struck through with
        // a ￥ prefix, so "99.00" becomes "￥99.00" with the span over all 6 characters; zero or
        // less hides the view.
        if (Double.parseDouble(dataBean.getGoods_market_price()) > 0) {
            String goods_market_price = "￥" + dataBean.getGoods_market_price();
            Spannable spanOriginPrice = new SpannableString(goods_market_price);
            StrikethroughSpan strikethroughSpan_origin = new StrikethroughSpan();
            spanOriginPrice.setSpan(strikethroughSpan_origin, 0, goods_market_price.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_goods_price.setText(spanOriginPrice);
            tv_goods_price.setVisibility(View.VISIBLE);
        } else {
            tv_goods_price.setVisibility(View.GONE);
        }

        tv_order_no.setText(dataBean.getOrder_no());
        tv_order_create_time.setText(TimeFormatUtils.fromDate(dataBean.getCreated_at()));
        tv_order_pay_status.setText(dataBean.getState_name());

        // The payment-method row appears only when pay_msg is non-empty.
        if (!TextUtils.isEmpty(dataBean.getPay_msg())) {
            pay_type_layout.setVisibility(View.VISIBLE);
            tv_order_pay_type.setText(dataBean.getPay_msg());
        }else{
            pay_type_layout.setVisibility(View.GONE);
        }

        // The isEmpty check comes first, so parseDouble never sees a null or empty string; a
        // coupon of 0 or less hides the row.
        if(!TextUtils.isEmpty(dataBean.getCoupon_money())&&Double.parseDouble(dataBean.getCoupon_money())>0){
            coupon_money_layout.setVisibility(View.VISIBLE);
            tv_coupon_money.setText(String.valueOf(dataBean.getCoupon_money()));
        }else
            coupon_money_layout.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(dataBean.getPay_time())) {
            tv_order_pay_time.setText(TimeFormatUtils.fromDate(dataBean.getPay_time()));
        }

        // For a seller, state 20 hides the button and every other state offers the verify action.
        if(isSeller){
            if(dataBean.getState()==20){
                bottom_layout.setVisibility(View.GONE);
            }else{
                bottom_layout.setVisibility(View.VISIBLE);
                pay_btn.setText("核销");
                pay_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog gets the order number and the order's own verify code. The
                        // code the user enters comes back through the listener and is submitted by
                        // onVerifyCode.
                        OrgVerifyCodeDialog verifyCodeDialog = new OrgVerifyCodeDialog(mContext,dataBean.getOrder_no(),dataBean.getVerify_code());
                        verifyCodeDialog.setOnVerifyListener(new OrgVerifyCodeDialog.OnVerifyListener() {
                            @Override
                            public void onVerifyListener(String verify_code) {
                                onVerifyCode(dataBean.getOrder_no(),verify_code);
                            }
                        });
                        verifyCodeDialog.show();
                    }
                });
            }
        }else{
            Log.i("test","买家"+dataBean.getState()+" "+dataBean.getIs_can_pay());
            // For a buyer, the pay action appears only when state is 0 and is_can_pay is 1. State
            // 10 shows the verify code, and every other combination hides the button.
            if(dataBean.getState()==0&&dataBean.getIs_can_pay()==1){
                Log.i("test","data.getState() == 0 && data.getIs_can_pay()");
                bottom_layout.setVisibility(View.VISIBLE);
                pay_btn.setText("付款");
                pay_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This passes the order_no field from the intent, not the number in
                        // dataBean.
                        toPay(order_no);
                    }
                });
            }else if(dataBean.getState()==10){
                bottom_layout.setVisibility(View.VISIBLE);
                pay_btn.setText("核销码");
                pay_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This only displays the code; nothing is sent to the server.
                        new VerifyCodeDialog(mContext,dataBean.getVerify_code()).show();
                    }
                });
            }else{
                bottom_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Submits the entered code as a PUT to the same /order/ path that getOrderDetail reads. The
     * server's message is shown whether or not the call succeeds, but only success reloads the
     * order, so the new state can hide or change the button.
     */
    public void onVerifyCode(String order_no,String verify_code){
        Log.i("test","verify_code submitted");
        LoadingDialog loadingDialog = LoadingDialog.showLoading(mContext);
        Map<String, String> request_data = new HashMap<>();
        request_data.put("verify_code",verify_code);
        MgRequest.put("/order/" + order_no, request_data,new HttpCallBack<BaseBean>(mContext,BaseBean.class) {
            @Override
            public void onSuccess(BaseBean result) {
                if(loadingDialog!=null){
                    loadingDialog.cancel();
                }
                if(result.isSuccess()){
                    getOrderDetail(order_no);
                }
                ToastUtils.show(mContext,result.getMsg());
            }
            @Override
            public void onFailure() {
                if(loadingDialog!=null){
                    loadingDialog.cancel();
                }
                ToastUtils.show(mContext,R.string.network_error);
            }
        });
    }

    /**
     * 获取支付信息
     */
    public void toPay(String order_no) {
        // Requests payment data for this order, with pay_type always sent as "1".
        LoadingDialog loadingDialog = LoadingDialog.showLoading(mContext);
        Map<String, String> request_data = new HashMap<>();
        request_data.put("order_no", order_no);
        request_data.put("pay_type", "1");
        MgRequest.post("/pay", request_data, new HttpCallBack<PayInfoBean>(mContext, PayInfoBean.class) {
            @Override
            public void onSuccess(PayInfoBean result) {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                if (result.isSuccess()) {
                    // On success the payment data goes to toWxPay with false and the order number.
                    // The page itself reloads later through the 1000 event, not here.
                    toWxPay(result.getData(),false, order_no);
                } else {
                    ToastUtils.show(mContext, result.getMsg());
                }
            }

            @Override
            public void onFailure() {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                ToastUtils.show(mContext, R.string.network_error);
            }
        });
    }

}
