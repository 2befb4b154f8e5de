package com.school.mg.ui.user;

import android.os.Bundle;
import android.util.ArrayMap;

import com.school.mg.config.Const;
import com.school.mg.utils.http.ListViewCallBack;
import com.school.mg.utils.http.MgRequest;

import java.util.Map;

/**
 *  功能：线下课程列表 fragment
 */
public class OfflineCourseListFragment extends BaseUserOfflineCourseListFragment {


    private String uid = null;

    /**
     * The uid is kept in the arguments that only this factory sets, so a fragment the system
     * recreates keeps it.
     */
    public static OfflineCourseListFragment newInstance(String uid) {
        OfflineCourseListFragment fragment = new OfflineCourseListFragment();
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
    public void onLoadData(int page, ListViewCallBack callBack) {

        Map<String, String> params = new ArrayMap<>();
        params.put("page", String.valueOf(page));
        params.put("page_size", Const.PAGE_SIZE);
        // The course list is scoped to this uid, with ten entries per page.
        params.put("external_id", uid);

        MgRequest.get("/course/list", params, callBack);
    }

    @Override
    public String getName() {
        return "OfflineCourseListFragment";
    }
}
