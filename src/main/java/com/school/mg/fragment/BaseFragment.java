/*
 * Base for the app's page fragments: it stores each visibility hint in isFragmentVisible and
 * reports every resume and pause to Umeng page analytics under the name that subclasses return
 * from getName. Subclasses also supply onShow and autoRefresh, which callers use to start loading.
 */
package com.school.mg.fragment;

import android.util.Log;

import androidx.fragment.app.Fragment;

import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment {

    public boolean hasCreateView = false;
    public boolean isFragmentVisible = false;
    public boolean isInit = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.i("test", "setUserVisibleHint() -> isVisibleToUser: " + isVisibleToUser);
        // The hint is stored before judgeLazyInit is called, so that hook sees the new value.
        isFragmentVisible = isVisibleToUser;
        judgeLazyInit();
    }

    public void judgeLazyInit() {
        Log.i("test", "isFragmentVisible:" + isFragmentVisible);
    }

    /**
     * 是否创建成功
     * */
    public boolean isCreateView() {
        return true;
    }

    public abstract void onShow();

    public abstract void autoRefresh();



    @Override
    public void onResume() {
        super.onResume();
        Log.i("test", "onResume name:" + getName());
        // onPageStart and onPageEnd are paired by the getName value, so a subclass should return
        // the same name every time.
        MobclickAgent.onPageStart(getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("test", "onPause name:" + getName());
        MobclickAgent.onPageEnd(getName());
    }

    public abstract String getName();
}
