/*
 * Fills the loading list base with institutions: responses are typed as ListBaseBean of
 * InstitutionBean, rows come from InstitutionListAdapter with this fragment as the click listener,
 * and a tapped item opens that institution's user home page by its external id. Subclasses still
 * supply onLoadData and getName.
 */
package com.school.mg.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.school.mg.adapter.InstitutionListAdapter;
import com.school.mg.bean.InstitutionBean;
import com.school.mg.bean.ListBaseBean;
import com.school.mg.ui.user.UserHomePageActivity;

public abstract class BaseInstitutionListFragment extends BaseInitLoadingFragment implements InstitutionListAdapter.IInstitutionClickListener  {
    @Override
    public TypeToken getTypeToken() {
        return new TypeToken<ListBaseBean<InstitutionBean>>(){};
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return new InstitutionListAdapter(mContext, this);
    }

    @Override
    public void onItemClick(InstitutionBean item) {
        UserHomePageActivity.startUserHomePageActivity(mContext, item.getExternal_id());
    }
}
