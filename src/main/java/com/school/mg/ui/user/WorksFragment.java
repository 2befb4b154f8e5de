/*
 * Supplies, for a BaseWorksFragment, the video list of one user: each page request is built from
 * the page number and the user id, and a tapped video opens the list player with the list, its id,
 * the user id and the current page. The user id travels in the fragment arguments from newInstance
 * to onCreate.
 */
package com.school.mg.ui.user;

import android.os.Bundle;
import android.util.ArrayMap;

import com.school.mg.bean.VideoBean;
import com.school.mg.config.Const;
import com.school.mg.fragment.BaseWorksFragment;
import com.school.mg.listplayer.MgListPlayerActivity;
import com.school.mg.utils.http.ListViewCallBack;
import com.school.mg.utils.http.MgRequest;

import java.util.List;
import java.util.Map;

/**
 * 描述：作品
 */
public class WorksFragment extends BaseWorksFragment {

    public String uid;

    /**
     * Use this factory rather than the constructor, because onCreate reads uid from the arguments
     * and would find none otherwise.
     */
    public static WorksFragment newInstance(String uid){
        WorksFragment fragment = new WorksFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read back from the arguments, which the system keeps when it recreates the fragment.
        uid = getArguments().getString("uid");
    }


    /**
     * Fetches one page of this user's videos from /video, with the page size taken from Const, and
     * hands the response straight to callBack.
     */
    @Override
    public void onLoadData(int page, ListViewCallBack callBack) {
        Map<String,String> params = new ArrayMap<>();
        params.put("page",String.valueOf(page));
        params.put("page_size",Const.PAGE_SIZE);
        params.put("home_type","1");
        params.put("external_id",uid);
        MgRequest.get("/video",params,callBack);
    }

    @Override
    public void onVideoItemClickLinster(List<VideoBean> videoList, VideoBean videoBean) {
        MgListPlayerActivity.startUserWorkListPlayerActivity(getActivity(),videoList,videoBean.getVideo_id(),uid,getCurrPage());
    }

    @Override
    public String getName() {
        return "WorksFragment";
    }
}
