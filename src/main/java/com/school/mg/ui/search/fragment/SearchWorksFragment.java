/*
 * Adds keyword search to the works tab on top of the shared works list base class. It requests
 * matching videos page by page and opens the list player when a video is tapped.
 */
package com.school.mg.ui.search.fragment;

import android.util.ArrayMap;
import android.util.Log;

import com.school.mg.bean.VideoBean;
import com.school.mg.config.Const;
import com.school.mg.fragment.BaseWorksFragment;
import com.school.mg.listplayer.MgListPlayerActivity;
import com.school.mg.utils.http.ListViewCallBack;
import com.school.mg.utils.http.MgRequest;

import java.util.List;
import java.util.Map;

/**
 * 作品列表
 */

public class SearchWorksFragment extends BaseWorksFragment {

    private String keyword;
    private boolean isChange = false;

    public static SearchWorksFragment newInstance(String keyword) {
        SearchWorksFragment fragment = new SearchWorksFragment();
        fragment.keyword = keyword;
        return fragment;
    }

    public void showKeyword(String keyword) {
        this.keyword = keyword;
        isChange = true;
    }

    @Override
    public void autoRefresh() {
        // Each keyword change set by showKeyword allows one reload; with no new keyword, selecting
        // this tab again keeps the loaded list.
        if (isChange) {
            super.autoRefresh();
            isChange = false;
        }
    }

    @Override
    public void onLoadData(int currPage, final ListViewCallBack baseCallBack) {
        Log.i("test", "onLoadData:");
        Map<String, String> mapParams = new ArrayMap<>();
        mapParams.put("page", String.valueOf(currPage));
        mapParams.put("page_size", Const.PAGE_SIZE);
        // The keyword is read when the request is built, so later pages match the last refreshed
        // search.
        mapParams.put("keyword", keyword);
        MgRequest.get("/video", mapParams, baseCallBack);
    }

    @Override
    public void onVideoItemClickLinster(List<VideoBean> dataList, VideoBean videoBean) {
        // Besides the loaded list and the tapped video's id, the player gets the current page and
        // the keyword this tab searched with.
        MgListPlayerActivity.startSearchListPlayerActivity(getActivity(), dataList, videoBean.getVideo_id(), getCurrPage(), keyword);
    }

    @Override
    public String getName() {
        return "SearchWorksFragment";
    }
}
