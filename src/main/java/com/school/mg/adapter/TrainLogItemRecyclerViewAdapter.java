/*
 * Renders training log entries as a timeline. A year and month label appears on the first entry
 * and wherever an entry's year or month differs from the entry before it. Each row also shows the
 * title, time of day and duration, taken from the bean through TimeFormatUtils. Rows are recycled,
 * so onBindViewHolder sets both margins and label visibility in every branch. replaceAll, addData
 * and clear change listBeanList and redraw everything, which also recomputes the labels that
 * depend on the neighbouring entry.
 */
package com.school.mg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.school.mg.R;
import com.school.mg.bean.TrainLogBean;
import com.school.mg.utils.DisplayUtil;
import com.school.mg.utils.TimeFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class TrainLogItemRecyclerViewAdapter extends RecyclerView.Adapter<TrainLogItemRecyclerViewAdapter.ViewHolder>
        implements IListViewAdapter<TrainLogBean> {

    /**
     * Entries in display order; each row's month label depends on the entry just before it, so the
     * order of this list decides which labels appear.
     */
    private final List<TrainLogBean> listBeanList = new ArrayList<>();

    private Context mContext = null;

    public TrainLogItemRecyclerViewAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_train_log_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The first row always shows its year and month and gets a 10dp top margin on both the row
        // and its line layout.
        if (position == 0) {
            RelativeLayout.LayoutParams linearParams  = (RelativeLayout.LayoutParams) holder.item_line_view.getLayoutParams();
            linearParams.setMargins(0, DisplayUtil.dp2px(mContext,10), 0,0);
            holder.item_line_view.setLayoutParams(linearParams);

            // This margin on the row's own RecyclerView.LayoutParams moves the first entry 10dp
            // down from the top of the list.
            RecyclerView.LayoutParams itemParam = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            itemParam.setMargins(0, DisplayUtil.dp2px(mContext,10), 0,0);
            holder.itemView.setLayoutParams(itemParam);

            holder.tv_year.setVisibility(View.VISIBLE);
            holder.tv_month.setVisibility(View.VISIBLE);
            //年
            holder.tv_year.setText(TimeFormatUtils.fromYear(listBeanList.get(position).getTimeStamp()));
            //月
            holder.tv_month.setText(TimeFormatUtils.fromMonth(listBeanList.get(position).getTimeStamp())+"月");
        } else {
            // Margins are reset to zero here because a recycled holder may still carry the 10dp
            // margins set for position 0.
            RelativeLayout.LayoutParams linearParams  = (RelativeLayout.LayoutParams) holder.item_line_view.getLayoutParams();
            linearParams.setMargins(0, 0, 0,0);
            holder.item_line_view.setLayoutParams(linearParams);

            RecyclerView.LayoutParams itemParam = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            itemParam.setMargins(0, 0, 0,0);
            holder.itemView.setLayoutParams(itemParam);

            // The previous entry's year and month are compared with this one's. If both match, the
            // labels become INVISIBLE, which keeps their space so titles stay aligned. Otherwise
            // they show this entry's year and month.
            String preYear = TimeFormatUtils.fromYear(listBeanList.get(position-1).getTimeStamp());
            String preMonth = TimeFormatUtils.fromMonth(listBeanList.get(position-1).getTimeStamp());
            String realYear = TimeFormatUtils.fromYear(listBeanList.get(position).getTimeStamp());
            String realMonth = TimeFormatUtils.fromMonth(listBeanList.get(position).getTimeStamp());
            if (preYear.equals(realYear) && preMonth.equals(realMonth)) {
                holder.tv_year.setVisibility(View.INVISIBLE);
                holder.tv_month.setVisibility(View.INVISIBLE);
            } else {
                holder.tv_year.setVisibility(View.VISIBLE);
                holder.tv_month.setVisibility(View.VISIBLE);

                //年
                holder.tv_year.setText(TimeFormatUtils.fromYear(listBeanList.get(position).getTimeStamp()));
                //月
                holder.tv_month.setText(TimeFormatUtils.fromMonth(listBeanList.get(position).getTimeStamp())+"月");
            }
        }
        //题目
        holder.tv_title.setText(listBeanList.get(position).getTitle());
        //训练时间
        holder.tv_train_time.setText(TimeFormatUtils.fromHourAndMinute(listBeanList.get(position).getTimeStamp()));
        //训练时长
        if (listBeanList.get(position).getDuration() < 60) {
            // Below 60 the duration is cast to an int and shown as seconds, for example 45 shows
            // "45秒".
            holder.tv_train_duration.setText(String.valueOf((int)listBeanList.get(position).getDuration())+"秒");
        } else {
            // From 60 up the text is whole minutes and the remaining seconds; 130 gives 2 and 10
            // and shows "2:10秒".
            int minutes = (int)listBeanList.get(position).getDuration()/60;
            int second = (int)listBeanList.get(position).getDuration()%60;
            holder.tv_train_duration.setText(minutes+":"+second+"秒");
        }


    }

    @Override
    public int getItemCount() {
        return listBeanList.size();
    }

    @Override
    public void replaceAll(List<TrainLogBean> list) {
        listBeanList.clear();
        if (list != null && list.size() > 0) {
            listBeanList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public void addData(List<TrainLogBean> list) {
        // When bound, appended entries are compared with the previous last entry, so a new page
        // that continues the same month repeats no label.
        int lastData = getItemCount();
        listBeanList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        listBeanList.clear();
        notifyDataSetChanged();
    }

    /**
     * Caches each row's views. onBindViewHolder casts item_line_view's layout params to
     * RelativeLayout.LayoutParams, so the layout must place it inside a RelativeLayout or the cast
     * fails.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView tv_year;
        TextView tv_month;
        TextView tv_title;
        TextView tv_train_time;
        TextView tv_train_duration;

        View separate_line_view;

        LinearLayout item_line_view;

        public ViewHolder(View view) {
            super(view);
            itemView = view;
            tv_year = itemView.findViewById(R.id.tv_year);
            tv_month = itemView.findViewById(R.id.tv_month);
            tv_title =itemView.findViewById(R.id.tv_title);
            tv_train_time = itemView.findViewById(R.id.tv_train_time);
            tv_train_duration = itemView.findViewById(R.id.tv_train_duration);
            separate_line_view = itemView.findViewById(R.id.separate_line_view);
            item_line_view = itemView.findViewById(R.id.item_line_view);
        }
    }
}
