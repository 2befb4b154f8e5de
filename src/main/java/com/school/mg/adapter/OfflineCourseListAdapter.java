/*
 * Lists offline courses as cards, each with a title, subtitle, current price, struck-through
 * market price, optional buyer count and a cropped, corner-rounded cover image. Data arrives only
 * through the IListViewAdapter methods replaceAll, addData and clear. Each of these changes the
 * owned list and then calls notifyDataSetChanged to rebind all rows. A tap passes the whole course
 * object to the listener given in the constructor.
 */
package com.school.mg.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.school.mg.R;
import com.school.mg.bean.OfflineCourseBean;
import com.school.mg.utils.transform.CornersTransform;

import java.util.ArrayList;
import java.util.List;

public class OfflineCourseListAdapter extends RecyclerView.Adapter<OfflineCourseListAdapter.ViewHolder> implements IListViewAdapter<OfflineCourseBean>
{
    /**
     * Final and owned by the adapter; incoming lists are copied into it element by element with
     * addAll.
     */
    private final List<OfflineCourseBean> listBeanList = new ArrayList<>();
    private Context context = null;
    /**
     * May be null; a tap then does nothing, because the click handler checks it first.
     */
    private OnItemClickLinster onItemClickLinster = null;

    public interface OnItemClickLinster{
        public void OnItemClickLinster(OfflineCourseBean course);
    }

    public OfflineCourseListAdapter(Context context, OnItemClickLinster onItemClickLinster){
        super();

        this.context = context;
        this.onItemClickLinster = onItemClickLinster;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context, so the row takes the RecyclerView's own context and
        // theme.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_offline_course_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder( OfflineCourseListAdapter.ViewHolder holder, int position)
    {
        holder.tv_course_title.setText(listBeanList.get(position).getName());
        holder.tv_course_introduction.setText(listBeanList.get(position).getGoodsSubtitle());
        // The price is the currency sign followed by the raw value from getShopPrice, with no
        // number formatting.
        holder.tv_price.setText("￥"+listBeanList.get(position).getShopPrice());

        // The buyer tag is shown only when saleNum is above zero. The else branch hides it, so a
        // recycled row does not keep an earlier course's count.
        if(listBeanList.get(position).getSaleNum() > 0){
            holder.tv_course_tag.setText(String.valueOf(listBeanList.get(position).getSaleNum())+"人购买");
            holder.tv_course_tag.setVisibility(View.VISIBLE);
        }else{
            holder.tv_course_tag.setVisibility(View.GONE);
        }

        String marketPriceString = "￥"+listBeanList.get(position).getMarketPrice();
        Spannable mSpannableString = new SpannableString(marketPriceString);
        // The strikethrough spans the whole string from index 0 to its length, sign included; for
        // example "￥199" gets it on all four characters.
        mSpannableString.setSpan(new StrikethroughSpan(),0,marketPriceString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.tv_old_price.setText(mSpannableString);

        // MultiTransformation applies CenterCrop first and then CornersTransform, so the corner
        // treatment works on the cropped bitmap.
        MultiTransformation multiTransformation = new MultiTransformation(new CenterCrop(), new CornersTransform(10));
        RequestOptions options = new RequestOptions().transforms(multiTransformation);
        Log.i("test", "goods:"+listBeanList.get(position).getGoodsImage());
        Glide.with(context).load(listBeanList.get(position).getGoodsImage()).apply(options).into(holder.iv_offline_course_image);

        // The listener is set again on each bind. Every data change calls notifyDataSetChanged, so
        // visible rows are rebound and the captured position stays in step with the list.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemClickLinster != null){
                    onItemClickLinster.OnItemClickLinster(listBeanList.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listBeanList.size();
    }

    @Override
    public void replaceAll( List<OfflineCourseBean> list ){
        listBeanList.clear();

        if(list != null && list.size()>0){
            listBeanList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public void addData(List<OfflineCourseBean> list ){
        // Appends after the current rows; list must not be null, because addAll is called on it
        // directly.
        listBeanList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        listBeanList.clear();
        notifyDataSetChanged();
    }

    /**
     * Holds the card's child views, looked up once per inflated row.
     */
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
