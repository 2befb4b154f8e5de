package com.school.mg.ui.user;

import android.os.Bundle;
import android.util.ArrayMap;

import com.school.mg.config.Const;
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
     * The userId is kept in the arguments that only this factory sets, so a recreated fragment
     * keeps it.
     */
    public static TeacherListFragment newInstance(String userId) {
        TeacherListFragment teacherListFragment = new TeacherListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uid", userId);
        teacherListFragment.setArguments(bundle);
        return teacherListFragment;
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
        // The teacher list is scoped to this uid, with ten entries per page.
        params.put("external_id", uid);

        MgRequest.get("/teacher/list", params, callBack);
    }

    @Override
    public String getName() {
        return "TeacherListFragment";
    }
}
