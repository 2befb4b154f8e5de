package com.school.mg.utils.http.listener;

/**
 * 监听ViewPager切换页面
 **/

public interface IOnPageChagneListener {
    //viewPager切换页面
    void onPageChange(int index);
}
