package com.school.mg.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.school.mg.fragment.BaseFragment;

import java.util.List;

/**
 * The pages of a tabbed screen, one fragment each; the screen draws its own tabs.
 */
public class MyOrderAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragmentList;

    public MyOrderAdapter(FragmentManager fm, List<BaseFragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
