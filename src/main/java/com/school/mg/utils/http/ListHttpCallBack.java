/*
 * Turns an OkHttp list-page response into UI callbacks for either a first load (refresh) or a
 * further page (load more), chosen by the isFirst constructor flag, which has no setter, so an
 * instance stays in one mode. OkHttp calls onFailure or onResponse on its own thread. onResponse
 * parses the body with the supplied TypeToken, and both methods hand off through a Handler to the
 * thread that built the callback. On that thread fromData decides which abstract hooks to call.
 * Subclasses implement the six abstract hooks to drive a list view, and may override totalCount,
 * isNextPage or getDataList.
 */
package com.school.mg.utils.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.school.mg.R;
import com.school.mg.bean.ListBaseBean;
import com.school.mg.ui.login.LoginActivity;
import com.school.mg.utils.GsonUtils;
import com.school.mg.utils.LoginUserInfoUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 自定义CallBack回调
 * @param <T>
 */
public abstract class ListHttpCallBack<T> implements Callback{

    /**
     * Codes passed to refreshFail and loadMoreFail; subclasses compare against them to choose what
     * to show.
     */
    public static final int NET_ERROR=1;  //连接错误
    public static final int NO_DATA=2;  //没有数据
    public static final int NO_LOGIN=3;  //未登录

    /**
     * Bound to the Looper of the thread that runs the constructor, so the hooks reached from
     * onFailure and onResponse run on that thread rather than on OkHttp's thread.
     */
    Handler handler = new Handler(Looper.myLooper());
    protected Context mContext = null;
    private boolean isFirst = true;
    /**
     * Carries the full generic type ListBaseBean<T> so the parser can build items of T; a plain
     * Class object would lose T to erasure.
     */
    private TypeToken<ListBaseBean<T>> typeToken = null;
    /**
     * Written on the OkHttp thread in onResponse and read later by the Runnable posted to the
     * handler.
     */
    private ListBaseBean listBaseBean = null;

    public ListHttpCallBack(Context context , boolean isFirst , TypeToken<ListBaseBean<T>> typeToken) {
        this.mContext = context;
        this.isFirst = isFirst;
        this.typeToken = typeToken;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.i("test", "onFailure:"+e.getMessage());
        e.printStackTrace();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A transport failure reports NET_ERROR with the localized network error text to
                // whichever path this instance serves.
                if (ListHttpCallBack.this.isFirst){
                    refreshFail(NET_ERROR , mContext.getString(R.string.network_error));
                }else{
                    loadMoreFail(NET_ERROR , mContext.getString(R.string.network_error));
                }
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        // string() reads the whole body at once, and the body cannot be read a second time after
        // this.
        String data = response.body().string();
        Log.i("HttpCallBack", data);
        //拿到接口名：
        String url = response.request().url().url().toString();

        // Parsing happens off the UI thread, and the request URL is passed to GsonUtils along with
        // the body; a null result is reported as NET_ERROR in fromData.
        listBaseBean = GsonUtils.fromJson(data , typeToken.getType(), url);

        handler.post(new Runnable() {
            @Override
            public void run() {
                fromData(listBaseBean);
            }
        });

    }

    /**
     * Routes one parsed page to the hooks. Null means NET_ERROR. Otherwise the first-load branch
     * uses refreshFail or refreshSuccess and the other branch uses loadMoreFail or
     * loadMoreSuccess, and most outcomes also set whether load-more stays enabled.
     */
    public void fromData(ListBaseBean listBaseBean) {

        if (listBaseBean == null){
            if (isFirst){
                refreshFail(NET_ERROR , mContext.getString(R.string.network_error));
            }else{
                loadMoreFail(NET_ERROR  , mContext.getString(R.string.network_error));
            }

            return;
        }

        if (isFirst){
            // 第一次加载
            if (listBaseBean.isSuccess() && listBaseBean.getData() != null){
                // On first load, a successful reply with a null or empty list counts as NO_DATA
                // with the server message, and load-more is turned off.
                if (listBaseBean.getData().getList() == null || listBaseBean.getData().getList().size() <=0 ){
                    //没有数据
                    refreshFail(NO_DATA ,  listBaseBean.getMsg());
                    isEnableLoadMore(false);
                }else{
                    // Hooks run in this order: total, items, page number, then load-more state.
                    totalCount(listBaseBean.getData().getTotal());
                    refreshSuccess( getDataList(listBaseBean.getData()) );
                    onPageChange(listBaseBean.getData().getPage());
                    Log.i("test" ,"boolean:" +((listBaseBean.getData().getList().size() < listBaseBean.getData().getPageSize()) ));
                    // A full page means another may follow: with pageSize 10, a page of 10 items
                    // keeps load-more on, while 7 items turn it off.
                    if (!isNextPage(listBaseBean.getData().getList() , listBaseBean.getData().getPageSize())){
                        isEnableLoadMore(false);
                        Log.i("test" ,"数量不够，禁止加载更多" );
                    }else{
                        isEnableLoadMore(true);
                        Log.i("test" ,"数量足够，可以加载更多" );
                    }
                }
            }else if (listBaseBean.isNotLogin()){
                //登陆过期
                LoginUserInfoUtils.clearUserInfo();
                // The stored user info is already cleared at this point; the failure is reported
                // and load-more turned off before the login screen opens.
                refreshFail(NO_LOGIN , listBaseBean.getMsg());
                isEnableLoadMore(false);
                LoginActivity.startLoginActivity(mContext);
            }else{
                // Every remaining reply reports NO_DATA with the server's message.
                refreshFail(NO_DATA , listBaseBean.getMsg());
                isEnableLoadMore(false);
            }

        }else {

            // Load-more path: an empty page here shows no error screen; it turns load-more off and
            // reports NO_DATA through loadMoreFail.
            if (listBaseBean.isSuccess()){
                //有数据
               if (listBaseBean.getData() != null && listBaseBean.getData().getList() != null && listBaseBean.getData().getList().size() > 0){

                   loadMoreSuccess( getDataList(listBaseBean.getData()) );
                   onPageChange(listBaseBean.getData().getPage());
                   Log.i("test" , "boolean:"+listBaseBean.getData().getList().size() + " :: "+ ((listBaseBean.getData().getList().size() < listBaseBean.getData().getPageSize()) ));
                   if (!isNextPage(listBaseBean.getData().getList() , listBaseBean.getData().getPageSize())){
                       isEnableLoadMore(false);
                       Log.i("test" ,"数量不够，禁止加载更多" );
                   }else {
                       isEnableLoadMore(true);
                       Log.i("test" ,"数量足够，可以加载更多" );
                   }

               }else{

                   isEnableLoadMore(false);
                   Log.i("test" ,"数量不够，禁止加载更多" );
                   loadMoreFail( NO_DATA  , listBaseBean.getMsg());

               }
            }else if (listBaseBean.isNotLogin()){
                //登陆过期
                LoginUserInfoUtils.clearUserInfo();
                // On an expired login during load-more, the load-more switch is left unchanged.
                loadMoreFail(NO_LOGIN , listBaseBean.getMsg());
                LoginActivity.startLoginActivity(mContext);
            }else{
                loadMoreFail(NO_DATA  , listBaseBean.getMsg());
            }

        }
    }


    /**
     * No-op hook, called only after a successful non-empty first load with the server's total;
     * override it to use that total.
     */
    public void totalCount(int total) {
    }

    /**
     * Default rule: another page is assumed when this one is full (size >= pageSize). A pageSize
     * of 0 makes any list count as full.
     */
    public boolean isNextPage(List<T> list, int pageSize) {
        return list.size() >= pageSize;
    }

    /**
     * Returns the parsed list itself; fromData calls this only after checking the list is non-null
     * and non-empty.
     */
    public List<T> getDataList(ListBaseBean.DataBean dataBean) {
        Log.i("test" , "list:"+dataBean.getList().size());
        return dataBean.getList();
    }

    /**
     * 是否能加载更多
     * @param enable
     */
    public abstract void isEnableLoadMore(boolean enable);

    public abstract void onPageChange(int page);

    public abstract void refreshFail(int code ,String msg);

    public abstract void refreshSuccess(List<T> list);

    public abstract void loadMoreSuccess(List<T> list);

    public abstract void loadMoreFail(int code ,String msg);
}
