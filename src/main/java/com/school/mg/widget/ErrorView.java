/*
 * Error panel that switches between a network-error message and an empty-data message. It also
 * toggles an optional content view the other way: showing either message hides the content, and
 * hide shows it again. The image and text views are looked up by id among this view's children on
 * each call, so they must be present before either show method runs.
 */
package com.school.mg.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.school.mg.R;

/**
 * 定义:        显示发生错误（网络异常、没有数据）时的界面
 */
public class ErrorView extends LinearLayout {


    //需要隐藏的界面内容布局（可空）
    private View page_content_page = null;

    public ErrorView(Context context) {
        super(context);
        initView();
    }


    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 定义:         初始化
     */
    public void initView() {
    }

    /**
     * 定义:         显示加载失败
     * 使用说明：     调用：网络错误等
     */
    public void showNetError() {
        ImageView iv = (ImageView) findViewById(R.id.iv_error_image);
        TextView title = (TextView) findViewById(R.id.tv_error_title);
        TextView tvErrorMsg = (TextView) findViewById(R.id.tv_error_msg);
        // The title is made visible here because showNoData hides it.
        title.setVisibility(View.VISIBLE);
        iv.setImageResource(R.mipmap.icon_error);
        title.setText("网络异常");
        tvErrorMsg.setText("服务器开点小差，再试一次吧！");
        setVisibility(View.VISIBLE);

        // The content view is changed only when one has been set and it is currently visible.
        if (page_content_page != null) {
            if (page_content_page.getVisibility() == View.VISIBLE) {
                page_content_page.setVisibility(View.GONE);
            }
        }

    }


    /**
     * 定义:         显示没有数据
     * 使用说明：     调用：没有数据时
     */
    public void showNoData() {
        ImageView iv = (ImageView) findViewById(R.id.iv_error_image);
        TextView title = (TextView) findViewById(R.id.tv_error_title);
        TextView tvErrorMsg = (TextView) findViewById(R.id.tv_error_msg);
        iv.setImageResource(R.mipmap.icon_no_data);
        title.setVisibility(View.GONE);
        tvErrorMsg.setText("没有符合条件的数据");
        setVisibility(View.VISIBLE);

        if (page_content_page != null) {
            if (page_content_page.getVisibility() == View.VISIBLE) {
                page_content_page.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 定义:         隐藏控件
     * 使用说明：     调用：所有错误页面都隐藏、或数据成功显示后的操作
     */

    public void hide() {
        // hide only restores the content view; it does not reset the image or the texts set by the
        // show methods.
        setVisibility(View.GONE);

        if (page_content_page != null) {
            if (page_content_page.getVisibility() != View.VISIBLE) {
                page_content_page.setVisibility(View.VISIBLE);
            }
        }
    }

    public View getPageContentPage() {
        return page_content_page;
    }

    /**
     * Passing null detaches the content view, after which the show and hide calls change only this
     * panel.
     */
    public void setPageContentPage(View page_content_page) {
        this.page_content_page = page_content_page;
    }
}
