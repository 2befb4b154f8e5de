/*
 * Fills the loading list base with offline courses: responses are typed as ListBaseBean of
 * OfflineCourseBean, rows come from OfflineCourseListAdapter with this fragment as the click
 * listener, and a tapped course opens its detail screen by id. Subclasses still supply onLoadData
 * and getName.
 */
package com.school.mg.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.school.mg.adapter.OfflineCourseListAdapter;
import com.school.mg.bean.ListBaseBean;
import com.school.mg.bean.OfflineCourseBean;
import com.school.mg.ui.OfflineCourseDetailActivity;

public abstract class BaseOfflineCourseListFragment extends BaseInitLoadingFragment implements OfflineCourseListAdapter.OnItemClickLinster {

    /**
     * A public no-argument constructor lets the system recreate the fragment.
     */
    public BaseOfflineCourseListFragment() {}

    @Override
    public TypeToken getTypeToken() {
        return new TypeToken<ListBaseBean<OfflineCourseBean>>(){};
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return new OfflineCourseListAdapter(mContext, this);
    }

    @Override
    public void OnItemClickLinster(OfflineCourseBean item) {
        OfflineCourseDetailActivity.startOfflineCourseDetail(mContext, item.getId());
    }


}
