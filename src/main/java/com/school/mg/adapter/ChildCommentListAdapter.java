/*
 * Shows the replies under one video comment as a RecyclerView list. The owner fills it through
 * replaceAll or addData, which share one backing list that onBindViewHolder reads by position, and
 * may set one count with setCommentCount. Each bind fills one reply row: the author name, the
 * text, the formatted time, a role badge and a rounded avatar loaded through Glide. When the
 * server allows it, the row also shows a delete button, and a tap on it reaches the listener with
 * the video id and the reply id.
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
import com.school.mg.bean.VideoCommentBean;
import com.school.mg.ui.comment.ICommentClickListener;
import com.school.mg.utils.TimeFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class ChildCommentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context = null;
    /**
     * Passed unchanged as the first argument of every listener callback; it is not used to pick or
     * filter rows.
     */
    private String video_id = null;
    /**
     * One number for the whole adapter, so every row shows the same value, and a change only
     * appears when rows are bound again.
     */
    private int comment_count = 0;
    /**
     * May be null; each click handler checks it before calling.
     */
    private ICommentClickListener onItemClickLinster = null;
    private List<VideoCommentBean.DataBean.ListBean> videoCommentList = new ArrayList<>();

    public ChildCommentListAdapter(Context context, String video_id, ICommentClickListener onItemClickLinster) {
        this.context = context;
        this.onItemClickLinster = onItemClickLinster;
        this.video_id = video_id;
    }

    @androidx.annotation.NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the row gets the parent's layout
        // params while RecyclerView does the attaching itself.
        View view = LayoutInflater.from(context).inflate(R.layout.child_comment_list_item, parent, false);
        return new ChildCommentListAdapter.ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull RecyclerView.ViewHolder holder, int position) {
        ChildCommentListAdapter.ItemViewHolder itemHolder = (ChildCommentListAdapter.ItemViewHolder) holder;
        VideoCommentBean.DataBean.ListBean item = videoCommentList.get(position);

        itemHolder.tv_username.setText(item.getUser_info().getUsername());
        itemHolder.tv_comment_content.setText(item.getContent());
        itemHolder.tv_comment_time.setText(TimeFormatUtils.fromTimeStr(item.getCreated_at()));
        itemHolder.tv_comment_count.setText(String.valueOf(comment_count));

        // 3: 机构, 2: 老师
        if (item.getUser_info().getIdentity() == 3) {
            // Roles 3 and 2 each get their own badge. Any other value sets the badge to GONE, so
            // it takes no space and a reused row never keeps an old badge.
            itemHolder.iv_icon_org.setVisibility(View.VISIBLE);
            itemHolder.iv_icon_org.setImageResource(R.mipmap.icon_my_institution);
        } else if (item.getUser_info().getIdentity() == 2) {
            itemHolder.iv_icon_org.setVisibility(View.VISIBLE);
            itemHolder.iv_icon_org.setImageResource(R.mipmap.icon_my_teacher);
        } else {
            itemHolder.iv_icon_org.setVisibility(View.GONE);
        }

        // Only the first row shows the full separator, and every later row shows the short line
        // instead. Both views are set on every bind because holders are reused for other
        // positions.
        if (position == 0) {
            itemHolder.separate_line.setVisibility(View.VISIBLE);
            itemHolder.line.setVisibility(View.GONE);
        } else {
            itemHolder.separate_line.setVisibility(View.GONE);
            itemHolder.line.setVisibility(View.VISIBLE);
        }

        // A 100 px corner radius is applied after CenterCrop, so any avatar up to 200 px across is
        // drawn as a circle. The default author image shows while loading, when the portrait is
        // null and when the load fails.
        RoundedCorners roundedCorners = new RoundedCorners(100);
        RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(), roundedCorners)
                .placeholder(R.mipmap.icon_def_author) // 当图片显示为空时的占位图
                .fallback(R.mipmap.icon_def_author).error(R.mipmap.icon_def_author);
        Glide.with(context).load(videoCommentList.get(position).getUser_info().getPortrait()).apply(options).into(itemHolder.iv_user_author);

        // A show_delete value of 1 is the only one that shows the button. The click reports the
        // video id and the reply id as a string, for example id 57 becomes "57".
        if (videoCommentList.get(position).getShow_delete() == 1) {
            itemHolder.del_comment_btn.setVisibility(View.VISIBLE);
            itemHolder.del_comment_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickLinster != null) {
                        onItemClickLinster.onDelCommentListener(video_id, String.valueOf(videoCommentList.get(position).getId()));
                    }
                }
            });
        } else {
            itemHolder.del_comment_btn.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return videoCommentList.size();
    }

    /**
     * Holds the row's views, looked up once per inflated row so later binds do not search the
     * layout again.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView tv_username;
        ImageView iv_icon_org;
        ImageView iv_user_author;
        TextView tv_comment_content;
        TextView tv_comment_time;
        TextView tv_comment_count = null;

        View del_comment_btn = null; //删除评论

        View separate_line = null; //分割线
        View line = null; //短分割线


        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tv_username = (TextView) itemView.findViewById(R.id.tv_username);
            iv_icon_org = (ImageView) itemView.findViewById(R.id.iv_icon_org);
            iv_user_author = (ImageView) itemView.findViewById(R.id.iv_user_author);

            tv_comment_content = (TextView) itemView.findViewById(R.id.tv_comment_content);
            tv_comment_time = (TextView) itemView.findViewById(R.id.tv_comment_time);

            del_comment_btn = itemView.findViewById(R.id.del_comment_btn);
            tv_comment_count = (TextView) itemView.findViewById(R.id.tv_comment_count);

            separate_line = itemView.findViewById(R.id.separate_line);
            line = itemView.findViewById(R.id.line);
        }
    }

    /**
     * Clears the rows and copies in the new ones. A null or empty list leaves the adapter empty,
     * and the full refresh still runs so the screen shows that.
     */
    public void replaceAll(List<VideoCommentBean.DataBean.ListBean> list) {
        if (videoCommentList != null) {
            videoCommentList.clear();
        }

        if (list != null && list.size() > 0) {
            videoCommentList.addAll(list);
        }
        notifyDataSetChanged();
    }

    // 添加数据集
    public void addData(int position, List<VideoCommentBean.DataBean.ListBean> list) {
        // 在原数据集数据基础上增加
        getItemCount();
        // Appends after the existing rows. The list must not be null, because addAll would throw.
        videoCommentList.addAll(list);
        //列表全局刷新
        notifyDataSetChanged();

    }

    /**
     * Does not notify the adapter, so call it before replaceAll or addData and the next bind will
     * show the new count.
     */
    public void setCommentCount(int comment_count) {
        this.comment_count = comment_count;
    }
}
