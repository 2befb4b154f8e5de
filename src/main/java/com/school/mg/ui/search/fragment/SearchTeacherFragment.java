/*
 * Adds keyword search to the teacher tab. The shared teacher list base class handles the list and
 * paging, and this class only builds the teacher list request with the current keyword.
 */
package com.school.mg.ui.search.fragment;

import android.util.ArrayMap;

import com.school.mg.config.Const;
import com.school.mg.fragment.BaseTeacherListFragment;
import com.school.mg.utils.http.ListViewCallBack;
import com.school.mg.utils.http.MgRequest;

import java.util.Map;

/**
 * 老师列表
 */

public class SearchTeacherFragment extends BaseTeacherListFragment {

    private String keyword;
    private boolean isChange = false;

    public static SearchTeacherFragment newInstance(String keyword) {
        SearchTeacherFragment fragment = new SearchTeacherFragment();
        fragment.keyword = keyword;
        return fragment;
    }

    public void showKeyword(String keyword) {
        this.keyword = keyword;
        isChange = true;
    }

    @Override
    public void autoRefresh() {
        // showKeyword only marks a change. Each change allows one reload, and other calls are
        // ignored, so switching back to this tab without a new keyword keeps the current list.
        if (isChange) {
            super.autoRefresh();
            isChange = false;
        }
    }

    @Override
    public void onLoadData(int currPage, final ListViewCallBack baseCallBack) {
        Map<String, String> mapParams = new ArrayMap<>();
        mapParams.put("page", String.valueOf(currPage));
        mapParams.put("page_size", Const.PAGE_SIZE);
        // The keyword is read when the request is built, so load-more pages use the same keyword
        // as the last refresh.
        mapParams.put("keyword", keyword);
        MgRequest.get("/teacher/list", mapParams, baseCallBack);
    }

    @Override
    public String getName() {
        return "SearchTeacherFragment";
    }
}
