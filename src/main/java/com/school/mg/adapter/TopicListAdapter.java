/*
 * Lists topics as single text rows, each showing the topic name after a "#" prefix, and reports a
 * tapped topic to the OnItemClickLinster given at construction. replaceAll swaps in a whole new
 * list and addData appends a page; both redraw every row with notifyDataSetChanged.
 */
package com.school.mg.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.school.mg.R;
import com.school.mg.bean.TopicBean;

import java.util.ArrayList;
import java.util.List;

public class TopicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context = null;
    private List<TopicBean.DataBean.ListBean> topicList = new ArrayList<>();

    private OnItemClickLinster onItemClickLinster = null;

    public TopicListAdapter(Context context,OnItemClickLinster onItemClickLinster) {
        this.context = context;
        this.onItemClickLinster = onItemClickLinster;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.topic_list_item,parent,false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // For a topic named "art" the row shows "#  art".
        itemViewHolder.topic_name_tv.setText("#  "+topicList.get(position).getName());
        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickLinster != null) {
                    // Looks up the topic by the position captured when this row was bound and
                    // passes the whole item, not just its name.
                    onItemClickLinster.onItemClickLinster(topicList.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return topicList.size();
    }

    public void replaceAll(List<TopicBean.DataBean.ListBean> list) {
        if (topicList != null) {
            topicList.clear();
        }
        // A null or empty list leaves the adapter with no rows.
        if (list != null && list.size() > 0) {
            topicList.addAll(list);
        }
        Log.i("test","list:"+topicList.size());
        notifyDataSetChanged();
    }

    /**
     * Appends the page's topics after the existing ones and redraws every row.
     */
    public void addData(int currentPage,List<TopicBean.DataBean.ListBean> list) {
        int lastPosition = getItemCount();
        topicList.addAll(list);
        notifyDataSetChanged();
    }
    
    public interface OnItemClickLinster {
        void onItemClickLinster(TopicBean.DataBean.ListBean item);
    }
    
    /**
     * Holds the row view and its topic name TextView.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        View itemView = null;
        TextView topic_name_tv = null;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            topic_name_tv = itemView.findViewById(R.id.topic_name_tv);
        }
    }
}
