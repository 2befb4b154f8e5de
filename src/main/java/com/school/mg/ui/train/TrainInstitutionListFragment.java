/*
 * Builds the paged request for the user's training institution list. The base fragment supplies
 * the page number and callback, and this class only fills in the query and endpoint.
 */
package com.school.mg.ui.train;

import android.util.ArrayMap;

import com.school.mg.config.Const;
import com.school.mg.fragment.BaseInstitutionListFragment;
import com.school.mg.utils.http.LoadingListViewCallBack;
import com.school.mg.utils.http.MgRequest;

import java.util.Map;

/**
 *  功能：我的机构列表 fragment
 */
public class TrainInstitutionListFragment extends BaseInstitutionListFragment {

    public static TrainInstitutionListFragment newInstance() {
        return new TrainInstitutionListFragment();
    }

    @Override
    public void onLoadData(int page, LoadingListViewCallBack callBack) {

        Map<String, String> params = new ArrayMap<>();
        // The page number arrives as an int and is sent as text, so page 2 goes out as "2".
        params.put("page", String.valueOf(page));
        params.put("page_size", Const.PAGE_SIZE);

        MgRequest.get("/my-training/organs", params, callBack);
    }

    @Override
    public String getName() {
        return "TrainInstitutionListFragment";
    }
}
