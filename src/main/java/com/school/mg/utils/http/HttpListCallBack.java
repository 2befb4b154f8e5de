/*
 * Base over ListHttpCallBack that always passes true after the context. Every list hook has an
 * empty body except refreshFail, so subclasses override only the hooks they need.
 */
package com.school.mg.utils.http;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.school.mg.bean.ListBaseBean;
import com.school.mg.utils.ToastUtils;

import java.util.List;

public abstract class HttpListCallBack<T> extends ListHttpCallBack<T> {

    public HttpListCallBack(Context context, TypeToken<ListBaseBean<T>> typeToken) {
        super(context, true, typeToken);
    }

    @Override
    public void refreshSuccess(List<T> list) {

    }

    @Override
    public void loadMoreSuccess(List<T> list) {

    }

    @Override
    public void refreshFail(int code, String msg) {
        // Only the message is toasted; the code is ignored.
        ToastUtils.show(mContext, msg);
    }

    @Override
    public void loadMoreFail(int code, String msg) {

    }

    @Override
    public void isEnableLoadMore(boolean isEnable) {

    }

    @Override
    public void onPageChange(int page) {

    }
}
