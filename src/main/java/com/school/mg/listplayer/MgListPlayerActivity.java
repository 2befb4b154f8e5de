/*
 * Opens a list video player screen fed by one of several video lists, and loads further pages of
 * that same list. Each static starter serializes the already loaded items to JSON and puts them in
 * the intent together with the default video id, the current page and a relative request path.
 * onCreate reads the path back into the url field. onLoadData then sends a GET to that path with
 * paging parameters and hands the response to the given callback. The extras "jsonStr",
 * "def_video_id" and "curr_page" are written here but not read in this class.
 */
package com.school.mg.listplayer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;

import com.school.mg.bean.HomePageBean;
import com.school.mg.bean.VideoBean;
import com.school.mg.config.Const;
import com.school.mg.utils.GsonUtils;
import com.school.mg.utils.http.ListViewCallBack;
import com.school.mg.utils.http.MgRequest;

import java.util.List;
import java.util.Map;

/**
 * 视频列表播放页
 */

public class MgListPlayerActivity extends BaseListPlayerActivity{

    /**
     * Holds the request path used for paging. It stays null until onCreate reads the "url" extra,
     * so onLoadData depends on onCreate having run first.
     */
    private String url = null;

    /**
     * The seven starters differ only in their list element type, extra arguments and the path
     * stored under "url". This one uses the plain "/video" path with no query.
     */
    public static void startHomePageListPlayerActivity(Context context, List<HomePageBean> homePageBeen, String
			defId, int page) {
        String datas = GsonUtils.toJson(homePageBeen);
        Intent intent = new Intent(context, MgListPlayerActivity.class);
        intent.putExtra("jsonStr", datas);
        intent.putExtra("def_video_id", defId);
        intent.putExtra("curr_page", page);
        intent.putExtra("url", "/video");
        context.startActivity(intent);
    }

    public static void startWorkListPlayerActivity(Context context, List<VideoBean> homePageBeen, String
			defId, int page) {
        String datas = GsonUtils.toJson(homePageBeen);
        Intent intent = new Intent(context, MgListPlayerActivity.class);
        intent.putExtra("jsonStr", datas);
        intent.putExtra("def_video_id", defId);
        intent.putExtra("curr_page", page);
        // The work and like starters share a path and differ only in the home_type value, 1 here
        // and 5 below.
        intent.putExtra("url", "/user/video?home_type=1");
        context.startActivity(intent);
    }

    public static void startLikeListPlayerActivity(Context context, List<VideoBean> homePageBeen, String
			defId, int page) {
        String datas = GsonUtils.toJson(homePageBeen);
        Intent intent = new Intent(context, MgListPlayerActivity.class);
        intent.putExtra("jsonStr", datas);
        intent.putExtra("def_video_id", defId);
        intent.putExtra("curr_page", page);
        intent.putExtra("url", "/user/video?home_type=5");
        context.startActivity(intent);
    }

    public static void startSearchListPlayerActivity(Context context, List<VideoBean> homePageBeen, String
			defId, int page, String keyword) {
        String datas = GsonUtils.toJson(homePageBeen);
        Intent intent = new Intent(context, MgListPlayerActivity.class);
        intent.putExtra("jsonStr", datas);
        intent.putExtra("def_video_id", defId);
        intent.putExtra("curr_page", page);
        // The keyword is URI-encoded so that spaces or ampersands cannot break the query; for
        // example "a b&c" becomes "a%20b%26c".
        intent.putExtra("url", "/video?keyword=" + Uri.encode(keyword));
        context.startActivity(intent);
    }

    public static void startTopicListPlayerActivity(Context context, List<VideoBean> homePageBeen, String
			defId, int page, String id, String sort) {

        String datas = GsonUtils.toJson(homePageBeen);
        Intent intent = new Intent(context, MgListPlayerActivity.class);
        intent.putExtra("jsonStr", datas);
        intent.putExtra("def_video_id", defId);
        intent.putExtra("curr_page", page);
        // The id is placed as a path segment and sort as a query value; for example, id "7" and
        // sort "hot" give "/video/topic/7?sort=hot".
        intent.putExtra("url", "/video/topic/" + id + "?sort=" + sort);
        context.startActivity(intent);
    }

    public static void startUserWorkListPlayerActivity(Context context, List<VideoBean> homePageBeen, String
            defId, String externalId,  int page) {
        String datas = GsonUtils.toJson(homePageBeen);
        Intent intent = new Intent(context, MgListPlayerActivity.class);
        intent.putExtra("jsonStr", datas);
        intent.putExtra("def_video_id", defId);
        intent.putExtra("curr_page", page);
        // The external id goes straight into the query; for example, "u1" gives
        // "/video?external_id=u1&home_type=1".
        intent.putExtra("url", "/video?external_id=" + externalId + "&home_type=1");
        context.startActivity(intent);
    }

    public static void startUserLoveWorkListPlayerActivity(Context context, List<VideoBean> homePageBeen, String
            defId, String externalId,  int page) {
        String datas = GsonUtils.toJson(homePageBeen);
        Intent intent = new Intent(context, MgListPlayerActivity.class);
        intent.putExtra("jsonStr", datas);
        intent.putExtra("def_video_id", defId);
        intent.putExtra("curr_page", page);
        intent.putExtra("url", "/video?external_id=" + externalId + "&home_type=5");
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra returns null when the extra is absent, which leaves url null.
        url = getIntent().getStringExtra("url");
        Log.i("test", "url:" + url);

    }

    @Override
    public void onLoadData(int page, ListViewCallBack callBack) {
        Map<String, String> params = new ArrayMap<>();
        // The page number is turned into a String because the params map holds only String values.
        params.put("page", String.valueOf(page));
        params.put("page_size", Const.PAGE_SIZE);

        // MgRequest.get is given the callback, so results go straight to the caller rather than
        // being stored here.
        MgRequest.get(url, params, callBack);
    }
}
