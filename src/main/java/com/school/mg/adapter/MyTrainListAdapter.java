/*
 * Shows training topics as tappable cards in a RecyclerView. Each card has a name, a formatted
 * participant count and a rounded cover image loaded by Glide. The adapter owns its list: the
 * constructor fills it, and later replaceAll swaps it or addData extends it. Both of those call
 * notifyDataSetChanged, so every visible row is rebound. A tap on a card sends the topic id, as
 * text, to the listener given at construction.
 */
package com.school.mg.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.school.mg.bean.TrainBean;
import com.school.mg.utils.DisplayUtil;
import com.school.mg.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyTrainListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context = null;
    private List<TrainBean.DataBean.TopicListBean> itemList = new ArrayList<>();
    /**
     * May be null; the click handler checks it before calling, so without a listener taps are
     * ignored.
     */
    private OnTrainItemClickLinster onItemClickLinster = null;
    private int itemWidth = 0;

    /**
     * Receives the tapped topic's id already turned into text by concatenation with an empty
     * string, so any id type arrives as a String.
     */
    public interface OnTrainItemClickLinster{
        public void onItemClickLinster(String id);
    }

    public MyTrainListAdapter(Context context, List<TrainBean.DataBean.TopicListBean> itemList, OnTrainItemClickLinster onItemClickLinster){
        super();
        this.context = context;
        // A null or empty list keeps the adapter's own empty ArrayList, so getItemCount never sees
        // null. A non-empty list is copied, so replaceAll and addData leave the caller's list as
        // it is.
        if(itemList != null && itemList.size() > 0) {
            this.itemList.addAll(itemList);
        }

        this.onItemClickLinster = onItemClickLinster;

        // The context is cast to Activity here, so any other kind of Context throws
        // ClassCastException during construction. The stored value is the integer result of
        // DisplayUtil.getWindowsWidth divided by 7.
        itemWidth = DisplayUtil.getWindowsWidth((Activity) context) / 7;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_train, parent, false);
        return new MyTrainListAdapter.ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;

        // Concatenating with an empty string turns a null name into the text "null" instead of
        // throwing.
        itemHolder.tv_title.setText(""+itemList.get(position).getName());
        // The participant total goes through Utils.formatNumbertoStr, and then the fixed suffix
        // meaning "people taking part" is appended.
        itemHolder.tv_train_num.setText(Utils.formatNumbertoStr(itemList.get(position).getUser_total())+"人参与");

        // The radius is 5 dp converted to pixels for the current screen, so corners look the same
        // at every density.
        RoundedCorners roundedCorners = new RoundedCorners(DisplayUtil.dp2px(context, 5));
        // CenterCrop runs before the rounding, so the corners are cut from the already cropped
        // bitmap. The same default background is shown while loading, when the image URL is null,
        // and when loading fails.
        RequestOptions options = new RequestOptions().transforms(new CenterCrop(), roundedCorners)
                .placeholder(R.mipmap.icon_topic_def_bg)
                .fallback(R.mipmap.icon_topic_def_bg)
                .error(R.mipmap.icon_topic_def_bg);
        // Glide ties the request to the context's lifecycle and clears any earlier request on this
        // recycled ImageView before starting this one.
        Glide.with(context).load(itemList.get(position).getImage()).apply(options).into(itemHolder.iv_def_image);

        // Every data change calls notifyDataSetChanged, which rebinds the rows, so the position
        // captured here matches the list again.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemClickLinster != null){
                    onItemClickLinster.onItemClickLinster(""+itemList.get(position).getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * The list is cleared first, so a null or empty argument empties the adapter rather than
     * keeping the old rows.
     */
    public void replaceAll( List<TrainBean.DataBean.TopicListBean> list ){
        itemList.clear();

        if(list != null && list.size()>0){
            itemList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends after the current rows; list must not be null, because addAll is called on it
     * directly.
     */
    public void addData(int positionStart,  List<TrainBean.DataBean.TopicListBean> list ){
        int count = getItemCount();
        itemList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's child views once per inflated row, so binding does not repeat
     * findViewById.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder{
        View itemView;
        TextView tv_title = null;
        TextView tv_topic_tag = null;
        TextView tv_train_num = null;
        ImageView iv_def_image = null;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_topic_tag = itemView.findViewById(R.id.tv_topic_tag);
            tv_train_num = itemView.findViewById(R.id.tv_train_num);
            iv_def_image = itemView.findViewById(R.id.iv_def_image);
        }
    }
}
