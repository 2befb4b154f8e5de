/*
 * Renders coupons as rows. Each row shows the title, validity range, minimum-spend rule, a value
 * that depends on the coupon type, and a check icon, and only the first row also shows the total
 * count. Tapping a row applies single selection: every bean's check flag is cleared, the tapped
 * one is toggled, all rows are redrawn and the choice is reported through ICoupanListItemListener.
 * Selection is kept only in the beans' check flags, on the list the caller passed in.
 */
package com.school.mg.ui.coupan.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.school.mg.R;
import com.school.mg.adapter.IListViewAdapter;
import com.school.mg.bean.UserCouponBean;
import com.school.mg.utils.TimeFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class CoupanListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IListViewAdapter<UserCouponBean> {

    private Context mContext = null;

    private ICoupanListItemListener coupanListItemListener = null;

    /**
     * Replaced by the constructor argument, so replaceAll and clear change the caller's list; if
     * null was passed, both do nothing and the count is 0.
     */
    private List<UserCouponBean> mCoupanBeanList = new ArrayList<>();

    public CoupanListAdapter(Context context, ICoupanListItemListener coupanListItemListener, List<UserCouponBean> coupanBeanList) {
        mContext = context;
        this.coupanListItemListener = coupanListItemListener;
        mCoupanBeanList = coupanBeanList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;

        public View coupan_count_layout = null;
        public TextView tv_price_title = null;
        public TextView tv_coupan_count = null;
        public TextView tv_coupan_price = null;
        public TextView tv_coupan_title = null;
        public TextView tv_coupan_rule = null;
        public TextView tv_coupan_time = null;

        public ImageView check_btn = null;

        public ViewHolder(View itemView) {
            super(itemView);
            mView = itemView;

            coupan_count_layout = mView.findViewById(R.id.coupan_count_layout);
            tv_price_title = mView.findViewById(R.id.tv_price_title);
            tv_coupan_count = mView.findViewById(R.id.tv_coupan_count);
            tv_coupan_price = mView.findViewById(R.id.tv_coupan_price);
            tv_coupan_title = mView.findViewById(R.id.tv_coupan_title);
            tv_coupan_rule = mView.findViewById(R.id.tv_coupan_rule);
            tv_coupan_time = mView.findViewById(R.id.tv_coupan_time);
            check_btn = mView.findViewById(R.id.check_btn);
        }
    }


    public interface ICoupanListItemListener {
        public void onItemClickListener(UserCouponBean userCouponBean);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        ViewHolder holder;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_coupan_list_item, parent, false);
        holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder bindViewHolder, final int position) {
        final UserCouponBean item = mCoupanBeanList.get(position);
        ViewHolder holder = ((ViewHolder) bindViewHolder);

        // Only row 0 shows the count, and it shows the total item count: with 3 coupons, row 0
        // displays "3" and rows 1 and 2 hide the layout.
        if (position == 0) {
            holder.coupan_count_layout.setVisibility(View.VISIBLE);
            holder.tv_coupan_count.setText(String.valueOf(getItemCount()));
        } else {
            holder.coupan_count_layout.setVisibility(View.GONE);
        }


        holder.tv_coupan_title.setText(item.getTitle());

        // Start and end dates are each formatted with DATE_FORMAT and joined by " - ".
        String time = TimeFormatUtils.fromDate(item.getStart_at(), TimeFormatUtils.DATE_FORMAT) + " - " + TimeFormatUtils.fromDate(item.getEnd_at(), TimeFormatUtils.DATE_FORMAT);
        holder.tv_coupan_time.setText(time);

        holder.tv_coupan_rule.setText(item.getMin_money_msg());
        // 优惠券类型 1:折扣券,2:立减券
        if (item.getCoupon_type() == 1) {
            // Type 1 shows the discount followed by 折 with the price title hidden. Type 2 shows
            // the coupon money together with its title. Any other type hides both.
            holder.tv_price_title.setVisibility(View.GONE);
            holder.tv_coupan_price.setVisibility(View.VISIBLE);
            holder.tv_coupan_price.setText(item.getDiscount() + "折");
        } else if (item.getCoupon_type() == 2) {
            holder.tv_coupan_price.setVisibility(View.VISIBLE);
            holder.tv_coupan_price.setText(item.getCoupon_money());
            holder.tv_price_title.setVisibility(View.VISIBLE);
        } else {
            holder.tv_coupan_price.setVisibility(View.GONE);
            holder.tv_price_title.setVisibility(View.GONE);
        }

        if (item.isCheck()) {
            holder.check_btn.setImageResource(R.mipmap.icon_weixin_select);
        } else {
            holder.check_btn.setImageResource(R.mipmap.icon_weixin_unselect);
        }


        // Captured at bind time; still current because every tap calls notifyDataSetChanged, which
        // rebinds all rows with fresh values.
        final boolean isCheck = item.isCheck();
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All flags are cleared, then the tapped row is set to the opposite of its old
                // state. With A ticked, tapping B leaves only B ticked; tapping B again leaves
                // nothing ticked.
                for (int i = 0; i < mCoupanBeanList.size(); i++) {
                    mCoupanBeanList.get(i).setCheck(false);
                }
                mCoupanBeanList.get(position).setCheck(!isCheck);
                notifyDataSetChanged();
                // Passes the bean when it ended up ticked and null when it was unticked, so the
                // listener always holds the current choice.
                if (coupanListItemListener != null) {
                    if (mCoupanBeanList.get(position).isCheck()) {
                        coupanListItemListener.onItemClickListener(item);
                    } else {
                        coupanListItemListener.onItemClickListener(null);
                    }
                }
            }
        });

    }

    @Override
    public void replaceAll(List<UserCouponBean> userCouponBeans) {
        if (mCoupanBeanList != null) {
            mCoupanBeanList.clear();
            mCoupanBeanList.addAll(userCouponBeans);
            notifyDataSetChanged();
        }
    }

    @Override
    public void addData(List<UserCouponBean> dataBeanList) {

    }

    @Override
    public void clear() {
        if (mCoupanBeanList != null) {
            mCoupanBeanList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        Log.i("test", "coupanBeanList:" + (mCoupanBeanList == null ? null : mCoupanBeanList.size()));
        if (mCoupanBeanList != null && mCoupanBeanList.size() > 0) {
            return mCoupanBeanList.size();
        } else {
            return 0;
        }
    }
}
