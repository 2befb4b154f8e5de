/*
 * Shows the top-level comments of one video, each with a preview of its first reply. replaceAll
 * and addData feed one backing list that onBindViewHolder reads by position. Each bind fills the
 * author name, text, time, role badge and round avatar, then the optional reply preview. Three
 * kinds of tap go to the listener, each with the video id: the delete button reports the comment
 * id, the reply preview reports the whole comment, and the rest of the row reports the comment id
 * so the user can reply.
 */
package com.school.mg.adapter;

import android.content.Context;
import android.util.Log;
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

public class CommentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context = null;
    /**
     * Handed back as the first argument of every callback.
     */
    private String video_id = null;
    /**
     * Optional; each click handler checks it for null before calling.
     */
    private ICommentClickListener onItemClickLinster = null;
    private List<VideoCommentBean.DataBean.ListBean> videoCommentList = new ArrayList<>();

    public CommentListAdapter(Context context, String video_id, ICommentClickListener onItemClickLinster) {
        this.context = context;
        this.onItemClickLinster = onItemClickLinster;
        this.video_id = video_id;
    }

    @androidx.annotation.NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so the row takes the parent's layout params but RecyclerView
        // attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.comment_list_item, parent, false);
        return new CommentListAdapter.ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull RecyclerView.ViewHolder holder, int position) {
        CommentListAdapter.ItemViewHolder itemHolder = (CommentListAdapter.ItemViewHolder) holder;

        // Declared final so the anonymous delete listener below can capture this bean directly.
        final VideoCommentBean.DataBean.ListBean item = videoCommentList.get(position);
        Log.i("test", "item:" + item.getContent());
        itemHolder.tv_username.setText(item.getUser_info().getUsername());
        itemHolder.tv_comment_content.setText(item.getContent());
        itemHolder.tv_comment_time.setText(TimeFormatUtils.fromTimeStr(item.getCreated_at()));

        // 3: 机构, 2: 老师
        if (item.getUser_info().getIdentity() == 3) {
            // Roles 3 and 2 get their own badge, and any other role hides it with GONE. Every
            // branch sets the visibility, so a reused holder never keeps a badge from another
            // comment.
            itemHolder.iv_icon_org.setVisibility(View.VISIBLE);
            itemHolder.iv_icon_org.setImageResource(R.mipmap.icon_my_institution);
        } else if (item.getUser_info().getIdentity() == 2) {
            itemHolder.iv_icon_org.setVisibility(View.VISIBLE);
            itemHolder.iv_icon_org.setImageResource(R.mipmap.icon_my_teacher);
        } else {
            itemHolder.iv_icon_org.setVisibility(View.GONE);
        }

        // A 100 px radius applied after CenterCrop draws any avatar up to 200 px across as a
        // circle. These options are built once per bind and reused for both the comment avatar and
        // the reply avatar below.
        RoundedCorners roundedCorners = new RoundedCorners(100);
        RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(), roundedCorners)
                .placeholder(R.mipmap.icon_def_author) // 当图片显示为空时的占位图
                .fallback(R.mipmap.icon_def_author).error(R.mipmap.icon_def_author);

        Glide.with(context).load(item.getUser_info().getPortrait()).apply(options).into(itemHolder.iv_user_author);

        // A show_delete value of 1 is the only one that shows the button. The tap reports the
        // comment id as a string, for example 12 becomes "12".
        if (item.getShow_delete() == 1) {
            itemHolder.del_comment_btn.setVisibility(View.VISIBLE);
            itemHolder.del_comment_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickLinster != null) {
                        onItemClickLinster.onDelCommentListener(video_id, String.valueOf(item.getId()));
                    }
                }
            });
        } else {
            itemHolder.del_comment_btn.setVisibility(View.GONE);
        }

        // getChild() must return an object for every comment, since it is read without a null
        // check. A null or empty reply list hides the whole preview block.
        if (item.getChild().getList() == null || item.getChild().getList().size() == 0) {
            itemHolder.child_comment_layout.setVisibility(View.GONE);
        } else if (item.getChild().getList() != null && item.getChild().getList().size() > 0) {

            // Only the first reply is previewed; tapping the block hands the whole comment to the
            // listener.
            VideoCommentBean.DataBean.ListBean childItem = videoCommentList.get(position).getChild().getList().get(0);
            itemHolder.child_comment_layout.setVisibility(View.VISIBLE);
            itemHolder.tv_child_username.setText(childItem.getUser_info().getUsername());
            itemHolder.tv_child_comment.setText(childItem.getContent());
            // Same badge rules as the main author: 3 and 2 show badges, anything else is GONE. The
            // badge is set on every bind so reused holders stay correct.
            if (childItem.getUser_info().getIdentity() == 3) {
                itemHolder.iv_child_icon_org.setVisibility(View.VISIBLE);
                itemHolder.iv_child_icon_org.setImageResource(R.mipmap.icon_my_institution);
            } else if (childItem.getUser_info().getIdentity() == 2) {
                itemHolder.iv_child_icon_org.setVisibility(View.VISIBLE);
                itemHolder.iv_child_icon_org.setImageResource(R.mipmap.icon_my_teacher);
            } else {
                itemHolder.iv_child_icon_org.setVisibility(View.GONE);
            }

            // The expand label appears only when the reply total is above 1. For example, a total
            // of 3 reads 展开3条回复, while a total of 1 hides the label because that single reply is
            // already previewed.
            if (item.getChild().getTotal() > 1) {
                itemHolder.tv_child_comment_count.setText("展开" + item.getChild().getTotal() + "条回复");
                itemHolder.tv_child_comment_count.setVisibility(View.VISIBLE);
            } else {
                itemHolder.tv_child_comment_count.setVisibility(View.GONE);
            }

            Glide.with(context).load(childItem.getUser_info().getPortrait()).apply(options).into(itemHolder.iv_child_user_author);

            // This listener is attached only when a preview is shown. It passes the whole comment
            // bean, including its child replies, rather than just an id.
            itemHolder.child_comment_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickLinster != null) {
                        onItemClickLinster.onItemClickLinster(video_id, videoCommentList.get(position));
                    }
                }
            });
        }
        // Set on every bind for the whole row, so a tap anywhere outside the preview block and the
        // delete button starts a reply to this comment.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickLinster != null) {
                    onItemClickLinster.onReplyCommentListener(video_id, String.valueOf(videoCommentList.get(position).getId()));
                }
            }
        });
    }

    /**
     * 获取 item 个数
     */
    @Override
    public int getItemCount() {
        return videoCommentList.size();
    }

    /**
     * Caches the row and reply-preview views, looked up once per inflated row.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView tv_username;
        ImageView iv_icon_org;
        ImageView iv_user_author;
        TextView tv_comment_content;
        TextView tv_comment_time;
        View child_comment_layout;
        //子评论
        ImageView iv_child_user_author = null;
        TextView tv_child_username = null;
        ImageView iv_child_icon_org = null;
        TextView tv_child_comment = null;
        TextView tv_child_comment_count;
        View del_comment_btn = null; //删除评论

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tv_username = (TextView) itemView.findViewById(R.id.tv_username);
            iv_icon_org = (ImageView) itemView.findViewById(R.id.iv_icon_org);
            iv_user_author = (ImageView) itemView.findViewById(R.id.iv_user_author);

            tv_comment_content = (TextView) itemView.findViewById(R.id.tv_comment_content);
            tv_comment_time = (TextView) itemView.findViewById(R.id.tv_comment_time);
            child_comment_layout = itemView.findViewById(R.id.child_comment_layout);

            iv_child_user_author = (ImageView) itemView.findViewById(R.id.iv_child_user_author);
            tv_child_username = (TextView) itemView.findViewById(R.id.tv_child_username);
            iv_child_icon_org = (ImageView) itemView.findViewById(R.id.iv_child_icon_org);
            tv_child_comment = (TextView) itemView.findViewById(R.id.tv_child_comment);

            del_comment_btn = itemView.findViewById(R.id.del_comment_btn);
            tv_child_comment_count = (TextView) itemView.findViewById(R.id.tv_child_comment_count);
        }
    }

    /**
     * Clears the rows and copies in the new ones. A null or empty list leaves the adapter empty,
     * and the refresh still runs so the screen clears.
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
        // Appends after the existing rows, so the list must not be null. The full refresh rebinds
        // every row, not only the new ones.
        videoCommentList.addAll(list);
        //列表全局刷新
        notifyDataSetChanged();

    }
}
