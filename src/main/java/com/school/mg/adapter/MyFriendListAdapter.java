/*
 * Shows friends as rows with username, praise count, fans count, a round portrait and a follow
 * button. The button's text and style follow the bean's is_follow value. A follow-button tap
 * reports the current follow state, the external id and the position; a row tap reports only the
 * external id. The adapter owns an internal list that replaceAll, addData and clear rewrite, and
 * updateCurrentData sets one entry's follow flag by position before redrawing.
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
import com.school.mg.bean.FriendBean;
import com.school.mg.utils.DisplayUtil;
import com.school.mg.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyFriendListAdapter extends RecyclerView.Adapter<MyFriendListAdapter.ViewHolder> implements IListViewAdapter<FriendBean> {
    private Context mContext = null;
    /**
     * Callers' beans are copied in by addAll, so later additions to a caller's list are not shown
     * until the next replaceAll or addData.
     */
    private List<FriendBean> friendList = new ArrayList<>();

    private IFriendItemClickListener mListener;
    public MyFriendListAdapter(Context context, IFriendItemClickListener friendItemClickListener) {
        mContext = context;
        mListener = friendItemClickListener;
    }

    
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View itemView = null;
        public ImageView iv_author_image = null;
        public TextView tv_username = null;
        public TextView tv_give_num = null;
        public TextView tv_follow_num = null;
        public TextView follow_btn = null;

        public ViewHolder(View view) {
            super(view);
            itemView = view;

            iv_author_image = itemView.findViewById(R.id.iv_author_image);
            tv_username = itemView.findViewById(R.id.tv_username);
            tv_give_num = itemView.findViewById(R.id.tv_give_num);
            tv_follow_num = itemView.findViewById(R.id.tv_follow_num);
            follow_btn = itemView.findViewById(R.id.follow_btn);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_friend_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FriendBean bean = friendList.get(position);
        holder.tv_username.setText(bean.getUsername());
        // Both counts go through Utils.formatNumber before display.
        holder.tv_give_num.setText(Utils.formatNumber(bean.getUserPraiseCount()));
        holder.tv_follow_num.setText(Utils.formatNumber(bean.getUserFansCount()));

        // A 45 dp radius, converted to pixels, rounds the center-cropped portrait. One default
        // image covers loading, a null URL and a failed load.
        RoundedCorners roundedCorners = new RoundedCorners(DisplayUtil.dp2px(mContext, 45));
        RequestOptions options = new RequestOptions().transforms(new CenterCrop(), roundedCorners)
                .placeholder(R.mipmap.icon_def_author)
                .fallback(R.mipmap.icon_def_author)
                .error(R.mipmap.icon_def_author);
        Glide.with(mContext).load(bean.getPortrait()).apply(options).into(holder.iv_author_image);

        // is_follow of 1 gives the already-follow text, gray background and tab text color. Any
        // other value gives the follow text, follow background and white text. Every branch sets
        // all three because rows are recycled.
        if (bean.getIs_follow() == 1) {
            holder.follow_btn.setText(R.string.already_follow_text);
            holder.follow_btn.setBackgroundResource(R.drawable.circle_gray_btn_bg);
            holder.follow_btn.setTextColor(mContext.getResources().getColor(R.color.tab_text_color));
        } else {
            holder.follow_btn.setText(R.string.follow_text);
            holder.follow_btn.setBackgroundResource(R.drawable.circle_follow_btn_bg);
            holder.follow_btn.setTextColor(mContext.getResources().getColor(R.color.white));
        }

        holder.follow_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // is_follow is read from the captured bean at tap time, so a value changed by
                    // updateCurrentData is seen. unFollowStatus receives true when the friend is
                    // currently followed.
                    mListener.toFollowItemClick(bean.getIs_follow() == 1, bean.getExternal_id(), position);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The whole row reports only the friend's external id.
                    mListener.toUseItemClick(bean.getExternal_id());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return friendList.size();
    }

    public void updateCurrentData(int position, boolean isFollow) {
        // Positions at or past the end are ignored; with 4 friends, position 4 returns with no
        // change.
        if (friendList == null || friendList.size() <= position) {
            return;
        }
        // true is stored as 1 and false as 0, the values onBindViewHolder tests.
        friendList.get(position).setIs_follow(isFollow ? 1 : 0);
        notifyDataSetChanged();
    }

    @Override
    public void replaceAll(List<FriendBean> data) {
        if (friendList != null) {
            friendList.clear();
        }
        // Null or empty data leaves the list empty, so replaceAll(null) acts like clear.
        if (data != null && data.size() > 0) {
            friendList.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public void addData(List<FriendBean> data) {
        // Appends after the existing rows; data must be non-null, because addAll throws on null.
        friendList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        if (friendList != null) {
            friendList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * toFollowItemClick carries the current state and position so the caller can pass the new
     * state back to updateCurrentData.
     */
    public interface IFriendItemClickListener {
        public void toFollowItemClick(boolean unFollowStatus, String external_id, int position);

        public void toUseItemClick(String external_id);
    }

}
