package com.school.mg.ui.user;

import android.util.ArrayMap;

import com.school.mg.fragment.BaseTeacherListFragment;
import com.school.mg.utils.http.ListViewCallBack;
import com.school.mg.utils.http.MgRequest;

import java.util.Map;

/**
 *  功能：我的老师列表 fragment
 */
public class TeacherListFragment extends BaseTeacherListFragment {

    public String uid;

    /**
     * The userId is set only here. A fragment built any other way sends external_id as null.
     */
    public static TeacherListFragment newInstance(String userId) {
        TeacherListFragment teacherListFragment = new TeacherListFragment();
        teacherListFragment.uid = userId;
        return teacherListFragment;
    }

    @Override
    public void onLoadData(int page, ListViewCallBack callBack) {

        Map<String, String> params = new ArrayMap<>();
        params.put("page", String.valueOf(page));
        params.put("page_size", "10");
        // The teacher list is scoped to this uid, with ten entries per page.
        params.put("external_id", uid);

        MgRequest.get("/teacher/list", params, callBack);
    }

    @Override
    public String getName() {
        return "TeacherListFragment";
    }
}
