/*
 * Binds OrderListBean orders to RecyclerView rows in either seller or buyer mode, chosen once by
 * the isSeller flag passed to the constructor. The owner changes the data only through replaceAll,
 * addData or clear, and each of these ends in a full notifyDataSetChanged refresh.
 * onCreateViewHolder inflates a row and its ViewHolder caches the child views; onBindViewHolder
 * then fills those views from the order at that position. Taps go to the single
 * iOrderItemClickListener, and which callback fires depends on the part of the row tapped and on
 * the order's state.
 */
package com.school.mg.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.school.mg.R;
import com.school.mg.bean.OrderListBean;
import com.school.mg.utils.DisplayUtil;
import com.school.mg.utils.TimeFormatUtils;
import com.school.mg.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyOrderListAdapter extends RecyclerView.Adapter<MyOrderListAdapter.ViewHolder> implements IListViewAdapter<OrderListBean> {

    /**
     * Used for the dp2px conversions and as the Glide request context on every bind.
     */
    private Context mContext = null;

    /**
     * The listener may be null; each click handler checks it at tap time, so with no listener a
     * tap does nothing.
     */
    public MyOrderListAdapter(Context mContext, iOrderItemClickListener mListener, boolean isSeller) {
        this.mContext = mContext;
        this.mListener = mListener;
        this.isSeller = isSeller;
    }

    /**
     * Fixed at construction. When true, each row's header shows the buying user; when false, it
     * shows the organisation. The two modes also use different button labels.
     */
    private boolean isSeller = false;

    /**
     * Backing list owned by the adapter. Callers' items are copied in with addAll, so a list
     * passed in is not kept by reference.
     */
    private List<OrderListBean> orderList = new ArrayList<>();

    public @NonNull
    MyOrderListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 实例化展示的view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_order_list_item, parent, false);
        // 实例化viewHolder
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The click listeners below capture this bean. Every bind replaces the row and header
        // listeners, so a recycled row reports the order it currently shows.
        OrderListBean bean = orderList.get(position);

        // Seller rows show the user's name and portrait. The button reads 详情 for state 20 and 核销
        // for any other state.
        if(isSeller){
            holder.tv_org_name.setText(bean.getUser_info().getUsername());
            // The portrait corner radius is DisplayUtil.dp2px(mContext, 16). Placeholder, fallback
            // and error all use the default author icon, so the view is still filled when the
            // portrait is missing or fails to load.
            RoundedCorners roundedCorner2 = new RoundedCorners(DisplayUtil.dp2px(mContext, 16));
            RequestOptions options2 = new RequestOptions().transforms(new CenterCrop(),roundedCorner2)
                    .placeholder(R.mipmap.icon_def_author)
                    .fallback(R.mipmap.icon_def_author)
                    .error(R.mipmap.icon_def_author);

            Glide.with(mContext)
                    .load(bean.getUser_info().getPortrait())
                    .apply(options2)
                    .into(holder.iv_org_author_image);

            if(bean.getState() == 20){
                holder.order_btn.setText("详情");
            }
            else{
                holder.order_btn.setText("核销");
            }

        }
        else{

            // Buyer rows show the organisation. Label precedence: state 10 gives 核销码, state 0 with
            // is_can_pay 1 gives 付款, and anything else keeps 详情. For example, state 0 with
            // is_can_pay 0 stays 详情.
            holder.tv_org_name.setText(bean.getOrg_info().getOrg_name());
            RoundedCorners roundedCorner2 = new RoundedCorners(DisplayUtil.dp2px(mContext, 16));
            RequestOptions options2 = new RequestOptions().transforms(new CenterCrop(),roundedCorner2)
                    .placeholder(R.mipmap.icon_def_author)
                    .fallback(R.mipmap.icon_def_author)
                    .error(R.mipmap.icon_def_author);

            Glide.with(mContext)
                    .load(bean.getOrg_info().getPortrait())
                    .apply(options2)
                    .into(holder.iv_org_author_image);

            //默认是详情
            holder.order_btn.setText("详情");
            if(bean.getState() == 10){
                holder.order_btn.setText("核销码");
            }
            else if(bean.getState() == 0 && bean.getIs_can_pay() == 1){
                holder.order_btn.setText("付款");
            }
        }


        // The status text comes straight from state_name and does not depend on the button label
        // chosen above.
        holder.tv_order_pay_status.setText(bean.getState_name());

        holder.tv_goods_title.setText(bean.getGoods_name());
        // The goods price goes through Utils.formatPrice, while pay_amount is shown exactly as
        // received.
        holder.tv_goods_price.setText(Utils.formatPrice(bean.getGoods_price()));
        holder.tv_order_price.setText(bean.getPay_amount());
        holder.tv_order_time.setText(TimeFormatUtils.fromDate(bean.getPay_time()));

        // The goods image uses a smaller radius, dp2px of 5, and its own default background for
        // placeholder, fallback and error.
        RoundedCorners roundedCorner = new RoundedCorners(DisplayUtil.dp2px(mContext, 5));
        RequestOptions options = new RequestOptions().transforms(new CenterCrop(),roundedCorner)
                .placeholder(R.mipmap.icon_topic_def_bg)
                .fallback(R.mipmap.icon_topic_def_bg)
                .error(R.mipmap.icon_topic_def_bg);

        Glide.with(mContext)
                .load(bean.getGoods_image())
                .apply(options)
                .into(holder.iv_goods_image);

        Log.i("test","dddd:" + (mListener != null));

        // A tap on the row reports the whole order through onOrderItemClick. org_layout and
        // order_btn get their own listeners below.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("test","onClick:" + bean.getOrder_no());
                if(mListener != null)
                    mListener.onOrderItemClick(bean);
            }
        });

        // Reports onOrgItemClick even in seller mode, where this area shows the user rather than
        // the organisation.
        holder.org_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null)
                    mListener.onOrgItemClick(bean);
            }
        });

        // Only these two states get a button listener; a recycled row first drops the one it had.
        // The conditions ignore isSeller, so a seller row in state 10 also reports
        // onVerificationItemClick.
        holder.order_btn.setOnClickListener(null);
        if(bean.getState() == 10){
            holder.order_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mListener != null)
                        mListener.onVerificationItemClick(bean);
                }
            });
        }

        // Worked case: state 0 with is_can_pay 1 attaches the pay listener. State 0 with
        // is_can_pay 0 leaves the button without a listener after the reset above.
        if(bean.getState() == 0 && bean.getIs_can_pay() == 1){
            holder.order_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mListener != null){
                        mListener.onPayItemClick(bean);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    /**
     * Clears and refills the backing list. A null or empty list leaves the adapter empty, and the
     * refresh runs in every case.
     */
    @Override
    public void replaceAll(List<OrderListBean> list) {
        if(orderList != null){
            orderList.clear();
        }
        if(list != null && list.size() > 0){
            orderList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a page of orders. A null or empty list is ignored without a refresh. A non-empty
     * append still refreshes every row instead of notifying only the inserted range.
     */
    @Override
    public void addData(List<OrderListBean> list) {
        if(list != null && list.size() > 0){
            orderList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the list and refreshes, so every row disappears.
     */
    @Override
    public void clear() {
        if(orderList != null){
            orderList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Set only by the constructor; may be null.
     */
    private iOrderItemClickListener mListener;

    /**
     * Every callback receives the bound OrderListBean itself. onVerificationItemClick fires from
     * the button on state 10 rows, and onPayItemClick fires on state 0 rows with is_can_pay 1.
     */
    public interface iOrderItemClickListener{
        void onOrderItemClick(OrderListBean data);
        void onOrgItemClick(OrderListBean data);
        void onVerificationItemClick(OrderListBean data);
        void onPayItemClick(OrderListBean data);
    }

    /**
     * Looks up each child view once per inflated row, so later binds reuse the references.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Hides RecyclerView.ViewHolder's own itemView field; the constructor sets both to the
         * same row view.
         */
        public View itemView;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;

            org_layout = itemView.findViewById(R.id.org_layout);
            iv_org_author_image = (ImageView)itemView.findViewById(R.id.iv_org_author_image);
            tv_org_name = (TextView)itemView.findViewById(R.id.tv_org_name);
            tv_order_pay_status = (TextView)itemView.findViewById(R.id.tv_order_pay_status);

            goods_layout = itemView.findViewById(R.id.goods_layout);
            iv_goods_image = (ImageView)itemView.findViewById(R.id.iv_goods_image);
            tv_goods_title = (TextView)itemView.findViewById(R.id.tv_goods_title);
            tv_goods_price = (TextView)itemView.findViewById(R.id.tv_goods_price);

            tv_order_price = (TextView)itemView.findViewById(R.id.tv_order_price);
            tv_order_time = (TextView)itemView.findViewById(R.id.tv_order_time);

            order_btn = (TextView)itemView.findViewById(R.id.order_btn);

        }

        private View org_layout = null;

        //机构信息项
        public ImageView iv_org_author_image = null;
        public TextView tv_org_name = null;
        public TextView tv_order_pay_status = null;

        //商品信息
        public View goods_layout = null;
        public ImageView iv_goods_image = null;
        public TextView tv_goods_title = null;
        public TextView tv_goods_price = null;

        //价格和订单时间
        public TextView tv_order_price = null;
        public TextView tv_order_time = null;

        public TextView order_btn = null;
    }
  }
