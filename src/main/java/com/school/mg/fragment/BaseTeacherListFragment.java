/*
 * Fills the pull-to-refresh list base with teachers: responses are typed as ListBaseBean of
 * TeacherBean, and rows come from TeacherListAdapter with this fragment as the listener.
 * toUserHomePage opens the user home page and passes the given id as the String extra "uid".
 * Subclasses still supply onLoadData and getName.
 */
package com.school.mg.fragment;

import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.school.mg.adapter.IListViewAdapter;
import com.school.mg.adapter.TeacherListAdapter;
import com.school.mg.bean.ListBaseBean;
import com.school.mg.bean.TeacherBean;
import com.school.mg.ui.user.UserHomePageActivity;

public abstract class BaseTeacherListFragment extends BaseInitFragment implements TeacherListAdapter.OnItemClickLinster {

    @Override
    public IListViewAdapter getAdapter() {
        return new TeacherListAdapter(mContext, this);
    }

    @Override
    public TypeToken getTypeToken() {
        return new TypeToken<ListBaseBean<TeacherBean>>(){};
    }

    @Override
    public void toUserHomePage(String user_id) {
        Intent intent = new Intent(mContext, UserHomePageActivity.class);
        intent.putExtra("uid",user_id);
        startActivity(intent);
    }
}
