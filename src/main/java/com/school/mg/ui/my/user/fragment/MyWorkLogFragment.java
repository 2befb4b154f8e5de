/*
 * Supplies a paged list of growth entries from "/user/growth" to the shared works-list base class,
 * shown through a work-log video adapter. onLoadData sends the page request with the callback from
 * getListViewCallBack. That callback parses pages of WorkLogBean and decides its isNextPage answer
 * by counting videos rather than entries. Tapping a video opens the list player with the tapped
 * video's list and the fragment's current page.
 */
package com.school.mg.ui.my.user.fragment;

import android.os.Bundle;
import android.util.ArrayMap;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.school.mg.adapter.IListViewAdapter;
import com.school.mg.bean.ListBaseBean;
import com.school.mg.bean.VideoBean;
import com.school.mg.bean.WorkLogBean;
import com.school.mg.config.Const;
import com.school.mg.fragment.BaseWorksFragment;
import com.school.mg.listplayer.MgListPlayerActivity;
import com.school.mg.ui.user.adapter.WorkLogVideoListAdapter;
import com.school.mg.utils.http.ListViewCallBack;
import com.school.mg.utils.http.MgRequest;

import java.util.List;
import java.util.Map;

public class MyWorkLogFragment extends BaseWorksFragment {

    private String uid = null;
    public static MyWorkLogFragment newInstance(){
        MyWorkLogFragment myWorkLogFragment = new MyWorkLogFragment();
        return myWorkLogFragment;
    }

    @Override
    public void onLoadData(int page_number, ListViewCallBack listViewCallBack) {
        // Page number and page size both travel as string query parameters, and PAGE_SIZE comes
        // from the shared constants.
        Map<String,String> map = new ArrayMap<>();
        map.put("page",String.valueOf(page_number));
        map.put("page_size",Const.PAGE_SIZE);
        MgRequest.get("/user/growth",map,listViewCallBack);
    }

    @Override
    public IListViewAdapter getAdapter() {
        return new WorkLogVideoListAdapter(mContext,this);
    }

    @Override
    public ListViewCallBack getListViewCallBack(boolean isRefresh) {
        // The anonymous TypeToken subclass keeps the generic type ListBaseBean<WorkLogBean>
        // available at runtime, so Gson can build typed beans.
        return new ListViewCallBack<WorkLogBean>(mContext,isRefresh,new TypeToken<ListBaseBean<WorkLogBean>>(){}){
            @Override
            public boolean isNextPage(List<WorkLogBean> data_list, int total) {
                // count the videos across all growth entries
                int videoCount = 0;
                // Each growth entry can hold several videos, so total is compared with the summed
                // video count, not with the entry count. For example, entries with 2, 4 and 1
                // videos give 7, so a total of 7 returns true and a total of 8 returns false.
                for(int i = 0 ; i < data_list.size() ; i++){
                    videoCount = videoCount + data_list.get(i).getGrowth_video().size();
                }

                return videoCount >= total;
            }
        };
    }

    @Override
    public void onVideoItemClickLinster(List<VideoBean> video_list,VideoBean videoBean) {
        // Passes the whole video list, the tapped video's id and the page number reported by the
        // base class.
        MgListPlayerActivity.startWorkListPlayerActivity(mContext,video_list,videoBean.getVideo_id(),getCurrPage());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onShow runs only after super.onActivityCreated has finished setting up the fragment.
        onShow();
    }

    @Override
    public String getName() {
        return "MyWorkLogFragment";
    }

}
