/*
 * Fills the pull-to-refresh list base with video works in a two-column staggered grid, typed as
 * ListBaseBean of VideoBean and shown by VideoListAdapter. Tapping a video opens the list player
 * with the whole list as JSON and the id of the tapped video. Tapping an author opens that user's
 * home page.
 */
package com.school.mg.fragment;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.school.mg.adapter.IListViewAdapter;
import com.school.mg.adapter.VideoListAdapter;
import com.school.mg.bean.ListBaseBean;
import com.school.mg.bean.VideoBean;
import com.school.mg.listplayer.MgListPlayerActivity;
import com.school.mg.ui.user.UserHomePageActivity;
import com.school.mg.ui.user.adapter.OnViewItemClickLinster;
import com.school.mg.utils.GsonUtils;

import java.util.List;

public abstract class BaseWorksFragment extends BaseInitFragment implements OnViewItemClickLinster {


    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL); //方向为竖项，列数为2
    }

    @Override
    public TypeToken getTypeToken() {
        return new TypeToken<ListBaseBean<VideoBean>>(){};
    }

    @Override
    public IListViewAdapter getAdapter() {
        return new VideoListAdapter(mContext, this);
    }

    @Override
    public void onVideoItemClickLinster(List<VideoBean> videoBeanList, VideoBean videoBean) {
        // The player receives the full list serialized by GsonUtils plus def_video_id, so it gets
        // the whole list and the id of the video to start from.
        String jsonStr = GsonUtils.toJson(videoBeanList);
        Intent intent = new Intent(mContext, MgListPlayerActivity.class);
        intent.putExtra("jsonStr", jsonStr);
        intent.putExtra("def_video_id", videoBean.getVideo_id());
        startActivity(intent);
    }

    @Override
    public void toUserHomePage(VideoBean videoBean) {
        Intent intent = new Intent(mContext, UserHomePageActivity.class);
        // The external id is converted to a String, which matches the String "uid" extra that the
        // teacher list sends to the same activity.
        intent.putExtra("uid", String.valueOf(videoBean.getExternal_id()));
        startActivity(intent);
    }
}
