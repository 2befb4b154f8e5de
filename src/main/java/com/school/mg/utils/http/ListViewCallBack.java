/*
 * Applies list results to optional views: an IListViewAdapter for the rows, a SmartRefreshLayout
 * for pull-to-refresh and load-more, an error layout, a LoadingDialog and a page listener, each
 * set through a setter and skipped when null. Refresh success replaces the adapter contents and
 * shows the list. Refresh failure clears the adapter, hides the list and fills the error layout
 * according to the code. Load-more either appends rows or shows a toast. When a LoadingDialog is
 * set, it is cancelled in place of ending the refresh or load-more animation.
 */
package com.school.mg.utils.http;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.school.mg.R;
import com.school.mg.adapter.IListViewAdapter;
import com.school.mg.bean.ListBaseBean;
import com.school.mg.utils.LoadingDialog;
import com.school.mg.utils.ToastUtils;
import com.school.mg.utils.http.listener.IOnPageChagneListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

public class ListViewCallBack<T> extends ListHttpCallBack<T> {

    private IListViewAdapter mListViewAdapter = null;
    private SmartRefreshLayout smartRefreshLayout = null;


    /**
     * Must contain iv_error_image, tv_error_title and tv_error_msg, which refreshFail looks up on
     * each failure.
     */
    private View error_layout = null;

    /**
     * When non-null, cancel() on this dialog replaces finishRefresh and finishLoadMore, so the
     * layout's animation is left running in that case.
     */
    private LoadingDialog loadingDialog = null;

    private IOnPageChagneListener onPageChagneListener = null;

    public ListViewCallBack(Context context, boolean isFirst, TypeToken<ListBaseBean<T>> typeToken) {
        super(context, isFirst, typeToken);
    }

    @Override
    public void refreshSuccess(List<T> data) {
        // data.get(0) needs a non-empty list; fromData only calls refreshSuccess after checking
        // that the list has items.
        Log.i("test" , "data:"+data.size());
        Log.i("test" , "data:"+data.get(0));

        if (mListViewAdapter != null) mListViewAdapter.replaceAll(data);
        if (smartRefreshLayout != null) smartRefreshLayout.setVisibility(View.VISIBLE);
        if (error_layout != null) error_layout.setVisibility(View.GONE);

        // Either the dialog or the refresh header is closed, not both.
        if (loadingDialog != null) loadingDialog.cancel();
        else if (smartRefreshLayout != null) smartRefreshLayout.finishRefresh();

    }

    @Override
    public void loadMoreSuccess(List<T> data) {

        // addData appends to the rows already shown, while refresh uses replaceAll.
        if (mListViewAdapter != null) mListViewAdapter.addData(data);
        if (loadingDialog != null) loadingDialog.cancel();
        else if (smartRefreshLayout != null)  smartRefreshLayout.finishLoadMore();
    }

    @Override
    public void refreshFail(int code, String msg) {

        // Old rows are dropped, so a later success starts from an empty adapter.
        if (mListViewAdapter != null) mListViewAdapter.clear();
        // finishRefresh(false) ends the refresh header in its failed state.
        if (loadingDialog != null) loadingDialog.cancel();
        else if (smartRefreshLayout != null) smartRefreshLayout.finishRefresh(false);
        if (smartRefreshLayout != null) smartRefreshLayout.setVisibility(View.GONE);

        if (error_layout != null) {
            error_layout.setVisibility(View.VISIBLE);
            ImageView iv_error_image = error_layout.findViewById(R.id.iv_error_image);
            TextView tv_error_title = error_layout.findViewById(R.id.tv_error_title);
            TextView tv_error_msg = error_layout.findViewById(R.id.tv_error_msg);

            // The msg argument is not shown here. Each code maps to a fixed image and fixed text,
            // and only the network branch shows the title view.
            if (code == NO_DATA){
                iv_error_image.setImageResource(R.mipmap.icon_no_data);
                tv_error_title.setVisibility(View.GONE);
                tv_error_msg.setText("没有符合条件的数据");
            }else if (code == NO_LOGIN){
                iv_error_image.setImageResource(R.mipmap.icon_no_data);
                tv_error_title.setVisibility(View.GONE);
                tv_error_msg.setText("加载失败,请点击重新加载");
            }else{
                tv_error_title.setVisibility(View.VISIBLE);
                iv_error_image.setImageResource(R.mipmap.icon_error);
                tv_error_title.setText("网络异常");
                tv_error_msg.setText("服务器开点小差，再试一次吧！");
            }

        }
    }

    @Override
    public void loadMoreFail(int code, String msg) {

        if (loadingDialog != null) loadingDialog.cancel();
        else if (smartRefreshLayout != null) smartRefreshLayout.finishLoadMore();

        // A load-more failure keeps the current rows and shows msg as a toast; for NET_ERROR that
        // is the localized network error text.
        ToastUtils.show(mContext, msg);
    }

    @Override
    public void isEnableLoadMore(boolean enable) {
        // fromData calls this after every first-load result and most load-more results to switch
        // the load-more footer on or off.
        if (smartRefreshLayout != null)  smartRefreshLayout.setEnableLoadMore(enable);
    }

    @Override
    public void onPageChange(int page) {
        // Forwards the page number from the response to the owner's listener, if one is set.
        if (onPageChagneListener != null)  onPageChagneListener.onPageChange(page);
    }

    //--------------------- getter setter---------------------------
    public IListViewAdapter getListViewAdapter() {
        return mListViewAdapter;
    }

    public void setListViewAdapter(IListViewAdapter listViewAdapter) {
        this.mListViewAdapter = listViewAdapter;
    }

    public SmartRefreshLayout getSmartRefreshLayout() {
        return smartRefreshLayout;
    }

    public void setSmartRefreshLayout(SmartRefreshLayout smartRefreshLayout) {
        this.smartRefreshLayout = smartRefreshLayout;
    }

    public View getErrorLayout() {
        return error_layout;
    }

    public void setErrorLayout(View error_layout) {
        this.error_layout = error_layout;
    }

    public LoadingDialog getLoadingDialog() {
        return loadingDialog;
    }

    public void setLoadingDialog(LoadingDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

    public IOnPageChagneListener getOnPageChagneListener() {
        return onPageChagneListener;
    }

    public void setOnPageChagneListener(IOnPageChagneListener onPageChagneListener) {
        this.onPageChagneListener = onPageChagneListener;
    }
}
