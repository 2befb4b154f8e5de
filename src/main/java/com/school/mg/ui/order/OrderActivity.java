/*
 * Checkout screen for one goods item: it reads the goods number and quantity from its intent,
 * posts them to "/order/placeOrder" for a preview, and fills the user, organisation and goods
 * views from the reply. Tapping the coupon row fetches usable coupons and opens a picker dialog,
 * whose choice returns through onCouponClickListener and updates coupon_no and the shown totals.
 * The pay button posts "/order", adding the coupon only if one is chosen. If the reply marks the
 * order as paid it opens PayFinishedActivity; otherwise it posts "/pay" and passes the result to
 * toWxPay. An EventBus event with code 1000 closes the screen.
 */
package com.school.mg.ui.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.google.gson.reflect.TypeToken;
import com.school.mg.R;
import com.school.mg.baseActivity.BaseActivity;
import com.school.mg.bean.ListBaseBean;
import com.school.mg.bean.PayInfoBean;
import com.school.mg.bean.PlaceGoodsOrderBean;
import com.school.mg.bean.PlaceOrderBean;
import com.school.mg.bean.UserCouponBean;
import com.school.mg.ui.coupan.CoupanListDialogFragment;
import com.school.mg.ui.order.viewmodel.OrderViewModel;
import com.school.mg.utils.DisplayUtil;
import com.school.mg.utils.LoadingDialog;
import com.school.mg.utils.ToastUtils;
import com.school.mg.utils.event.FirstEvent;
import com.school.mg.utils.http.HttpCallBack;
import com.school.mg.utils.http.HttpListCallBack;
import com.school.mg.utils.http.MgRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description: 下单
 */
public class OrderActivity extends BaseActivity implements View.OnClickListener, CoupanListDialogFragment.onCouponListListener {

    /**
     * Set only by initOrderData from the placeOrder preview. It supplies the amount sent when
     * fetching coupons and the undiscounted total restored when a coupon is cleared.
     */
    private PlaceGoodsOrderBean.DataBean mOrderDetail = null;

    /**
     * Read once from the intent in init and reused by the preview, the coupon dialog and
     * createOrder, each of which sends it under the "goods_id" key.
     */
    private String goods_no = null;

    private String buy_num = null;

    private TextView pay_btn = null;

    private View header_back = null;

    private View coupan_layout = null;

    private TextView tv_coupan_price = null;

    private TextView tv_coupan_count = null;

    private TextView tv_price = null;

    private ImageView iv_author_image = null;

    private TextView tv_username = null;

    private TextView tv_user_mobile = null;

    private ImageView iv_org_image = null;

    private TextView tv_org_title = null;

    private ImageView iv_goods_image = null;

    private TextView tv_goods_title = null;

    private TextView tv_goods_price = null;

    private TextView tv_goods_market_price = null;

    private OrderViewModel orderViewModel = null;

    /**
     * Coupon picked in the dialog; null means none, and createOrder sends it only when it is
     * non-empty.
     */
    private String coupon_no = null;

    /**
     * The Context is cast to Activity so startActivityForResult (request code 100) can be used, so
     * a non-Activity context throws ClassCastException.
     */
    public static void startOrderActivity(Context mContext, String goods_no, String buy_num) {
        Intent intent = new Intent(mContext, OrderActivity.class);
        intent.putExtra("goods_no", goods_no);
        intent.putExtra("buy_num", buy_num);
        ((Activity) mContext).startActivityForResult(intent, 100);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_order;
    }

    @Override
    public void init() {
        // Steps run in a fixed order: the views are looked up before initListener attaches
        // handlers to those fields, and the EventBus registration is made before the preview
        // request is sent.
        goods_no = getIntent().getStringExtra("goods_no");
        buy_num = getIntent().getStringExtra("buy_num");
        Log.i("test", "goods_no:" + goods_no + " " + buy_num);
        orderViewModel = new OrderViewModel();
        initView();
        initListener();
        EventBus.getDefault().register(this);
        initWx();
        getOrderDetail(goods_no, buy_num);
    }

    /**
     * Runs on the main thread because it touches the window. Code 1000 closes the screen with no
     * exit animation; any other code is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent obj) {
        Log.i("test", "接受到消息:" + obj.getCode() + " " + obj.getMsg());
        if (obj.getCode() == 1000) {
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init so the bus does not keep delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    public void initView() {
        coupan_layout = findViewById(R.id.coupan_layout);
        tv_coupan_price = (TextView) findViewById(R.id.tv_coupan_price);
        tv_coupan_count = (TextView) findViewById(R.id.tv_coupan_count);
        pay_btn = (TextView) findViewById(R.id.pay_btn);
        header_back = findViewById(R.id.header_back);
        tv_price = (TextView) findViewById(R.id.tv_price);
        iv_author_image = (ImageView) findViewById(R.id.iv_author_image);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_user_mobile = (TextView) findViewById(R.id.tv_user_mobile);
        iv_org_image = (ImageView) findViewById(R.id.iv_org_image);
        tv_org_title = (TextView) findViewById(R.id.tv_org_title);

        iv_goods_image = (ImageView) findViewById(R.id.iv_goods_image);
        tv_goods_title = (TextView) findViewById(R.id.tv_goods_title);
        tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
        tv_goods_market_price = (TextView) findViewById(R.id.tv_goods_market_price);
    }

    public void initListener() {
        pay_btn.setOnClickListener(this);
        header_back.setOnClickListener(this);
        coupan_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the fields set in initView.
        if (view == pay_btn) {
            createOrder();
        } else if (view == header_back) {
            finish();
        } else if (view == coupan_layout) {
            getUserCounpon();
        }
    }

    @Override
    public void reloadData() {
        // Retry path: it hides the status page and repeats the preview request with the same
        // intent values.
        hidePageView();
        getOrderDetail(goods_no, buy_num);
    }

    /**
     * 获取可用优惠券
     */
    public void getUserCounpon() {
        // Uses the preview's total amount as sent by the server, so the preview must have loaded
        // first.
        String amount = mOrderDetail.getTotal_amount();
        LoadingDialog loadingDialog = LoadingDialog.showLoading(mContext);
        // The TypeToken lets the callback parse a list reply. On success the dialog gets the
        // coupons plus the same goods number and quantity, and its selection comes back through
        // onCouponClickListener.
        orderViewModel.getUserCoupon(amount, new HttpListCallBack<UserCouponBean>(mContext, new TypeToken<ListBaseBean<UserCouponBean>>() {
        }) {

            @Override
            public void refreshSuccess(List<UserCouponBean> userCouponList) {
                if (loadingDialog != null) loadingDialog.dismiss();
                CoupanListDialogFragment.Builder builder = new CoupanListDialogFragment.Builder(OrderActivity.this);
                builder.setCoupanBeanList(userCouponList);
                builder.setGoods_no(goods_no);
                builder.setBuy_num(buy_num);
                builder.setCouponListListener(OrderActivity.this::onCouponClickListener);
                builder.show();
            }

            @Override
            public void refreshFail(int code, String msg) {
                // The base handling runs first, then the loading dialog is dismissed so it cannot
                // stay on screen after a failure.
                super.refreshFail(code, msg);
                if (loadingDialog != null) loadingDialog.dismiss();
            }
        });
    }


    /**
     * 获取订单详情
     */
    public void getOrderDetail(String goods_no, String buy_num) {
        // The loading dialog is cancelled on every path: success, server refusal and network
        // failure.
        LoadingDialog loadingDialog = LoadingDialog.showLoading(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("goods_id", goods_no);
        params.put("buy_num", buy_num);
        MgRequest.post("/order/placeOrder", params, new HttpCallBack<PlaceGoodsOrderBean>(mContext, PlaceGoodsOrderBean.class) {
            @Override
            public void onSuccess(PlaceGoodsOrderBean o) {
                if (loadingDialog != null) loadingDialog.cancel();
                // A reply the server marks unsuccessful shows the empty page with its message. A
                // transport failure shows the error page instead, and reloadData repeats this
                // request.
                if (o.isSuccess()) {
                    showPageView();
                    initOrderData(o.getData());
                } else showNoData(o.getMsg());
            }

            @Override
            public void onFailure() {
                if (loadingDialog != null) loadingDialog.cancel();
                showError();
            }
        });
    }


    public void initOrderData(PlaceGoodsOrderBean.DataBean dataBean) {
        mOrderDetail = dataBean;
        // Shows the preview total. onCouponClickListener later replaces it with the discounted
        // total or restores it.
        tv_price.setText("￥" + dataBean.getTotal_amount());

        // All three images use centre crop followed by rounded corners, with radii of 30dp for the
        // user, 20dp for the organisation and 5dp for the goods. One default icon serves as the
        // placeholder, the null-URL fallback and the error image.
        RoundedCorners roundedCorners = new RoundedCorners(DisplayUtil.dp2px(mContext, 30));
        RequestOptions options = new RequestOptions().transforms(new CenterCrop(), roundedCorners)
                .placeholder(R.mipmap.icon_def_my_author_image).fallback(R.mipmap.icon_def_my_author_image).error(R.mipmap.icon_def_my_author_image);
        Glide.with(this)
                .load(dataBean.getUser_info().getPortrait())
                .apply(options)
                .into(iv_author_image);
        tv_username.setText(dataBean.getUser_info().getUsername());
        tv_user_mobile.setText(dataBean.getUser_info().getCellphone());

        roundedCorners = new RoundedCorners(DisplayUtil.dp2px(mContext, 20));
        options = new RequestOptions().transforms(new CenterCrop(), roundedCorners)
                .placeholder(R.mipmap.icon_def_my_author_image).fallback(R.mipmap.icon_def_my_author_image).error(R.mipmap.icon_def_my_author_image);
        Glide.with(this)
                .load(dataBean.getOrg_info().getPortrait())
                .apply(options)
                .into(iv_org_image);
        tv_org_title.setText(dataBean.getOrg_info().getUsername());

        roundedCorners = new RoundedCorners(DisplayUtil.dp2px(mContext, 5));
        options = new RequestOptions().transforms(new CenterCrop(), roundedCorners)
                .placeholder(R.mipmap.icon_def_my_author_image).fallback(R.mipmap.icon_def_my_author_image).error(R.mipmap.icon_def_my_author_image);
        Glide.with(this)
                .load(dataBean.getGoods_image())
                .apply(options)
                .into(iv_goods_image);
        tv_goods_title.setText(dataBean.getName());
        tv_goods_price.setText("￥" + dataBean.getGoods_amount());
        // The market price string is parsed as a double. For example, "59.00" shows a
        // struck-through "￥59.00", while "0" or a negative value hides the view. A null or
        // non-numeric string throws instead.
        if (Double.parseDouble(mOrderDetail.getMarket_price()) > 0) {
            String price = "￥" + dataBean.getMarket_price();
            Spannable spannableString = new SpannableString(price);
            StrikethroughSpan span = new StrikethroughSpan();
            // The strike covers the whole string, including the currency sign.
            spannableString.setSpan(span, 0, price.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_goods_market_price.setText(spannableString);
            tv_goods_market_price.setVisibility(View.VISIBLE);
        } else {
            tv_goods_market_price.setVisibility(View.GONE);
        }
    }

    /**
     * 生成订单
     */
    public void createOrder() {
        // This dialog lives across two requests: it is handed to toPay so it stays visible until
        // "/pay" replies, and every branch that ends the flow cancels it.
        LoadingDialog loadingDialog = LoadingDialog.showLoading(this);
        Map<String, String> params = new HashMap<>();
        params.put("goods_id", goods_no);
        params.put("buy_num", buy_num);
        if (!TextUtils.isEmpty(coupon_no)) {
            params.put("coupon_no", coupon_no);
        }
        MgRequest.post("/order", params, new HttpCallBack<PlaceOrderBean>(mContext, PlaceOrderBean.class) {
            @Override
            public void onSuccess(PlaceOrderBean o) {
                if (o.isSuccess()) {
                    String order_no = o.getData().getOrder_no();
                    // When the server reports is_pay true, no payment request is made and the
                    // screen goes straight to the finished page with the new order number.
                    if (o.getData().getIs_pay()) {
                        if (loadingDialog != null) loadingDialog.cancel();
                        PayFinishedActivity.startPayFinishedActivity(mContext, order_no);
                    } else {
                        toPay(loadingDialog, order_no);
                    }
                } else {
                    // A server refusal cancels the dialog and shows the server's message. A
                    // network failure shows a generic network error instead.
                    if (loadingDialog != null) loadingDialog.cancel();
                    ToastUtils.show(mContext, o.getMsg());
                }
            }

            @Override
            public void onFailure() {
                if (loadingDialog != null) loadingDialog.cancel();
                ToastUtils.show(mContext, R.string.network_error);
            }
        });
    }

    /**
     * 支付
     *
     * @param order_no
     */
    public void toPay(LoadingDialog loadingDialog, String order_no) {
        Map<String, String> params = new HashMap<>();
        params.put("order_no", order_no);
        // The payment type is always sent as "1"; the caller cannot choose another.
        params.put("pay_type", "1");
        MgRequest.post("/pay", params, new HttpCallBack<PayInfoBean>(mContext, PayInfoBean.class) {
            @Override
            public void onSuccess(PayInfoBean o) {
                // The dialog is cancelled before the branch, so both outcomes leave no spinner
                // behind.
                if (loadingDialog != null) loadingDialog.cancel();
                if (o.isSuccess()) {
                    // Passes the payment data, the flag true and the order number to toWxPay.
                    toWxPay(o.getData(), true, order_no);
                } else {
                    ToastUtils.show(mContext, o.getMsg());
                }
            }

            @Override
            public void onFailure() {
                if (loadingDialog != null) loadingDialog.cancel();
                ToastUtils.show(mContext, R.string.network_error);
            }
        });
    }

    @Override
    public void onCouponClickListener(String coupan_no, PlaceGoodsOrderBean dataBean) {
        if (dataBean != null) {
            coupon_no = coupan_no;
            tv_coupan_count.setVisibility(View.VISIBLE);
            tv_coupan_count.setText("已选1张");
            tv_coupan_price.setText("-￥" + dataBean.getData().getCoupon_money());
            tv_price.setText("￥" + dataBean.getData().getTotal_amount());
        } else {
            coupon_no = null;
            tv_coupan_count.setVisibility(View.GONE);
            tv_coupan_count.setText("");
            tv_coupan_price.setText("");
            tv_price.setText("￥" + mOrderDetail.getTotal_amount());
        }

    }
}
