/*
 * Binds a list of training topics into RecyclerView rows, each showing a title, description,
 * participant count, follow button and rounded cover image, with a total-count header visible only
 * on the first row. Data arrives through replaceAll, addData and clear, which rewrite the single
 * backing list and refresh the whole view, while updateTopicFollowStatus flips one item's follow
 * flag in place. Taps on a row or its follow button go to the ITopicItemClickListener given at
 * construction, if it is not null. The header total is kept separately in count and is read only
 * when row 0 is bound.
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
import com.school.mg.bean.TrainBean;
import com.school.mg.utils.DisplayUtil;
import com.school.mg.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TrainTopicListAdapter extends RecyclerView.Adapter<TrainTopicListAdapter.ViewHolder> implements IListViewAdapter<TrainBean.DataBean.TopicListBean> {
    /**
     * Used for color lookups and as the Glide context during binding.
     */
    private Context mContext = null;
    private ITopicItemClickListener mListener;
    /**
     * Total shown in the first row's header, independent of the list size; setCount does not
     * refresh the view, so a new value appears only the next time row 0 is bound, for example
     * after replaceAll.
     */
    private  int count = 0;
    /**
     * Backing list owned by the adapter; items from callers' lists are added into it, and the
     * callers' list objects themselves are never kept.
     */
    private List<TrainBean.DataBean.TopicListBean> topicListBeanList = new ArrayList<>();
    public TrainTopicListAdapter(Context mContext, ITopicItemClickListener listener){
        this.mContext = mContext;
        mListener = listener;
    }

    /**
     * Callbacks for row taps and follow-button taps; onFollowClick also receives the position the
     * row had when bound, which matches the index updateTopicFollowStatus expects.
     */
    public interface ITopicItemClickListener{
        void onTopicItemClick(TrainBean.DataBean.TopicListBean topicItem);
        void onFollowClick(int position, TrainBean.DataBean.TopicListBean topicItem);
    }

    @Override
    public TrainTopicListAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // Passing parent with attachToRoot false lets the item layout's own layout params apply
        // while leaving attachment to the RecyclerView.
        View rootView = layoutInflater.inflate(R.layout.activity_train_topic_item, parent, false);
        return new TrainTopicListAdapter.ViewHolder(rootView);
    }

    /**
     * Looks up the row's child views once per inflated layout, so binding does not search the view
     * tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public View itemView =  null;
        public View tv_count_layout = null;
        public ImageView iv_topic_image = null;
        public TextView tv_topic_count = null;
        public TextView tv_topic_title = null;
        public TextView tv_topic_description = null;
        public TextView tv_follow_num = null;
        public TextView tv_follow_btn = null;
        public ViewHolder(View view) {
            super(view);

            itemView = view;
            tv_count_layout = itemView.findViewById(R.id.tv_count_layout);
            iv_topic_image = (ImageView)itemView.findViewById(R.id.iv_topic_image);
            tv_topic_count = (TextView)itemView.findViewById(R.id.tv_topic_count);
            tv_topic_title = (TextView)itemView.findViewById(R.id.tv_topic_title);
            tv_topic_description = (TextView)itemView.findViewById(R.id.tv_topic_description);
            tv_follow_num = (TextView)itemView.findViewById(R.id.tv_follow_num);
            tv_follow_btn = (TextView)itemView.findViewById(R.id.tv_follow_btn);

        }
    }

    @Override
    public void onBindViewHolder(final TrainTopicListAdapter.ViewHolder holder, final int position) {
        final TrainBean.DataBean.TopicListBean bean = topicListBeanList.get(position);
        // only the first item shows the total topic count header
        if(position == 0){
            holder.tv_count_layout.setVisibility(View.VISIBLE);
            holder.tv_topic_count.setText(String.valueOf(count));
        }else{
            // Holders are recycled, so a view that once showed row 0 would keep its header visible
            // without this explicit GONE.
            holder.tv_count_layout.setVisibility(View.GONE);
        }
        holder.tv_topic_title.setText(bean.getName());
        holder.tv_topic_description.setText(bean.getDescription());
        holder.tv_follow_num.setText(Utils.formatNumbertoStr(bean.getUser_total()) +"人参与");
        // Both branches set text, background and text color, so a recycled button never keeps
        // another row's follow style.
        if(bean.isFollow()){
            holder.tv_follow_btn.setText("已参与");
            holder.tv_follow_btn.setBackgroundResource(R.drawable.circle_gray_btn_bg);
            holder.tv_follow_btn.setTextColor(mContext.getResources().getColor(R.color.tab_text_color));
        }else{
            holder.tv_follow_btn.setText("参与");
            holder.tv_follow_btn.setBackgroundResource(R.drawable.circle_follow_btn_bg);
            holder.tv_follow_btn.setTextColor(mContext.getResources().getColor(R.color.white));
        }

        // Rounding is applied after CenterCrop, so the cropped image fills the view before its
        // corners are cut.
        RoundedCorners roundedCorners= new RoundedCorners(DisplayUtil.dp2px(mContext,5));
        // The same default image serves as placeholder while loading, fallback when getImage() is
        // null, and error image when the load fails.
        RequestOptions options =new RequestOptions()
                .transforms(new CenterCrop(), roundedCorners)
                .placeholder(R.mipmap.icon_topic_def_bg)
                .fallback(R.mipmap.icon_topic_def_bg)
                .error(R.mipmap.icon_topic_def_bg);
        Glide.with(mContext).load(bean.getImage()).apply(options).into(holder.iv_topic_image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onTopicItemClick(bean);
                }
            }
        });
        holder.tv_follow_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    // position is the value captured when this row was bound.
                    mListener.onFollowClick(position, bean);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return topicListBeanList.size();
    }

    @Override
    public void replaceAll(List<TrainBean.DataBean.TopicListBean> list) {
        // A null or empty list leaves the adapter empty; notifyDataSetChanged runs in every case
        // so stale rows disappear.
        if(topicListBeanList != null){
            topicListBeanList.clear();
        }
        if (list != null && list.size() > 0)
            topicListBeanList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void addData(List<TrainBean.DataBean.TopicListBean> list) {
        // Null or empty input changes nothing and skips the refresh; otherwise items are appended
        // after the existing ones and the whole list is redrawn.
        if(list != null && list.size() > 0){
            topicListBeanList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public void clear() {
        if(topicListBeanList != null){
            topicListBeanList.clear();
        }
        notifyDataSetChanged();
    }

    public void updateTopicFollowStatus(int position, boolean follow){
        // Indices at or past the end are ignored; the whole list is refreshed rather than only the
        // changed row.
        if(topicListBeanList != null && topicListBeanList.size() > position){
            topicListBeanList.get(position).setFollow(follow);
            notifyDataSetChanged();
        }
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
