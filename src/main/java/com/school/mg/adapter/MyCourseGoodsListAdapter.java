/*
 * Shows a list of course goods, one row per MyCourseGoodsBean, with the subtitle, stock count,
 * formatted price, a sale-state label and an image. Taps on the row, the sale label and the order
 * button go to an IItemClickListener. The adapter owns its own list: replaceAll, addData and clear
 * change it and redraw every row. updateCourseGoodsSaleStatus rewrites one bean's sale flag by
 * index, and that index is the same position that updateGoodsSale receives.
 */
package com.school.mg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.school.mg.R;
import com.school.mg.bean.MyCourseGoodsBean;
import com.school.mg.utils.DisplayUtil;
import com.school.mg.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyCourseGoodsListAdapter extends RecyclerView.Adapter<MyCourseGoodsListAdapter.ViewHolder> implements IListViewAdapter<MyCourseGoodsBean> {
    private Context mContext = null;
    /**
     * Callers' beans are copied into this list by addAll, so adding to or removing from a caller's
     * list afterwards does not change the rows until replaceAll or addData is called again.
     */
    private List<MyCourseGoodsBean> courseGoodsList = new ArrayList<MyCourseGoodsBean>();

    private IItemClickListener mListener;
    public MyCourseGoodsListAdapter(Context context, IItemClickListener itemClickListener) {
        mContext = context;
        mListener = itemClickListener;
    }

    
    /**
     * Looks up the row's child views once per inflated row, so binding a recycled row does not
     * repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View itemView = null;
        public ImageView iv_goods_image = null;
        public TextView tv_goods_title = null;
        public TextView tv_goods_stock_num = null;
        public TextView tv_goods_price = null;
        public TextView tv_on_sale = null;
        public TextView order_list_btn = null;

        public ViewHolder(View view) {
            super(view);
            itemView = view;

            iv_goods_image = itemView.findViewById(R.id.iv_goods_image);
            tv_goods_title = itemView.findViewById(R.id.tv_goods_title);
            tv_goods_stock_num = itemView.findViewById(R.id.tv_goods_stock_num);
            tv_goods_price = itemView.findViewById(R.id.tv_goods_price);
            tv_on_sale = itemView.findViewById(R.id.tv_on_sale);
            order_list_btn = itemView.findViewById(R.id.order_list_btn);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_course_goods_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // There is no header row, so the adapter position indexes courseGoodsList directly,
        // matching getItemCount.
        MyCourseGoodsBean bean = courseGoodsList.get(position);
        holder.tv_goods_title.setText(bean.getCourse_subtitle());
        holder.tv_goods_stock_num.setText(String.valueOf(bean.getCourse_stock()));
        holder.tv_goods_price.setText(Utils.formatPrice(bean.getShop_price()));

        // An is_on_sale of 1 selects the first label and the un_on_sale color; any other value,
        // including the 0 written by updateCourseGoodsSaleStatus, selects the second. Both
        // branches set text and color because a recycled row still holds the previous bean's
        // values.
        if (bean.getIs_on_sale() == 1) {
            holder.tv_on_sale.setText("下架");
            holder.tv_on_sale.setTextColor(mContext.getResources().getColor(R.color.un_on_sale));
        } else {
            holder.tv_on_sale.setText("上架");
            holder.tv_on_sale.setTextColor(mContext.getResources().getColor(R.color.on_sale));
        }

        // The position passed to updateGoodsSale is the index into courseGoodsList that
        // updateCourseGoodsSaleStatus expects. It is captured at bind time.
        holder.tv_on_sale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.updateGoodsSale(bean, position);
                }
            }
        });

        holder.order_list_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.toOrderList(bean);
                }
            }
        });

        // The radius is given in dp and converted to pixels, so the rounding looks alike across
        // screen densities.
        RoundedCorners goodsRoundedCorners = new RoundedCorners(DisplayUtil.dp2px(mContext, 5));
        // CenterCrop runs before RoundedCorners, so the corners are cut from the already cropped
        // image. One default image covers loading, a null URL (fallback) and a failed load.
        RequestOptions goodsOptions = new RequestOptions().transforms(new CenterCrop(), goodsRoundedCorners)
                .placeholder(R.mipmap.icon_def_my_author_image)
                .fallback(R.mipmap.icon_def_my_author_image)
                .error(R.mipmap.icon_def_my_author_image);
        Glide.with(mContext).load(bean.getPortrait()).apply(goodsOptions).into(holder.iv_goods_image);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return courseGoodsList.size();
    }

    @Override
    public void replaceAll(List<MyCourseGoodsBean> data) {
        if (courseGoodsList != null) {
            courseGoodsList.clear();
        }
        // Null or empty data leaves the list empty, so replaceAll(null) acts like clear.
        if (data != null && data.size() > 0) {
            courseGoodsList.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public void addData(List<MyCourseGoodsBean> data) {
        // Appends after the existing rows; data must be non-null, because addAll throws on null.
        courseGoodsList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        if (courseGoodsList != null) {
            courseGoodsList.clear();
        }
        notifyDataSetChanged();
    }

    public void updateCourseGoodsSaleStatus(int position, boolean isOnSale) {
        // Positions at or past the end are ignored; with 3 items, position 3 returns with no
        // change.
        if (courseGoodsList == null || courseGoodsList.size() <= position) {
            return;
        }
        // true is stored as 1 and false as 0, the values onBindViewHolder tests.
        courseGoodsList.get(position).setIs_on_sale(isOnSale ? 1 : 0);
        notifyDataSetChanged();
    }

    /**
     * One callback for each of the row's three tap targets; each tap does nothing when no listener
     * was given.
     */
    public interface IItemClickListener {
        public void onItemClick(MyCourseGoodsBean bean);

        public void updateGoodsSale(MyCourseGoodsBean bean, int position);

        public void toOrderList(MyCourseGoodsBean bean);
    }

}
