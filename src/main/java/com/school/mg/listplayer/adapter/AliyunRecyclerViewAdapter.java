/*
 * Binds a list of VideoBean to full-screen pages and routes every tap on a page back to the host.
 * Each page shows the cover, avatar, name, description, like, comment and share counts, a follow
 * button, topic and institution tags, and a play mark. Taps on the page body go to the play click
 * listener, and taps on the controls go to IListPlayerListener with the item's current state. The
 * adapter never changes an item on a tap; AliyunListPlayerView edits the shared list from
 * getVideoListBeanItems and then notifies, so the page rebinds. mPausedPosition is the one page
 * whose play mark is visible.
 */
package com.school.mg.listplayer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.school.mg.R;
import com.school.mg.bean.UserInfoBean;
import com.school.mg.bean.VideoBean;
import com.school.mg.utils.LoginUserInfoUtils;
import com.school.mg.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * One full-screen page per video of the list player: cover, author, description, topic and
 * institution tags, and the like/comment/share/follow controls, which are handed to the
 * IListPlayerListener.
 */
public class AliyunRecyclerViewAdapter extends RecyclerView.Adapter<AliyunRecyclerViewAdapter.ViewHolder> {

    /**
     * Every callback receives the values of the item as it was bound; the listener decides the new
     * state and reports it back through the player view.
     */
    public interface IListPlayerListener {
        void toUserHomePage(String external_id);

        void toInstitutionHomePage(String external_id);

        void toShare(VideoBean videoBean);

        void toCommentList(String video_id);

        /**
         * Gets the like state before the tap and the video_id as vkey; the flip is left to the
         * caller, for example through AliyunListPlayerView.setLike.
         */
        void toCollect(boolean isLiked, String vkey);

        /**
         * Gets the follow state before the tap and the author's external_id; setSubscribe then
         * applies the result to all of that author's pages.
         */
        void toFollow(boolean isSubscribe, String external_id);

        void toTopicHomePage(String topic_id);
    }

    private Context mContext;
    /**
     * Owned by the adapter; getVideoListBeanItems hands out this same instance, and the player
     * view edits its items in place.
     */
    private List<VideoBean> mVideoListBeanItems = new ArrayList<>();
    private IListPlayerListener mListPlayerListener = null;
    private View.OnClickListener mOnPlayClickListener = null;
    /**
     * -1 means no page shows the play mark.
     */
    private int mPausedPosition = -1;

    public AliyunRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<VideoBean> list) {
        // The player hands back the list from getVideoListBeanItems after a delete, so it is
        // not cleared when it is the same list.
        if (list != mVideoListBeanItems) {
            mVideoListBeanItems.clear();
            // A null list leaves the adapter empty rather than failing.
            if (list != null) {
                mVideoListBeanItems.addAll(list);
            }
        }
        // Called even when the same list comes back, so edits made through getVideoListBeanItems
        // are drawn.
        notifyDataSetChanged();
    }

    public void addMoreData(List<VideoBean> list) {
        // Appends after the last item and notifies only that range, so pages already shown are not
        // rebound: 10 items plus 5 gives notifyItemRangeInserted(10, 5). list must not be null.
        int start = mVideoListBeanItems.size();
        mVideoListBeanItems.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public List<VideoBean> getVideoListBeanItems() {
        return mVideoListBeanItems;
    }

    public void setListPlayerListener(IListPlayerListener listener) {
        mListPlayerListener = listener;
    }

    public void setOnPlayClickListener(View.OnClickListener listener) {
        mOnPlayClickListener = listener;
    }

    /**
     * The page at position shows the play mark (paused); -1 shows it on none.
     */
    public void setPausedPosition(int position) {
        // Rebinds the old page to hide its mark and the new page to show it; when they are the
        // same only one rebind happens. From 2 to 3, items 2 and 3 are rebound; from 2 to -1, only
        // 2 is.
        int old = mPausedPosition;
        mPausedPosition = position;
        if (old >= 0 && old < getItemCount()) {
            notifyItemChanged(old);
        }
        if (position >= 0 && position < getItemCount() && position != old) {
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return mVideoListBeanItems.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_player_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Every view state, including visibility and listeners, is set on every bind, because
        // holders are reused and would otherwise keep the previous video's values.
        final VideoBean bean = mVideoListBeanItems.get(position);
        Glide.with(mContext).load(bean.getImage()).into(holder.lp_iv_cover);
        // The same icon covers all three cases: placeholder while loading, fallback for a null
        // portrait, and error for a failed load.
        RequestOptions options = RequestOptions.circleCropTransform()
                .placeholder(R.mipmap.icon_def_my_author_image)
                .fallback(R.mipmap.icon_def_my_author_image)
                .error(R.mipmap.icon_def_my_author_image);
        Glide.with(mContext).load(bean.getPortrait()).apply(options).into(holder.lp_iv_avatar);
        // Only the page equal to mPausedPosition shows the play mark; setPausedPosition rebinds
        // the pages whose mark changes.
        holder.lp_tv_play.setVisibility(position == mPausedPosition ? View.VISIBLE : View.GONE);
        holder.lp_tv_username.setText("@" + bean.getUsername());
        holder.lp_tv_description.setText(bean.getDescription());
        // Labels put the word and the formatted count on two lines; like turns pink when is_like
        // is set and white otherwise.
        holder.lp_tv_like.setText("点赞\n" + Utils.formatNumber(bean.getLike_num()));
        holder.lp_tv_like.setTextColor(bean.isIs_like() ? Color.parseColor("#FF3B5C") : Color.WHITE);
        holder.lp_tv_comment.setText("评论\n" + Utils.formatNumber(bean.getComment_num()));
        holder.lp_tv_share.setText("分享\n" + Utils.formatNumber(bean.getShare_num()));

        // No follow button on my own videos.
        UserInfoBean.DataBean userInfo = LoginUserInfoUtils.getUserInfo();
        boolean isMine = userInfo != null && TextUtils.equals(userInfo.getExternalId(), bean.getExternal_id());
        holder.lp_tv_follow.setVisibility(isMine ? View.GONE : View.VISIBLE);
        // Followed shows a dark translucent background, not followed the pink one.
        holder.lp_tv_follow.setText(bean.isIs_subscribe() ? "已关注" : "+关注");
        holder.lp_tv_follow.setBackgroundColor(Color.parseColor(bean.isIs_subscribe() ? "#99000000" : "#FF3B5C"));

        // The text is set even when the tag is hidden, so a hidden topic can hold "#null"; only
        // visibility decides what is seen.
        holder.lp_tv_topic.setVisibility(TextUtils.isEmpty(bean.getTopic_name()) ? View.GONE : View.VISIBLE);
        holder.lp_tv_topic.setText("#" + bean.getTopic_name());
        holder.lp_tv_org.setVisibility(TextUtils.isEmpty(bean.getOrg_name()) ? View.GONE : View.VISIBLE);
        holder.lp_tv_org.setText(bean.getOrg_name());

        // The page body toggles play and pause through the host; if no listener was set, this
        // clears any earlier one on the reused holder.
        holder.itemView.setOnClickListener(mOnPlayClickListener);
        // One listener serves every control and tells them apart by view identity. It captures the
        // bean at bind time, so after an item is replaced, the notifyItemChanged rebind is what
        // points the taps at the new bean.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until setListPlayerListener has been called.
                if (mListPlayerListener == null) {
                    return;
                }
                if (v == holder.lp_iv_avatar || v == holder.lp_tv_username) {
                    mListPlayerListener.toUserHomePage(bean.getExternal_id());
                } else if (v == holder.lp_tv_follow) {
                    mListPlayerListener.toFollow(bean.isIs_subscribe(), bean.getExternal_id());
                } else if (v == holder.lp_tv_like) {
                    mListPlayerListener.toCollect(bean.isIs_like(), bean.getVideo_id());
                } else if (v == holder.lp_tv_comment) {
                    mListPlayerListener.toCommentList(bean.getVideo_id());
                } else if (v == holder.lp_tv_share) {
                    mListPlayerListener.toShare(bean);
                } else if (v == holder.lp_tv_topic) {
                    mListPlayerListener.toTopicHomePage(bean.getTopic_id());
                } else if (v == holder.lp_tv_org) {
                    mListPlayerListener.toInstitutionHomePage(bean.getOrg_external_id());
                }
            }
        };
        holder.lp_iv_avatar.setOnClickListener(onClickListener);
        holder.lp_tv_username.setOnClickListener(onClickListener);
        holder.lp_tv_follow.setOnClickListener(onClickListener);
        holder.lp_tv_like.setOnClickListener(onClickListener);
        holder.lp_tv_comment.setOnClickListener(onClickListener);
        holder.lp_tv_share.setOnClickListener(onClickListener);
        holder.lp_tv_topic.setOnClickListener(onClickListener);
        holder.lp_tv_org.setOnClickListener(onClickListener);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView lp_iv_cover;
        TextView lp_tv_play;
        ImageView lp_iv_avatar;
        TextView lp_tv_follow;
        TextView lp_tv_like;
        TextView lp_tv_comment;
        TextView lp_tv_share;
        TextView lp_tv_username;
        TextView lp_tv_description;
        TextView lp_tv_topic;
        TextView lp_tv_org;

        /**
         * Views are looked up once per holder and reused on every bind.
         */
        public ViewHolder(View view) {
            super(view);
            lp_iv_cover = view.findViewById(R.id.lp_iv_cover);
            lp_tv_play = view.findViewById(R.id.lp_tv_play);
            lp_iv_avatar = view.findViewById(R.id.lp_iv_avatar);
            lp_tv_follow = view.findViewById(R.id.lp_tv_follow);
            lp_tv_like = view.findViewById(R.id.lp_tv_like);
            lp_tv_comment = view.findViewById(R.id.lp_tv_comment);
            lp_tv_share = view.findViewById(R.id.lp_tv_share);
            lp_tv_username = view.findViewById(R.id.lp_tv_username);
            lp_tv_description = view.findViewById(R.id.lp_tv_description);
            lp_tv_topic = view.findViewById(R.id.lp_tv_topic);
            lp_tv_org = view.findViewById(R.id.lp_tv_org);
        }
    }
}
