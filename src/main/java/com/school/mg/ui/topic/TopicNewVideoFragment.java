/*
 * One of the two pages on the topic home page: it lists the topic's videos in "newest" order
 * through the paging hooks of BaseWorksFragment. newInstance stores the topic id in the arguments,
 * and onCreate copies it into topicId before any page is loaded. The same id and sort key are then
 * used both for the list request and for the list player opened on a tap.
 */
package com.school.mg.ui.topic;

import android.os.Bundle;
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

public class TopicNewVideoFragment extends BaseWorksFragment {

    private String topicId;

    /**
     * The topic id is kept in the arguments; both the list request and the player launch use it.
     */
    public static TopicNewVideoFragment newInstance(String topicId) {
        TopicNewVideoFragment frg = new TopicNewVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("topicId", topicId);
        frg.setArguments(bundle);
        return frg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read back from the arguments, which the system keeps when it recreates the fragment.
        topicId = getArguments().getString("topicId");
    }

    @Override
    public void onVideoItemClickLinster(List<VideoBean> videos, VideoBean curr) {
        // Passes the whole loaded list, the tapped video's id, the current page, the topic id and
        // the same "newest" key that onLoadData sends.
        MgListPlayerActivity.startTopicListPlayerActivity(getActivity(), videos, curr.getVideo_id(), getCurrPage(),
                topicId, "newest");
    }

    @Override
    public String getName() {
        return "TopicNewVideoFragment";
    }

    @Override
    public void onLoadData(int page, ListViewCallBack callBack) {
        Log.i("test", "onLoadData:");
        // The page number is sent as a string together with Const.PAGE_SIZE and the sort key, and
        // the caller's callBack receives the response for that page.
        Map params = new ArrayMap();
        params.put("page", String.valueOf(page));
        params.put("page_size", Const.PAGE_SIZE);
        params.put("sort", "newest");
        MgRequest.get("/video/topic/" + topicId, params, callBack);
    }
}
