/*
 * Lets the user pick a topic from a paged, searchable list fetched from "/topic", returning its
 * name and id to the caller. A pull-to-refresh loads page 1 and replaces the list; it starts once
 * automatically after creation and again on each search. Load-more appends the next page.
 * onLoadData parses each response as TopicBean and creates the adapter on the first successful
 * response. It ends the running refresh or load-more animation whether the call succeeds, reports
 * an error or fails.
 */
package com.school.mg.ui.aliyun.upload;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.school.mg.R;
import com.school.mg.adapter.TopicListAdapter;
import com.school.mg.baseActivity.BaseActivity;
import com.school.mg.bean.TopicBean;
import com.school.mg.config.Const;
import com.school.mg.utils.KeyboardUtils;
import com.school.mg.utils.ToastUtils;
import com.school.mg.utils.http.HttpCallBack;
import com.school.mg.utils.http.MgRequest;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.Map;

public class TopicListActivity extends BaseActivity implements TopicListAdapter.OnItemClickLinster,View.OnClickListener {

    private TextView header_title;
    private RecyclerView recyclerView = null;
    private SmartRefreshLayout smartRefreshLayout = null;
    private EditText search_et = null;
    private View search_btn = null;
    private View header_back = null;


    /**
     * Created lazily on the first successful response, so the RecyclerView has no adapter until
     * then.
     */
    private TopicListAdapter toppcListAdapter = null;
    /**
     * Updated only after a successful response, so a failed load-more asks for the same page
     * again.
     */
    private int currPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_smartrefresh_page_list);
        initView();
        initListener();

        initData();
    }

    public void initView() {
        header_title = findViewById(R.id.header_title);

        search_et = findViewById(R.id.search_et);
        search_btn = findViewById(R.id.search_btn);
        search_btn.setOnClickListener(this);
        header_back = findViewById(R.id.header_back);
        header_back.setOnClickListener(this);

        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        smartRefreshLayout = findViewById(R.id.refresh_layout);
    }

    public void initListener() {
        smartRefreshLayout.setEnableAutoLoadMore(true);//是否启用列表惯性滑动到底部时自动加载更多

        /**下拉刷新*/
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                Log.i("Refresh", "下拉刷新");
                onLoadData(1, true);
            }
        });
        /**加载更多*/
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                Log.i("Refresh", "加载更多");
                onLoadData(currPage + 1, false);
            }
        });
    }

    public void initData() {
        // Starts the first refresh after 100 ms, which calls onLoadData(1, true) through the
        // refresh listener.
        smartRefreshLayout.autoRefresh(100);
    }



    protected void onLoadData(final int currPage, final boolean isFirstPage) {
        // The keyword is read on every call, so load-more uses whatever is in the search box now.
        final String keyword = search_et.getText().toString();

        Map<String, String> params = new ArrayMap<String, String>();
        params.put("page", String.valueOf(currPage));
        params.put("page_size", Const.MAX_PAGE_SIZE);
        if (!TextUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }
        MgRequest.get("/topic", params, new HttpCallBack<TopicBean>(this, TopicBean.class) {
            @Override
            public void onSuccess(TopicBean topicBean) {
                if (topicBean != null) {
                    if (topicBean.isSuccess()) {
                        Log.i("test", "" + topicBean.getData().getPageSize());
                        if (toppcListAdapter == null) {
                            toppcListAdapter = new TopicListAdapter( TopicListActivity.this, TopicListActivity.this);
                            recyclerView.setAdapter(toppcListAdapter);
                        }
                        if (isFirstPage) {
                            Log.i("test","list:"+topicBean.getData().getList().size());
                            toppcListAdapter.replaceAll(topicBean.getData().getList());
                        } else {
                            // Later pages are passed to addData with position getItemCount() - 1;
                            // e.g. with 20 topics shown, the new ones get position 19.
                            toppcListAdapter.addData(toppcListAdapter.getItemCount() - 1, topicBean.getData().getList());
                        }

                        // Stores the page this call requested, not a value taken from the
                        // response.
                        TopicListActivity.this.currPage = currPage;
                    } else {
                        // When the server reports failure, its message is shown and the list and
                        // currPage stay unchanged.
                        ToastUtils.show(TopicListActivity.this, topicBean.getMsg());
                    }
                } else {
                    ToastUtils.show(TopicListActivity.this, R.string.network_error);
                }

                // Reached after every branch above, so the refresh or load-more indicator always
                // stops, 100 ms later.
                if (isFirstPage) {
                    smartRefreshLayout.finishRefresh(100);
                } else {
                    smartRefreshLayout.finishLoadMore(100);
                }

            }

            @Override
            public void onFailure() {
                // A failed request leaves the list and currPage as they were; only the indicator
                // is stopped.
                if (isFirstPage) {
                    smartRefreshLayout.finishRefresh(100);
                } else {
                    smartRefreshLayout.finishLoadMore(100);
                }
            }
        });
    }


    @Override
    public void onItemClickLinster(TopicBean.DataBean.ListBean item) {
        Log.i("test","onItemClickLinster"+item.getName()+" "+item.getId());
        Intent intent = new Intent();
        // The id goes back as a string under "topicId", next to the name under "topicName".
        intent.putExtra("topicName",item.getName());
        intent.putExtra("topicId",String.valueOf(item.getId()));

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {

        if (v == search_btn) {
            KeyboardUtils.hideKeyboard(search_et);

            // Restarts from page 1 with the current keyword after 200 ms, through onRefresh.
            smartRefreshLayout.autoRefresh(200);

        } else if (v == header_back) {
            finish();
        }
    }

}
