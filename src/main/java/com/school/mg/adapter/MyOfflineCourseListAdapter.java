/*
 * Backs a RecyclerView with a caller-supplied list of strings, inflating item_offline_course once
 * per entry. The row count follows that list's size. replaceAll and addData edit the same list in
 * place and then redraw every row, so the caller's list changes as well.
 */
package com.school.mg.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.school.mg.R;
import com.school.mg.utils.DisplayUtil;

import java.util.List;

public class MyOfflineCourseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context = null;
    private OnItemClickLinster onItemClickLinster = null;
    private int itemWidth = 0;
    /**
     * Shared with the caller, not copied; replaceAll and addData modify it directly.
     */
    private List<String> itemList;

    public MyOfflineCourseListAdapter(Context context, List<String> itemList, OnItemClickLinster listener) {
        this.context = context;
        this.itemList = itemList;
        this.onItemClickLinster = listener;
        // The context must be an Activity, or the cast throws. The window width is divided by 7
        // with integer division.
        this.itemWidth = DisplayUtil.getWindowsWidth((Activity) context) / 7;
    }

    /**
     * Keeps a reference to the inflated row view.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        public View itemView = null;
        TextView title = null;
        TextView week_num = null;
        TextView count = null;

        public ItemViewHolder(View view) {
            super(view);

            itemView = view;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.item_offline_course, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
    }

    @Override
    public int getItemCount() {
        // itemList must be non-null, because its size is read directly.
        return itemList.size();
    }

    public void replaceAll(List<String> data) {
        // Clears first, so null or empty data leaves the list empty.
        itemList.clear();
        if (data != null && data.size() > 0) {
            itemList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(int position, List<String> data) {
        getItemCount();
        // Appends to the end of the shared list; data must be non-null, because addAll throws on
        // null.
        itemList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Callback that receives a tapped row's string.
     */
    public interface OnItemClickLinster {
        void onItemClickLinster(String item);
    }
}
