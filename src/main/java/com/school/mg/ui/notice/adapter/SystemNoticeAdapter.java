/*
 * Backs the system notice RecyclerView and also implements IListViewAdapter, so the shared list
 * callback can replace, clear or append pages. Items sit in one list that starts empty. Each bind
 * fills in the title, content and formatted creation time, hides the divider and detail button for
 * event type "0", and forwards row taps to the listener given in the constructor.
 */
package com.school.mg.ui.notice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.school.mg.R;
import com.school.mg.adapter.IListViewAdapter;
import com.school.mg.bean.SystemNoticeBean;
import com.school.mg.utils.TimeFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class SystemNoticeAdapter extends RecyclerView.Adapter<SystemNoticeAdapter.ViewHolder> implements IListViewAdapter<SystemNoticeBean> {

    private Context mContext = null;
    /**
     * Created once and never reassigned; replaceAll, clear and addData change its contents in
     * place.
     */
    private List<SystemNoticeBean> systemNoticeBeanList = new ArrayList<>();
    private ISystemNoticeItemClickListener mListener = null;

    public SystemNoticeAdapter(Context mContext,ISystemNoticeItemClickListener listener){
        this.mContext = mContext;
        this.mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot set to false because RecyclerView attaches item views itself;
        // the parent is still passed so the row's layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.system_notice_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SystemNoticeBean msg = systemNoticeBeanList.get(position);
        holder.tv_title.setText(msg.getTitle());
        holder.tv_message.setText(msg.getContent());
        holder.tv_time.setText(TimeFormatUtils.fromDate(msg.getCreatedAt(),TimeFormatUtils.TIME_FORMAT));

        // Event type "0" has no action when tapped in the activity, so the divider and the "more
        // detail" button are hidden. Every other type shows them again, which matters because rows
        // are recycled.
        if("0".equals(msg.getExtras().getEventType())){
            holder.line_layout.setVisibility(View.GONE);
            holder.more_detail_btn.setVisibility(View.GONE);
        }else{
            holder.line_layout.setVisibility(View.VISIBLE);
            holder.more_detail_btn.setVisibility(View.VISIBLE);
        }

        // A new listener is set on every bind and captures that bind's notice, so a recycled row
        // reports the item it currently shows. A null listener makes the tap a no-op.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null){
                    mListener.onItemClick(msg);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return systemNoticeBeanList.size();
    }

    @Override
    public void replaceAll(List<SystemNoticeBean> list) {
        // Clears first and then adds, and it notifies even when the incoming list is null or
        // empty, so a refresh that returns nothing empties the view.
        if(systemNoticeBeanList != null){
            systemNoticeBeanList.clear();
        }
        if ( list != null && list.size() > 0){
            systemNoticeBeanList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        if(systemNoticeBeanList != null){
            systemNoticeBeanList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public void addData(List<SystemNoticeBean> data) {
        // Appends only non-empty pages, so an empty load-more page triggers no redraw.
        if(data != null && data.size() > 0){
            this.systemNoticeBeanList.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the row's views once per inflated row. Its own itemView field hides
     * RecyclerView.ViewHolder's itemView, and both refer to the same view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        public TextView tv_title = null;
        public TextView tv_time = null;
        public TextView tv_message = null;
        public View line_layout = null;
        public View more_detail_btn = null;
        public View itemView = null;

        public ViewHolder(View view) {
            super(view);
            itemView = view;
            this.tv_title = view.findViewById(R.id.tv_title);
            this.tv_time = view.findViewById(R.id.tv_time);
            this.tv_message = view.findViewById(R.id.tv_message);
            this.line_layout = view.findViewById(R.id.line_layout);
            this.more_detail_btn = view.findViewById(R.id.more_detail_btn);
        }
    }


    /**
     * Implemented by SystemNoticeActivity, which receives the tapped notice and dispatches on its
     * event type.
     */
    public interface ISystemNoticeItemClickListener {
        void onItemClick(SystemNoticeBean message);
    }
}
