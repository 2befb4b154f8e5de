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
 *  功能：喜欢的列表 fragment
 */
public class LoveWorksFragment extends BaseWorksFragment {

    public String uid;

    /**
     * The userId is set only here, in the arguments. It is sent as external_id and is also passed
     * to the player screen.
     */
    public static LoveWorksFragment newInstance(String userId) {
        LoveWorksFragment loveWorksFragment = new LoveWorksFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uid", userId);
        loveWorksFragment.setArguments(bundle);
        return loveWorksFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read back from the arguments, which the system keeps when it recreates the fragment.
        uid = getArguments().getString("uid");
    }

    @Override
    public void onLoadData(int page, ListViewCallBack callBack) {

        Map<String, String> params = new ArrayMap<>();
        params.put("page", String.valueOf(page));
        params.put("page_size", Const.PAGE_SIZE);
        params.put("home_type", "5");
        params.put("external_id", uid);

        MgRequest.get("/video", params, callBack);
    }

    @Override
    public void onVideoItemClickLinster(List<VideoBean> videoBeans, VideoBean videoBean) {
        // The player gets the loaded videos, the tapped video's id, the user id and the current
        // page number.
        MgListPlayerActivity.startUserLoveWorkListPlayerActivity(getActivity(), videoBeans, videoBean.getVideo_id(), uid, this.getCurrPage());
    }

    @Override
    public String getName() {
        return "LoveWorksFragment";
    }
}
