package com.school.mg.ui.train;

import android.os.Bundle;
import android.util.ArrayMap;

import com.school.mg.config.Const;
import com.school.mg.fragment.BaseOfflineCourseListFragment;
import com.school.mg.utils.http.LoadingListViewCallBack;
import com.school.mg.utils.http.MgRequest;

import java.util.Map;

/**
 *  功能：机构课程列表 fragment
 */
public class TrainOfflineCourseListFragment extends BaseOfflineCourseListFragment {


    private String uid = null;

    /**
     * The uid is kept in the arguments set only in this factory. A fragment built any other way
     * has none.
     */
    public static TrainOfflineCourseListFragment newInstance(String uid) {
        TrainOfflineCourseListFragment fragment = new TrainOfflineCourseListFragment();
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
    public void onLoadData(int page, LoadingListViewCallBack callBack) {

        Map<String, String> params = new ArrayMap<>();
        params.put("page", String.valueOf(page));
        params.put("page_size", Const.PAGE_SIZE);
        // The course list is scoped to this uid, with ten entries per page.
        params.put("external_id", uid);

        MgRequest.get("/course/goods", params, callBack);
    }

    @Override
    public String getName() {
        return "TrainOfflineCourseListFragment";
    }
}
