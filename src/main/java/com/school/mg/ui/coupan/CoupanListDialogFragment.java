/*
 * Shows the user's coupons in a dialog that fills the screen from the bottom, lets the user pick
 * one, and on confirm posts the pick with the goods id and quantity to the order endpoint. The
 * result goes back through onCouponListListener. The nested Builder gathers the list, goods
 * number, quantity and listener and copies them onto a new fragment in build(). show() then
 * commits that fragment through showAllowingStateLoss. The adapter reports each pick through
 * onItemClickListener, which stores it in mUserCouponBean, and the confirm button reads that field
 * to decide whether an order request is needed.
 */
package com.school.mg.ui.coupan;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.mg.easeim.section.base.BaseDialogFragment;
import com.school.mg.R;
import com.school.mg.bean.PlaceGoodsOrderBean;
import com.school.mg.bean.UserCouponBean;
import com.school.mg.ui.coupan.adapter.CoupanListAdapter;
import com.school.mg.utils.LoadingDialog;
import com.school.mg.utils.ToastUtils;
import com.school.mg.utils.http.HttpCallBack;
import com.school.mg.utils.http.MgRequest;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoupanListDialogFragment extends BaseDialogFragment implements View.OnClickListener, CoupanListAdapter.ICoupanListItemListener {

    private ImageView iv_close = null;
    private View confirm_btn = null;
    private RecyclerView list = null;

    /**
     * The same list instance the adapter displays and whose check flags it rewrites; null until
     * set, in which case initData closes the dialog.
     */
    private List<UserCouponBean> coupanBeanList = null;

    /**
     * Coupon currently ticked in the adapter, or null when nothing is ticked; confirm reports no
     * coupon when null and posts an order otherwise.
     */
    private UserCouponBean mUserCouponBean = null;

    private onCouponListListener mCouponListListener = null;

    /**
     * Sent unchanged as the goods_id request parameter.
     */
    private String goods_no = null;

    /**
     * Sent unchanged as the buy_num request parameter.
     */
    private String buy_num = null;


    @Override
    public int getLayoutId() {
        return R.layout.coupan_list_fragment_dialog_base;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//设置window背景透明
            window.setAttributes(layoutParams);

            //设置Margin
            View view = getView();
            if (view != null) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params instanceof FrameLayout.LayoutParams) {
                    int top = (int) EaseCommonUtils.dip2px(mContext, 200);
                    ((FrameLayout.LayoutParams) params).setMargins(0, top, 0, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Commits with commitAllowingStateLoss so the dialog can be shown even after the activity has
     * saved its state. The private DialogFragment flags are set by reflection: mDismissed false
     * and mShownByMe true before the add, mViewDestroyed false after it, and mBackStackId after
     * the commit. Each field has its own try block, so if one field is not found only that step is
     * skipped and the rest still run. Returns the commit's identifier.
     */
    public int showAllowingStateLoss(FragmentTransaction transaction, String tag) {
        Class cls = null;
        Field field = null;
        try {
            cls = DialogFragment.class;
            field = cls.getDeclaredField("mDismissed");
            field.setAccessible(true);
            field.set(this, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            cls = DialogFragment.class;
            field = cls.getDeclaredField("mShownByMe");
            field.setAccessible(true);
            field.set(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }


        // The Builder passes a null tag, so a dialog shown that way cannot be looked up by tag
        // later.
        transaction.add(this, tag);
        try {
            cls = DialogFragment.class;
            field = cls.getDeclaredField("mViewDestroyed");
            field.setAccessible(true);
            field.set(this, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // commitAllowingStateLoss returns a negative number unless the transaction was added to
        // the back stack, which the Builder's transaction never is.
        int mBackStackId = transaction.commitAllowingStateLoss();
        try {
            cls = DialogFragment.class;
            field = cls.getDeclaredField("mBackStackId");
            field.setAccessible(true);
            field.set(this, mBackStackId);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return mBackStackId;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        iv_close = findViewById(R.id.iv_close);
        list = findViewById(R.id.list);
        confirm_btn = findViewById(R.id.confirm_btn);
    }

    @Override
    public void initListener() {
        iv_close.setOnClickListener(this);
        confirm_btn.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // A dialog that the system recreated has lost the list and listener its Builder set, so
        // it closes instead of showing nothing to choose from.
        if (coupanBeanList == null) {
            dismissAllowingStateLoss();
            return;
        }
        Log.i("test", "initData:" + coupanBeanList.size());
        // The adapter gets this exact list, so the check flags it sets stay on the caller's beans
        // after the dialog closes.
        CoupanListAdapter adapter = new CoupanListAdapter(getContext(), this, coupanBeanList);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                onCancelClick(view);
                break;
            case R.id.confirm_btn:
                // With no coupon ticked, the dialog closes and reports (null, null), but only when
                // a listener is set; without one, the button does nothing.
                if (mUserCouponBean == null) {
                    if (mCouponListListener != null) {
                        dismiss();
                        mCouponListListener.onCouponClickListener(null, null);
                    }
                } else {
                    // With a coupon ticked, the server must accept the order before the dialog
                    // closes.
                    getOrderCouponDetai();
                }
                break;
        }
    }

    /**
     * Requires mUserCouponBean to be non-null. A loading dialog is shown first and dismissed in
     * both callbacks. A network failure shows network_error and leaves the dialog open. A response
     * whose isSuccess is false shows the server's message and also leaves it open, so the user can
     * pick another coupon.
     */
    public void getOrderCouponDetai() {
        final LoadingDialog loadingDialog = LoadingDialog.showLoading(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("coupon_no", mUserCouponBean.getCoupon_no());
        params.put("goods_id", goods_no);
        params.put("buy_num", buy_num);

        MgRequest.post("/order/placeOrder", params, new HttpCallBack<PlaceGoodsOrderBean>(mContext, PlaceGoodsOrderBean.class) {
            @Override
            public void onFailure() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                ToastUtils.show(mContext, R.string.network_error);
            }

            @Override
            public void onSuccess(PlaceGoodsOrderBean item) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                if (item.isSuccess()) {

                    // The dialog closes before the listener runs, in the same order as the
                    // no-coupon path.
                    dismiss();
                    if (mCouponListListener != null) {
                        mCouponListListener.onCouponClickListener(mUserCouponBean.getCoupon_no(), item);
                    }
                } else {
                    ToastUtils.show(mContext, item.getMsg());
                }
            }
        });
    }


    public List<UserCouponBean> getCoupanBeanList() {
        return coupanBeanList;
    }

    public void setCoupanBeanList(List<UserCouponBean> coupanBeanList) {
        this.coupanBeanList = coupanBeanList;
    }

    /**
     * Closes without calling the listener, so the caller gets no callback for a cancel.
     */
    public void onCancelClick(View view) {
        dismiss();
    }

    @Override
    public void onItemClickListener(UserCouponBean userCouponBean) {
        // Receives null when the user unticks the current coupon, which makes confirm report no
        // coupon.
        this.mUserCouponBean = userCouponBean;
    }

    /**
     * setGoods_no and setBuy_num return the Builder for chaining, but setCouponListListener and
     * setCoupanBeanList return void, so they must be called as separate statements.
     */
    public static class Builder {

        public AppCompatActivity context;

        private List<UserCouponBean> coupanBeanList = null;

        private String goods_no = null;

        private String buy_num = null;

        private onCouponListListener mCouponListListener = null;

        public Builder(AppCompatActivity context) {
            this.context = context;
        }

        /**
         * Values are copied onto the fragment as references; the list is not copied.
         */
        public CoupanListDialogFragment build() {
            CoupanListDialogFragment fragment = getFragment();
            fragment.setCoupanBeanList(coupanBeanList);
            fragment.setGoods_no(goods_no);
            fragment.setBuy_num(buy_num);
            fragment.setCouponListListener(mCouponListListener);
            return fragment;
        }

        public List<UserCouponBean> getCoupanBeanList() {
            return coupanBeanList;
        }

        public Builder setGoods_no(String goods_no) {
            this.goods_no = goods_no;
            return this;
        }


        public Builder setBuy_num(String buy_num) {
            this.buy_num = buy_num;
            return this;
        }

        public void setCouponListListener(onCouponListListener mCouponListListener) {
            this.mCouponListListener = mCouponListListener;
        }

        public void setCoupanBeanList(List<UserCouponBean> coupanBeanList) {
            this.coupanBeanList = coupanBeanList;
        }

        /**
         * Protected so that a subclass can supply its own fragment instance, which build() then
         * fills.
         */
        protected CoupanListDialogFragment getFragment() {
            return new CoupanListDialogFragment();
        }

        /**
         * Builds the fragment, opens a fade transaction on the activity's support fragment manager
         * and shows the dialog with a null tag, returning the shown fragment.
         */
        public CoupanListDialogFragment show() {
            CoupanListDialogFragment dialog = build();
            FragmentTransaction transaction = getTransaction();
            dialog.showAllowingStateLoss(transaction, null);
            return dialog;
        }

        private FragmentTransaction getTransaction() {
            FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            return transaction;
        }

    }

    public void setCouponListListener(onCouponListListener mCouponListListener) {
        this.mCouponListListener = mCouponListListener;
    }

    /**
     * couponNo and item are both null when the user confirms without a coupon. Otherwise they are
     * the chosen coupon number and the order result the server accepted.
     */
    public interface onCouponListListener {
        void onCouponClickListener(String couponNo, PlaceGoodsOrderBean item);
    }

    public String getGoods_no() {
        return goods_no;
    }

    public void setGoods_no(String goods_no) {
        this.goods_no = goods_no;
    }

    public String getBuy_num() {
        return buy_num;
    }

    public void setBuy_num(String buy_num) {
        this.buy_num = buy_num;
    }
}
