/*
 * Shows friends as rows with a username and a rounded portrait, and passes a tapped row's
 * FriendBean to a listener given at construction. The adapter owns one list, and replaceAll,
 * addData and clear change it in place and then call notifyDataSetChanged, so every change redraws
 * all rows. Each inflated row gets a ViewHolder that finds its two child views once.
 * onBindViewHolder then fills those views from the item at the bound position.
 */
package com.school.mg.ui.aliyun.upload.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.school.mg.R;
import com.school.mg.adapter.IListViewAdapter;
import com.school.mg.bean.FriendBean;
import com.school.mg.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class AtFriendListAdapter extends RecyclerView.Adapter<AtFriendListAdapter.ViewHolder> implements IListViewAdapter<FriendBean> {


    private Context mContext = null;

    private IAtFriendItemClickListener mListener;

    /**
     * Created once and only changed in place, so the adapter keeps the same list object for its
     * whole life.
     */
    private List<FriendBean> friendList = new ArrayList<>();

    public AtFriendListAdapter(Context context, IAtFriendItemClickListener l) {

        this.mContext = context;
        this.mListener = l;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_at_friend_list_item, parent, false);

        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        final FriendBean bean = friendList.get(position);

        holder.tv_username.setText(bean.getUsername());

        // The 45dp radius is converted to pixels for the current screen. CenterCrop runs first, so
        // the image is cropped to the view's size before its corners are rounded.
        RoundedCorners broundedCorners = new RoundedCorners(DisplayUtil.dp2px(mContext, 45));
        // Glide uses the same default icon while loading, when the portrait URL is null (fallback)
        // and when loading fails (error).
        RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(), broundedCorners)
                .placeholder(R.mipmap.icon_def_author)
                .fallback(R.mipmap.icon_def_author)
                .error(R.mipmap.icon_def_author);

        Glide.with(mContext).load(bean.getPortrait()).apply(options).into(holder.iv_author_image);


        // The click handler captures this row's bean, so a recycled row always reports the item it
        // was last bound to. A null listener makes taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mListener != null) {

                    mListener.toItemClick(bean);

                }

            }
        });

    }

    @Override
    public int getItemCount() {

        return friendList.size();

    }


    /**
     * Stores the follow flag as 1 or 0. A position at or beyond the list size is ignored, so it
     * cannot throw for a list that is too short.
     */
    public void updateCurrentData(int position, boolean is_follow) {

        if (friendList != null && friendList.size() > position) {

            friendList.get(position).setIs_follow(is_follow ? 1 : 0);
            notifyDataSetChanged();

        }

    }


    /**
     * A null or empty list leaves the adapter empty rather than keeping the old rows.
     */
    @Override
    public void replaceAll(List<FriendBean> list) {

        if (friendList != null) {

            friendList.clear();

        }

        if (list != null && list.size() > 0) {

            friendList.addAll(list);

        }

        notifyDataSetChanged();

    }

    /**
     * Appends a further page after the rows already shown.
     */
    @Override
    public void addData(List<FriendBean> list) {

        friendList.addAll(list);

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
     * Inner, non-static holder that caches the portrait and username views of one inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public View itemView = null;
        public ImageView iv_author_image = null;
        public TextView tv_username = null;

        public ViewHolder(@NonNull View itemView) {

            super(itemView);

            this.itemView = itemView;

            iv_author_image = itemView.findViewById(R.id.iv_author_image);
            tv_username = itemView.findViewById(R.id.tv_username);


        }
    }

    public interface IAtFriendItemClickListener {

        void toItemClick(FriendBean bean);

    }

}
