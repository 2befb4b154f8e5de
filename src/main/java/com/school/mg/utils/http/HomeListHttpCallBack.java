/*
 * Parses a home feed response into a HomeBean on OkHttp's thread. The result is then handled on
 * the creating thread's looper and routed to the refresh or load-more hooks, chosen by the isFirst
 * flag given at construction. Failures, null beans and unsuccessful responses become refreshFail
 * or loadMoreFail. Successes pass the item list, the page number and a load-more on/off decision
 * to the abstract hooks. A first load also gets a keyword header item prepended to the list and a
 * call to onLoadSuccess with the whole data block.
 */
package com.school.mg.utils.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.school.mg.R;
import com.school.mg.bean.HomeBean;
import com.school.mg.bean.HomePageBean;
import com.school.mg.utils.GsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class HomeListHttpCallBack implements Callback {

    Handler handler = new Handler(Looper.myLooper());
    protected Context mContext = null;
    /**
     * Fixed per instance: one callback serves either a refresh or a load-more request, never both.
     */
    private boolean isFirst = true;
    private TypeToken typeToken = null;

    public HomeListHttpCallBack(Context mContext, boolean isFirst, TypeToken typeToken) {
        this.mContext = mContext;
        this.isFirst = isFirst;
        this.typeToken = typeToken;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.i("test", "onFailure:" + e.getMessage());
        e.printStackTrace();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isFirst) {
                    // Transport failures carry the network_error string rather than the exception
                    // message.
                    refreshFail(mContext.getString(R.string.network_error));
                } else {
                    loadMoreFail(mContext.getString(R.string.network_error));
                }
            }
        });

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        final String responseStr = response.body().string();
        Log.i("HttpCallBack", responseStr);
        String url = response.request().url().url().toString();
        // Parsing happens off the main thread, and only the resulting bean is posted. typeToken
        // must describe a HomeBean type or this assignment fails.
        final HomeBean bean = GsonUtils.fromJson(responseStr, typeToken.getType(), url);
        handler.post(new Runnable() {
            @Override
            public void run() {
                fromData(bean);
            }
        });
    }

    public void fromData(HomeBean bean) {
        // A null bean is handled like a network failure, using the same string resource.
        if (bean == null) {
            if (isFirst) {
                refreshFail(mContext.getString(R.string.network_error));
            } else {
                loadMoreFail(mContext.getString(R.string.network_error));
            }
            return;
        }

        if (isFirst) {
            if (bean.isSuccess()) {
                List<HomePageBean> homePageBeanList = bean.getData().getList();
                if (homePageBeanList == null) {
                    homePageBeanList = new ArrayList<>();
                }
                // the keyword header item is shown as the first entry
                HomePageBean homePageBean = new HomePageBean();
                homePageBean.setFeedType(1);
                homePageBean.setList(bean.getData().getKeywords());
                homePageBeanList.add(0, homePageBean);
                // onLoadSuccess receives the whole data block before refreshSuccess receives the
                // list; its default does nothing.
                onLoadSuccess(bean.getData());
                    refreshSuccess(homePageBeanList);
                    onPageChange(bean.getData().getPage());

                Log.i("test", "boolean:" + (homePageBeanList.size() < bean.getData().getPageSize()));
                // The count includes the prepended header item: with pageSize 10, nine feed items
                // become ten entries and load-more stays enabled.
                if (homePageBeanList.size() < bean.getData().getPageSize()) {
                    isEnableLoadMore(false);
                    Log.i("test",  "数量不够，禁止加载更多");
                } else {
                    isEnableLoadMore(true);
                    Log.i("test",  "数量足够，可以加载更多");
                }
            } else {
                refreshFail(bean.getMsg());
                isEnableLoadMore(false);
            }
        } else {
            if (bean.isSuccess()) {
                // An empty or missing page on load-more ends paging and reports failure with the
                // bean's message, even though the request succeeded.
                if (bean.getData().getList() == null || bean.getData().getList().size() == 0) {
                    isEnableLoadMore(false);
                    Log.i("test",  "数量不够，禁止加载更多");
                    loadMoreFail(bean.getMsg());
                } else {
                    loadMoreSuccess(bean.getData().getList());
                    onPageChange(bean.getData().getPage());
                    Log.i("test", "boolean:" + bean.getData().getList().size() + " :: " + (bean.getData().getList().size() < bean.getData().getPageSize()));
                    // Only the returned feed items are counted here, with no header: eight items
                    // against pageSize 10 disables further loading.
                    if (bean.getData().getList().size() < bean.getData().getPageSize()) {
                        isEnableLoadMore(false);
                        Log.i("test",  "数量不够，禁止加载更多");
                    } else {
                        isEnableLoadMore(true);
                        Log.i("test",  "数量足够，可以加载更多");
                    }
                }
            } else {
                // An unsuccessful load-more leaves the load-more setting unchanged.
                loadMoreFail(bean.getMsg());
            }
        }
    }

    /**
     * Optional hook, empty by default, called only on a successful first load.
     */
    public void onLoadSuccess(HomeBean.DataBean data) {

    }
    public abstract void refreshSuccess(List<HomePageBean> list);
    public abstract void loadMoreSuccess(List<HomePageBean> list);
    public abstract void refreshFail(String msg);
    public abstract void loadMoreFail(String msg);
    public abstract void isEnableLoadMore(boolean isEnable);
    public abstract void onPageChange(int page);
}
