/*
 * Shows one coupon and lets the user take it. The Builder puts the id into the arguments, and
 * onCreate reads it back. onCreateView binds the views with the take button disabled and starts
 * the GET; a good reply fills the views and enables the button. Taking the coupon posts it, shows
 * a toast with the result and closes on success. Both ways the popup can end, close() and a
 * cancel, post the same FirstEvent, so whatever waits on 5002 runs once the popup is gone.
 */
package com.school.mg.ui.coupan;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.school.mg.R;
import com.school.mg.bean.BaseBean;
import com.school.mg.bean.UserCouponBean;
import com.school.mg.utils.TimeFormatUtils;
import com.school.mg.utils.ToastUtils;
import com.school.mg.utils.event.FirstEvent;
import com.school.mg.utils.http.HttpCallBack;
import com.school.mg.utils.http.MgRequest;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * The start-up "you got a coupon" popup. It loads the coupon its id names
 * (GET /marketing/coupon/{id}), takes it for the user (POST /marketing/receiveCoupon coupon_id),
 * and once closed, taken or not, posts FirstEvent 5002 so that the version check runs.
 */
public class CoupanDialogFragment extends DialogFragment {

    /**
     * Read from the "coupan_id" argument that Builder.show() sets.
     */
    private String coupanId = null;

    /**
     * These views stay null until onCreateView runs; the load reply checks tv_coupan_title for
     * that before touching any of them.
     */
    private TextView tv_coupan_title = null;
    private TextView tv_coupan_price = null;
    private TextView tv_coupan_rule = null;
    private TextView tv_coupan_time = null;
    private View receive_btn = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        coupanId = getArguments() == null ? null : getArguments().getString("coupan_id");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.coupan_fragment_dialog, container, false);
        tv_coupan_title = view.findViewById(R.id.tv_coupan_title);
        tv_coupan_price = view.findViewById(R.id.tv_coupan_price);
        tv_coupan_rule = view.findViewById(R.id.tv_coupan_rule);
        tv_coupan_time = view.findViewById(R.id.tv_coupan_time);
        receive_btn = view.findViewById(R.id.receive_btn);
        // The button stays disabled until the coupon has loaded, so nothing can be taken that was
        // never shown; on a failed load only the close icon is left.
        receive_btn.setEnabled(false);
        receive_btn.setOnClickListener(v -> receiveCoupan());
        view.findViewById(R.id.iv_close).setOnClickListener(v -> close());
        loadCoupan();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The transparent window background lets the layout's own shape show in place of the
        // default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Back or a touch outside ends up here and not in close(); dismissing through close() doesn't
     * call onCancel, so each way out posts the event once.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        EventBus.getDefault().post(new FirstEvent(5002, "coupon"));
    }

    private void close() {
        // dismissAllowingStateLoss is used because close() can run from a network callback after
        // the activity has saved its state.
        dismissAllowingStateLoss();
        EventBus.getDefault().post(new FirstEvent(5002, "coupon"));
    }

    private void loadCoupan() {
        MgRequest.get("/marketing/coupon/" + coupanId, null, new HttpCallBack<CoupanInfoBean>(getContext(), CoupanInfoBean.class) {
            @Override
            public void onSuccess(CoupanInfoBean bean) {
                // Views that are still null mean the fragment has no layout yet; the reply is then
                // dropped and the button stays disabled.
                if (bean.isSuccess() && bean.getData() != null && tv_coupan_title != null) {
                    showCoupan(bean.getData());
                    receive_btn.setEnabled(true);
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    private void showCoupan(UserCouponBean item) {
        tv_coupan_title.setText(item.getTitle());
        // 优惠券类型 1:折扣券,2:立减券
        if (item.getCoupon_type() == 1) {
            // Any type other than 1 shows the money amount; for example, a coupon_money of 10
            // shows ￥10.
            tv_coupan_price.setText(item.getDiscount() + "折");
        } else {
            tv_coupan_price.setText("￥" + item.getCoupon_money());
        }
        tv_coupan_rule.setText(item.getMin_money_msg());
        // The start and end are formatted separately and joined as "start - end".
        tv_coupan_time.setText(TimeFormatUtils.fromDate(item.getStart_at(), TimeFormatUtils.DATE_FORMAT) + " - "
                + TimeFormatUtils.fromDate(item.getEnd_at(), TimeFormatUtils.DATE_FORMAT));
    }

    private void receiveCoupan() {
        Map<String, String> params = new HashMap<>();
        params.put("coupon_id", coupanId);
        MgRequest.post("/marketing/receiveCoupon", params, new HttpCallBack<BaseBean>(getContext(), BaseBean.class) {
            @Override
            public void onSuccess(BaseBean bean) {
                // The reply can arrive after the fragment is detached; getContext() is then null,
                // and nothing is shown.
                if (getContext() == null) {
                    return;
                }
                if (bean.isSuccess()) {
                    ToastUtils.show(getContext(), "领取成功");
                    // Success leaves through close(), so the 5002 event also fires after the
                    // coupon is taken.
                    close();
                } else {
                    ToastUtils.show(getContext(), bean.getMsg());
                }
            }

            @Override
            public void onFailure() {
                if (getContext() != null) {
                    ToastUtils.show(getContext(), R.string.network_error);
                }
            }
        });
    }

    /**
     * The shape of the coupon GET reply: BaseBean's status fields, with the coupon under data.
     */
    public static class CoupanInfoBean extends BaseBean {
        private UserCouponBean data;

        public UserCouponBean getData() {
            return data;
        }

        public void setData(UserCouponBean data) {
            this.data = data;
        }
    }

    /**
     * Builder keeps the id in the fragment's arguments, which the framework keeps if the fragment
     * is recreated.
     */
    public static class Builder {

        private AppCompatActivity activity;
        private String coupanId = null;

        public Builder(AppCompatActivity activity) {
            this.activity = activity;
        }

        public Builder setCoupanId(String coupanId) {
            this.coupanId = coupanId;
            return this;
        }

        /**
         * Added with commitAllowingStateLoss, as the popup follows a network reply.
         */
        public void show() {
            CoupanDialogFragment fragment = new CoupanDialogFragment();
            Bundle args = new Bundle();
            args.putString("coupan_id", coupanId);
            fragment.setArguments(args);
            activity.getSupportFragmentManager().beginTransaction().add(fragment, "coupan").commitAllowingStateLoss();
        }
    }
}
