/*
 * Shows search results as three ViewPager pages (works, teachers and institutions), each a child
 * fragment created with the keyword, with three buttons serving as tabs. Tab clicks and swipes
 * both go through switchPage, which highlights the matching button and, for clicks only, moves the
 * pager. setKeyWord gives a new keyword to all three children, which only mark themselves changed,
 * and then refreshes just the visible one. The others reload when selected, because onPageSelected
 * calls their autoRefresh. The children exist only after onCreateView has run initData, so
 * setKeyWord needs the view to be built first.
 */
package com.school.mg.ui.search.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.school.mg.R;
import com.school.mg.adapter.MyOrderAdapter;
import com.school.mg.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果
 */

public class SearchResultFragment extends BaseFragment {

    /**
     * Initial keyword from newInstance, handed to the children in initData; setKeyWord does not
     * update it.
     */
    public String keyword;

    /**
     * List order fixes the page indices: 0 works, 1 teachers, 2 institutions, matching switchPage
     * and the tab buttons.
     */
    List<BaseFragment> fragmentList = null;
    private ViewPager view_pager = null;
    private TextView works_btn = null;
    private TextView institution_btn = null;
    private TextView teacher_btn = null;


    private SearchWorksFragment searchWorksFragment;
    private SearchInstitutionFragment institutionListFragment;
    private SearchTeacherFragment teacherListFragment;

    public static SearchResultFragment newInstance(String keyword) {
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.keyword = keyword;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_search_result, container, false);
        initView(mView);
        initListener();
        initData();
        return mView;
    }


    public void initView(View mView) {
        view_pager = mView.findViewById(R.id.view_pager);
        works_btn = mView.findViewById(R.id.works_btn);
        teacher_btn = mView.findViewById(R.id.teacher_btn);
        institution_btn = mView.findViewById(R.id.institution_btn);

    }


    public void initListener() {

        works_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing true moves the pager; if the page changes, the pager's own selection
                // callback then calls switchPage again with false.
                switchPage(0, true);
            }
        });

        teacher_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchPage(1, true);
            }
        });


        institution_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchPage(2, true);
            }
        });


        view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Passing false because the pager is already on this page; the newly visible child
                // reloads only if its keyword changed since its last refresh.
                switchPage(position, false);
                BaseFragment fragment = fragmentList.get(view_pager.getCurrentItem());
                fragment.autoRefresh();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    public void setKeyWord(String keyword) {
        Log.i("test", "setKeyWord");
        searchWorksFragment.showKeyword(keyword);
        teacherListFragment.showKeyword(keyword);
        institutionListFragment.showKeyword(keyword);

        // Only the visible child is refreshed now. If its view is not built yet, a single retry
        // runs after 200 ms, and the captured fragment is the one that was current at call time.
        BaseFragment fragment = fragmentList.get(view_pager.getCurrentItem());
        if (fragment.isCreateView()) {
            fragment.autoRefresh();
        }else{
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fragment.autoRefresh();
                }
            }, 200);
        }

    }


    public void initData() {

        Log.i("test", "initData----");

        searchWorksFragment = SearchWorksFragment.newInstance(keyword);
        teacherListFragment = SearchTeacherFragment.newInstance(keyword);
        institutionListFragment = SearchInstitutionFragment.newInstance(keyword);

        fragmentList = new ArrayList<>();
        fragmentList.add(searchWorksFragment);
        fragmentList.add(teacherListFragment);
        fragmentList.add(institutionListFragment);
        // The pager adapter is given the activity's fragment manager, so the pages are attached to
        // the activity rather than nested under this fragment.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // With only three pages, a limit of 3 keeps every page alive once it has been built.
        view_pager.setOffscreenPageLimit(3);
        view_pager.setAdapter(new MyOrderAdapter(fm, fragmentList));


        // Starts on the works tab, highlighting its button and selecting page 0.
        switchPage(0, true);
    }


    /**
     * Positions other than 0, 1 or 2 change no highlight but still move the pager when isCheckPage
     * is true.
     */
    public void switchPage(int position, boolean isCheckPage) {

        if (position == 0) {
            works_btn.setBackgroundResource(R.drawable.tab_item_select_bg);
            teacher_btn.setBackgroundResource(R.drawable.tab_item_unselect_bg);
            institution_btn.setBackgroundResource(R.drawable.tab_item_unselect_bg);
        } else if (position == 1) {
            works_btn.setBackgroundResource(R.drawable.tab_item_unselect_bg);
            teacher_btn.setBackgroundResource(R.drawable.tab_item_select_bg);
            institution_btn.setBackgroundResource(R.drawable.tab_item_unselect_bg);
        } else if (position == 2) {
            works_btn.setBackgroundResource(R.drawable.tab_item_unselect_bg);
            teacher_btn.setBackgroundResource(R.drawable.tab_item_unselect_bg);
            institution_btn.setBackgroundResource(R.drawable.tab_item_select_bg);
        }
        if (isCheckPage) {
            view_pager.setCurrentItem(position);
        }

    }

    /**
     * Left empty: this fragment has no list of its own, and its children do the loading.
     */
    @Override
    public void onShow() {

    }

    @Override
    public void autoRefresh() {

    }

    @Override
    public boolean isCreateView() {
        return super.isCreateView();
    }

    @Override
    public String getName() {
        return "SearchResultFragment";
    }
}
