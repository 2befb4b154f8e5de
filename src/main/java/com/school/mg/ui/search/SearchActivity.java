/*
 * Runs the search screen: a keyword box and search button above one of two fragments. If the
 * launch intent has no keyword, the default list is shown; if it has one, the tabbed result
 * fragment is shown. Callers launch it through startSearch, which stores the keyword under the
 * same extra key that onCreate reads back. A search click checks the text, hides the keyboard, and
 * on first use swaps the default fragment for the result fragment, then saves the keyword. Tapping
 * a suggested title fills the box and replays the button click, so it goes through the same
 * checks.
 */
package com.school.mg.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.school.mg.R;
import com.school.mg.adapter.SearchDefIListAdapter;
import com.school.mg.baseActivity.BaseActivity;
import com.school.mg.ui.OfflineCourseDetailActivity;
import com.school.mg.ui.search.fragment.SearchFragment;
import com.school.mg.ui.search.fragment.SearchResultFragment;
import com.school.mg.utils.KeyboardUtils;
import com.school.mg.utils.SearchKeywordUtils;
import com.school.mg.utils.ToastUtils;

/**
 * 搜索界面
 */

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra name shared by startSearch and onCreate; both must use this one string for a preset
     * keyword to arrive.
     */
    private static final String KEY = "keyword";

    private Context mContext;
    private View header_back = null;
    private View search_btn = null;
    private EditText search_et = null;
    private SearchFragment searchFragment;
    private SearchResultFragment searchResultFragment;
    private String keyword;

    public static void startSearch(Context context, String keyword) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(KEY, keyword);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);
        mContext = this;
        // May be null when started without the extra; initData tests it with TextUtils.isEmpty to
        // pick which fragment to show.
        keyword = this.getIntent().getStringExtra(KEY);
        // initView must run first, because initListener and initData both use the views it looks
        // up.
        initView();
        initListener();
        initData();
    }


    public void initView() {
        header_back = findViewById(R.id.header_back);
        search_btn = findViewById(R.id.search_btn);
        search_et = findViewById(R.id.search_et);

    }

    public void initListener() {
        search_btn.setOnClickListener(this);
        header_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == header_back) {
            finish();
        } else if (view == search_btn) {
            // This local shadows the field, so a search typed here leaves the launch keyword field
            // unchanged.
            String keyword = search_et.getText().toString();
            if (TextUtils.isEmpty(keyword)) {
                ToastUtils.show(mContext, "请输入搜索关键词");
                return;
            }
            // Only keywords longer than ten characters are rejected: a ten-character keyword
            // passes, an eleven-character one shows the toast and stops.
            if (keyword.length() > 10) {
                ToastUtils.show(mContext, "请输入10位以下关键词");
                return;
            }
            KeyboardUtils.hideKeyboard(search_et);
            toSearchResult(keyword);
            SearchKeywordUtils.setKeyword(keyword);

        }
    }


    public void initData() {

        if (!TextUtils.isEmpty(keyword)) {
            search_et.setText(keyword);
            search_et.setSelection(keyword.length());
            searchResultFragment = SearchResultFragment.newInstance(keyword);
            addFragment(searchResultFragment, "searchResult");

            // setKeyWord uses child fragments that the result fragment creates only in its
            // onCreateView, so the call is delayed 200 ms to let the add transaction build that
            // view first.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchResultFragment.setKeyWord(keyword);
                }
            }, 200);
        } else {

            searchFragment = SearchFragment.newInstance(iSearchDefItemClickListener);
            addFragment(searchFragment, "search");
        }
    }

    /**
     * 跳转到搜索结果
     */
    public void toSearchResult(String keyword) {

        // On the first search from the default list, the default fragment is removed and the
        // result fragment is created. Later searches, or a screen opened with a keyword, reuse the
        // existing result fragment and only pass it the new keyword.
        if (searchResultFragment == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove(searchFragment)
                    .commit();
            searchResultFragment = SearchResultFragment.newInstance(keyword);
            addFragment(searchResultFragment, "searchResult");

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchResultFragment.setKeyWord(keyword);
                }
            }, 200);
        } else {
            searchResultFragment.setKeyWord(keyword);
        }




    }


    /**
     * Handles taps from the default list adapter. A course item opens its detail screen. A
     * suggested title is typed into the box and sent through the search button, so it gets the
     * same length checks.
     */
    SearchDefIListAdapter.ISearchDefItemClickListener iSearchDefItemClickListener = new SearchDefIListAdapter.ISearchDefItemClickListener() {
        @Override
        public void onOfflineCourseClickListener(String offlineId) {
            OfflineCourseDetailActivity.startOfflineCourseDetail(mContext, offlineId);
        }

        @Override
        public void onSearchItemClickListener(String title) {
            search_et.setText(title);
            search_et.setSelection(title.length());
            search_btn.performClick();
        }
    };

}
