/*
 * Lists offline courses from the training endpoint, fetching each page with a GET to
 * /my-training/goods and the shared page size. The first load is started from onActivityCreated
 * through onShow.
 */
package com.school.mg.fragment;

import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;

import com.school.mg.config.Const;
import com.school.mg.utils.http.LoadingListViewCallBack;
import com.school.mg.utils.http.MgRequest;

import java.util.Map;

public class TrainOfflineCourseListFragment extends BaseOfflineCourseListFragment {

    public TrainOfflineCourseListFragment() {}

    public static TrainOfflineCourseListFragment newInstance() {
        TrainOfflineCourseListFragment fragment = new TrainOfflineCourseListFragment();
        return fragment;
    }


    @Override
    public void onLoadData(int currPage, LoadingListViewCallBack listViewCallBack) {
        // page is 1 for the first load or a retry and currPage + 1 for load-more; for example,
        // page=4 after page 3 has loaded.
        Map<String, String> params = new ArrayMap<>();
        params.put("page", String.valueOf(currPage));
        params.put("page_size", Const.PAGE_SIZE);
        MgRequest.get( "/my-training/goods", params, listViewCallBack);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i("test", "onActivityCreated");
        // This runs after onCreateView, so the refresh layout that onShow checks for already
        // exists and the first page starts loading at once.
        onShow();
    }

    @Override
    public String getName() {
        return "TrainOfflineCourseListFragment";
    }


}
