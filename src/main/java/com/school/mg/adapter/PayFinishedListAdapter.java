/*
 * Fills a RecyclerView with a header row at position 0, which holds two buttons, followed by one
 * card per offline course. View type 0 marks the header and 1 marks a course, so each course row
 * sits one position after its list index. The header's course-list section is visible only while
 * the list has items. Because replaceAll, addData and clear all call notifyDataSetChanged, the
 * header is rebound and its visibility updated on each change. Both button taps and course taps go
 * to the single listener passed to the constructor.
 */
package com.school.mg.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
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
import com.school.mg.bean.OfflineCourseBean;

import java.util.ArrayList;
import java.util.List;

public class PayFinishedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IListViewAdapter<OfflineCourseBean>
{
    private final List<OfflineCourseBean> listBeanList = new ArrayList<>();
    private Context context = null;
    /**
     * May be null; each callback site checks it first, so taps are then ignored.
     */
    private IOfflineCourseItemClickListener offlineCourseItemClickListener = null;

    /**
     * One listener covers three actions: the two header buttons, and taps on a course card, which
     * pass that course's id.
     */
    public interface IOfflineCourseItemClickListener{
        void onBackHome();    //回到首页
        void onOrderDetail(); //查看订单详情
        void onOfflineCourseClickListener(String courseId);  //课程点击监听
    }

    public PayFinishedListAdapter(Context context, IOfflineCourseItemClickListener offlineCourseItemClickListener){
        super();

        this.context = context;
        this.offlineCourseItemClickListener = offlineCourseItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 from getItemViewType gets the header layout; any other type gets a course card.
        if(viewType == 0){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_pay_finished_header, parent, false);

            return new HeaderViewHolder(view);
        }else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_offline_course_list_item, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Branches on the same type rule as onCreateViewHolder, so the cast below matches the
        // holder created for this position.
        if(getItemViewType(position) == 0){
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;

            // Checked at bind time: an empty list hides the course section and leaves only the
            // header's buttons.
            if(listBeanList != null && listBeanList.size() > 0) {
                headerViewHolder.offline_course_list_layout.setVisibility(View.VISIBLE);
            }else{
                headerViewHolder.offline_course_list_layout.setVisibility(View.GONE);
            }

            // Listeners are set on every header bind, and setOnClickListener replaces the previous
            // one, so rebinding does not stack handlers.
            headerViewHolder.back_home_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(offlineCourseItemClickListener != null){
                        offlineCourseItemClickListener.onBackHome();
                    }
                }
            });

            headerViewHolder.order_detail_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(offlineCourseItemClickListener != null){
                        offlineCourseItemClickListener.onOrderDetail();
                    }
                }
            });
        }else {
            ViewHolder viewHolder = (ViewHolder) holder;

            // Subtracts one for the header. With three courses, row 0 is the header and positions
            // 1 to 3 show list indexes 0 to 2.
            OfflineCourseBean listBean = listBeanList.get(position - 1);

            viewHolder.tv_course_title.setText(listBean.getName());
            viewHolder.tv_course_introduction.setText(listBean.getGoodsSubtitle());
            viewHolder.tv_price.setText("￥" + listBean.getShopPrice());

            // The buyer tag shows only for a positive saleNum and is hidden otherwise, so a
            // recycled card drops an earlier course's count.
            if(listBean.getSaleNum() > 0){
                viewHolder.tv_course_tag.setText(String.valueOf(listBean.getSaleNum())+"人购买");
                viewHolder.tv_course_tag.setVisibility(View.VISIBLE);
            }else{
                viewHolder.tv_course_tag.setVisibility(View.GONE);
            }


            // The strikethrough below covers the whole market-price string, currency sign
            // included.
            String marketPriceString = "￥" + listBean.getMarketPrice();
            Spannable mSpannableString = new SpannableString(marketPriceString);
            mSpannableString.setSpan(new StrikethroughSpan(), 0, marketPriceString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            viewHolder.tv_old_price.setText(mSpannableString);

            // A fixed radius of 16 pixels, not converted from dp; it is applied after CenterCrop,
            // so the cropped bitmap is what gets rounded.
            RoundedCorners roundedCorners = new RoundedCorners(16);
            RequestOptions options = new RequestOptions().transforms(new CenterCrop(), roundedCorners);
            Glide.with(context).load(listBean.getGoodsImage()).apply(options).into(viewHolder.iv_offline_course_image);

            // The listener captures the bean itself, so a tap reports the id of the course bound
            // to this card.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (offlineCourseItemClickListener != null) {
                        offlineCourseItemClickListener.onOfflineCourseClickListener(listBean.getId());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One more than the course count, for the header. An empty list still yields one row, so
        // the header is always shown.
        return listBeanList.size()+1;
    }

    @Override
    public void replaceAll( List<OfflineCourseBean> list ){
        // Clearing first lets a null or empty list remove all courses while the header row
        // remains.
        listBeanList.clear();

        if(list != null && list.size()>0){
            listBeanList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public void addData(List<OfflineCourseBean> list ){
        // list must not be null, because addAll is called on it directly.
        listBeanList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        listBeanList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every later position is a course.
        if(position == 0){
            return 0;
        }else{
            return 1;
        }
    }

    /**
     * Holds the header's two buttons and the section that wraps the course list.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        public View back_home_btn = null;
        public View order_detail_btn = null;
        public View offline_course_list_layout = null;

        public HeaderViewHolder(View view) {
            super(view);
            this.mView = view;

            back_home_btn = view.findViewById(R.id.back_home_btn);
            order_detail_btn = view.findViewById(R.id.order_detail_btn);
            offline_course_list_layout = view.findViewById(R.id.offline_course_list_layout);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public View itemView;

        ImageView iv_offline_course_image = null;
        TextView tv_course_title = null;
        TextView tv_course_tag = null;
        TextView tv_course_introduction = null;
        TextView tv_old_price = null;
        TextView tv_price = null;

        public ViewHolder(View view)
        {
            super(view);
            this.itemView = view;

            iv_offline_course_image = view.findViewById(R.id.iv_offline_course_image);
            tv_course_title = view.findViewById(R.id.tv_course_title);
            tv_course_tag = view.findViewById(R.id.tv_course_tag);
            tv_course_introduction = view.findViewById(R.id.tv_course_introduction);
            tv_old_price = view.findViewById(R.id.tv_old_price);
            tv_price = view.findViewById(R.id.tv_price);
        }
    }
}
