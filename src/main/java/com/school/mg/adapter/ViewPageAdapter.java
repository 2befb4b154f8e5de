package com.school.mg.adapter;

import androidx.fragment.app.FragmentManager;

import com.school.mg.fragment.BaseFragment;

import java.util.List;

/**
 * The Study tab's pages: the same pager as MyOrderAdapter under the name StudyFragment uses.
 */
public class ViewPageAdapter extends MyOrderAdapter {

    public ViewPageAdapter(FragmentManager fm, List<BaseFragment> fragmentList) {
        super(fm, fragmentList);
    }
}
