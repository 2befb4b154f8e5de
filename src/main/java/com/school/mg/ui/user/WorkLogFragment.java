/*
 * Supplies BaseWorksFragment with what it needs to page one user's growth videos. That is the GET
 * /video/growth request with page, page size and uid, the WorkLogVideoListAdapter, and a
 * ListViewCallBack typed for WorkLogBean lists whose end-of-data check counts videos. Tapping a
 * video opens the list player at that video.
 */
package com.school.mg.ui.user;

import android.os.Bundle;
import android.util.ArrayMap;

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

//该Fragment使用单独的Bean类(WorkLogBean)和单独的Adapter类(WorkLogVideoListAdapter)，
//每条数据包含一组成长视频
public class WorkLogFragment extends BaseWorksFragment {
    /**
     * uid comes from the arguments that newInstance sets, so a recreated fragment keeps it.
     */
    public String uid;

    public static WorkLogFragment newInstance(String uid) {
        WorkLogFragment fragment = new WorkLogFragment();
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


    @Override
    public void onLoadData(int page, ListViewCallBack listViewCallBack) {
        // Uses the same page, page_size and external_id query as TrainLogFragment; only the
        // endpoint differs.
        Map<String, String> map = new ArrayMap<>();
        map.put("page", String.valueOf(page));
        map.put("page_size", Const.PAGE_SIZE);
        map.put("external_id", uid);
        MgRequest.get("/video/growth", map, listViewCallBack);
    }


    @Override
    public IListViewAdapter getAdapter() {
        return new WorkLogVideoListAdapter(mContext, this);
    }

    @Override
    public ListViewCallBack getListViewCallBack(boolean isFirst) {
        return new ListViewCallBack<WorkLogBean>(mContext, isFirst, new TypeToken<ListBaseBean<WorkLogBean>>() {
        }) {

            //按所有条目中的视频总数判断是否还有下一页
            @Override
            public boolean isNextPage(List<WorkLogBean> datas, int total) {
                // Counts videos rather than entries: entries holding 3 and 2 videos give 5, so
                // this returns true when total is 5 and false when total is 8. An empty list gives
                // 0, which returns true only when total is 0 or less.
                int count = 0;
                for (int i = 0; i < datas.size(); i++) {
                    count += datas.get(i).getGrowth_video().size();
                }
                return count >= total;
            }
        };
    }

    //视频点击事件，跳转到播放页面
    @Override
    public void onVideoItemClickLinster(List<VideoBean> videoList, VideoBean videoBean) {
        // Hands the player the whole video list, the tapped video's id, this profile's uid and the
        // current page.
        MgListPlayerActivity.startUserWorkListPlayerActivity(getActivity(), videoList, videoBean.getVideo_id(), uid, getCurrPage());
    }

    //获取Fragment名字
    @Override
    public String getName() {
        return "WorkLogFragment";
    }
}
