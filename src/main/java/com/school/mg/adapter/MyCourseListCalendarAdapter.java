/*
 * Shows CourseCalendarList entries as fixed-width cells, each with a date label and a week label.
 * A checked entry is drawn on a filled circle background with white text. Each cell is one seventh
 * of the window width, so seven cells span the window. The list is shared with the caller rather
 * than copied. A tap reports the entry and its index to OnItemClickLinster, and updateCheckStatus
 * leaves exactly one entry checked before redrawing.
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
import com.school.mg.bean.CourseCalendarList;
import com.school.mg.utils.DisplayUtil;

import java.util.List;

public class MyCourseListCalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext = null;
    private OnItemClickLinster onItemClickLinster = null;
    private int itemWidth = 0;
    /**
     * Held by reference, so the caller's later changes to it appear after the next notify call.
     */
    private List<CourseCalendarList> itemList;

    public MyCourseListCalendarAdapter(Context context, List<CourseCalendarList> itemList, OnItemClickLinster listener) {
        this.mContext = context;
        this.itemList = itemList;
        this.onItemClickLinster = listener;
        // The context must be an Activity, or the cast throws. A 1080-pixel window gives 154-pixel
        // cells, because integer division drops the remainder of 2.
        this.itemWidth = DisplayUtil.getWindowsWidth((Activity) mContext) / 7;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        public View itemView = null;
        TextView title = null;
        TextView week_num = null;

        public ItemViewHolder(View view) {
            super(view);

            itemView = view;
            title = itemView.findViewById(R.id.title);
            week_num = itemView.findViewById(R.id.week_num);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_course_calendar, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.title.setText(itemList.get(index).getDate());
        itemViewHolder.week_num.setText(itemList.get(index).getWeek());

        // Both branches set background and text color, so a recycled cell does not keep the
        // previous entry's highlight.
        if (itemList.get(index).isCheck()) {
            itemViewHolder.title.setBackgroundResource(R.drawable.circle_follow_btn_bg);
            itemViewHolder.title.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            itemViewHolder.title.setBackground(null);
            itemViewHolder.title.setTextColor(mContext.getResources().getColor(R.color.select_check_color));
        }

        // Forces the computed cell width on every bind, overriding the inflated layout's width,
        // while the height wraps the content.
        ViewGroup.LayoutParams layoutParams = itemViewHolder.itemView.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        itemViewHolder.itemView.setLayoutParams(layoutParams);

        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickLinster != null) {
                    // Reports the index and entry captured when this cell was bound.
                    onItemClickLinster.onItemClickLinster(itemList.get(index), index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Walks the whole list so that only the entry at position is checked; for 5 entries and
     * position 2, indexes 0, 1, 3 and 4 become unchecked. A position at or past the end changes
     * nothing.
     */
    public void updateCheckStatus(int position, boolean isCheck) {
        if (itemList != null && itemList.size() > position) {
            for (int i = 0; i < itemList.size(); i++) {
                if (i == position) {
                    itemList.get(i).setCheck(true);
                } else {
                    itemList.get(i).setCheck(false);
                }
            }
            notifyDataSetChanged();
        }
    }

    public interface OnItemClickLinster {
        void onItemClickLinster(CourseCalendarList item, int position);
    }
}
