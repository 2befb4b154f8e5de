/*
 * Lists the videos the user has liked, reusing BaseWorksActivity for the list screen and its
 * paging. This class supplies only the header title, the request for each page and the action for
 * a tapped item.
 */
package com.school.mg.ui.my.user;

import android.content.Context;
import android.content.Intent;
import android.util.ArrayMap;

import com.school.mg.baseActivity.BaseWorksActivity;
import com.school.mg.bean.VideoBean;
import com.school.mg.config.Const;
import com.school.mg.listplayer.MgListPlayerActivity;
import com.school.mg.utils.http.ListViewCallBack;
import com.school.mg.utils.http.MgRequest;

import java.util.List;
import java.util.Map;

public class MyLikeActivity extends BaseWorksActivity {

    public static void startMyLikeActivity(Context context) {
        Intent intent = new Intent(context, MyLikeActivity.class);
        intent.putExtra("header_title","我的喜欢");
        context.startActivity(intent);
    }

    /**
     * Asks /user/video for the requested page with home_type "5". The works screen uses "1" on the
     * same endpoint, so this value alone tells the two lists apart.
     */
    @Override
    public void onLoadData(int currPage, ListViewCallBack listViewCallBack) {
        Map<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put("page", String.valueOf(currPage));
        paramsMap.put("page_size", Const.PAGE_SIZE);
        paramsMap.put("home_type", "5");
        MgRequest.get("/user/video", paramsMap, listViewCallBack);
    }

    /**
     * Opens the like-list player with the loaded videos, the tapped video's id and the base
     * class's current page.
     */
    @Override
    public void onVideoItemClickLinster(List<VideoBean> videoItemBeanList, VideoBean item) {
        MgListPlayerActivity.startLikeListPlayerActivity(mContext,videoItemBeanList,item.getVideo_id(),getCurrPage());
    }
}
