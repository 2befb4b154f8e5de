/*
 * Full-screen overlay showing the replies to one video comment. It has a dimmed top strip, and a
 * bottom panel that takes seven tenths of the window height with the parent comment as its first
 * row. The constructor sizes and builds the views, wires clicks and the refresh listeners, and
 * schedules the first refresh. show adds the overlay to the given root and slides the panel up.
 * hide slides the panel down and removes the overlay. Replies are fetched page by page from the
 * video's comment endpoint, filtered by the parent comment's id. A successful post or delete
 * reloads from page 1.
 */
package com.school.mg.ui.comment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.ArrayMap;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.school.mg.R;
import com.school.mg.adapter.ChildCommentListAdapter;
import com.school.mg.bean.BaseBean;
import com.school.mg.bean.VideoCommentBean;
import com.school.mg.config.Const;
import com.school.mg.utils.DisplayUtil;
import com.school.mg.utils.LoadingDialog;
import com.school.mg.utils.ToastUtils;
import com.school.mg.utils.http.HttpCallBack;
import com.school.mg.utils.http.MgRequest;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChildVideoCommentView extends FrameLayout implements View.OnClickListener {

    private Context mContext = null;
    private int currPage = 1;
    private String video_id = null;
    /**
     * The parent comment's id as text. It is sent as parent_id both when listing replies and when
     * posting one.
     */
    private String commentId = null;
    private FrameLayout rootView = null;
    private View commentView = null;
    private View header_back = null;
    private TextView tv_title=null;
    private LinearLayout bg =null;
    private View et_video_comment =null;

    private int commentHeight = 0;
    private int bgHeight = 0;

    private RecyclerView recyclerView = null;
    private SmartRefreshLayout smartRefreshLayout = null;
    private ChildCommentListAdapter commentListAdapter = null;
    /**
     * The parent comment. It is inserted at the top of every first page so it stays above its
     * replies.
     */
    private VideoCommentBean.DataBean.ListBean listBean =null;

    /**
     * Only delete requests from rows are acted on. Tapping a reply or asking to reply to a row
     * does nothing here.
     */
    ICommentClickListener onItemClickLinster  = new ICommentClickListener() {
        @Override
        public void onItemClickLinster(String videoId, VideoCommentBean.DataBean.ListBean listBean) {

        }

        @Override
        public void onReplyCommentListener(String videoId, String commentId) {

        }

        @Override
        public void onDelCommentListener(String videoId, String commentId) {
            onDelComment(videoId,commentId);
        }
    };



    public ChildVideoCommentView(@NonNull Context context, FrameLayout rootView, String video_id, VideoCommentBean.DataBean.ListBean listBean) {
        super(context, null);
        this.mContext = context;
        this.rootView = rootView;
        this.video_id = video_id;
        this.commentId = String.valueOf(listBean.getId());
        this.listBean = listBean;
        this.setBackgroundResource(R.color.alivc_common_bg_black);
        // An alpha of 120 out of 255 makes the black background translucent, dimming whatever lies
        // beneath.
        this.getBackground().setAlpha(120);

        // The context must be an Activity, or this cast throws. Dividing by 10 before multiplying
        // truncates: a 1925px window gives 1925/10=192, so a 1344px panel and a 581px strip.
        int windowsHeight = DisplayUtil.getWindowsHeight((Activity) mContext);
        commentHeight = windowsHeight / 10 * 7;
        bgHeight = windowsHeight - commentHeight;

        initView();
        initListener();
        initData();
    }



    public void initView() {


       // The empty strip fills the space above the panel. Its click listener closes the overlay.
       bg =new LinearLayout(mContext) ;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, bgHeight);
        params.gravity = Gravity.TOP;
        this.addView(bg,params);

        // Inflated without a parent. It takes its size and bottom gravity from params1 when added
        // below.
        commentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_video_comment_smartrefresh_page_list, null);
        header_back = commentView.findViewById(R.id.header_back);
        et_video_comment = commentView.findViewById(R.id.et_video_comment);
        tv_title =   (TextView) commentView.findViewById(R.id.tv_title);
        tv_title.setText("评论详情");


        LayoutParams  params1 = new LayoutParams(LayoutParams.MATCH_PARENT, commentHeight);
        params1.gravity = Gravity.BOTTOM;
        this.addView(commentView,params1);

        // Lookups run on this view, so they find the list and the refresh layout inside the panel
        // only after the panel has been added.
        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        smartRefreshLayout = findViewById(R.id.refresh_layout);

    }

    public void initListener() {

        this.header_back.setOnClickListener(this);
        this.et_video_comment.setOnClickListener(this);
        bg.setOnClickListener(this);

        smartRefreshLayout.setEnableAutoLoadMore(true);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                Log.i("Refresh", "下拉刷新");

                onLoadData(1, true);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                Log.i("Refresh", "加载更多");

                onLoadData(currPage + 1, false);
            }
        });
    }

    public void initData() {
        // Starts the refresh after a 250 ms delay. That refresh calls onLoadData for page 1 with
        // isFirst true.
        smartRefreshLayout.autoRefresh(250);
    }

    /**
     * Requests one page of replies. isFirst replaces the adapter's content and stops the
     * pull-to-refresh spinner, otherwise the page is appended and the load-more spinner stops.
     */
    protected void onLoadData(final int page, final boolean isFirst) {

        Map<String, String> paramMap = new ArrayMap<>();
        paramMap.put("page", String.valueOf(page));
        paramMap.put("page_size", Const.PAGE_SIZE);
        paramMap.put("parent_id", commentId);

        MgRequest.get("/comment/video/" + video_id, paramMap, new HttpCallBack<VideoCommentBean>(mContext, VideoCommentBean.class) {
            @Override
            public void onSuccess(VideoCommentBean data) {
                if (data != null) {

                    if (data.isSuccess()) {

                        Log.i("test", "" + data.getData().getPageSize());

                        // The adapter is created and attached on the first successful response,
                        // and reused afterwards.
                        if (commentListAdapter == null) {
                            commentListAdapter = new ChildCommentListAdapter(mContext, video_id,onItemClickLinster);
                            recyclerView.setAdapter(commentListAdapter);
                        }

                        if (isFirst) {
                            // the parent comment is shown as the first row
                            List<VideoCommentBean.DataBean.ListBean> listBeans = data.getData().getList();
                            // The parent comment is added to the server's list. For example, 10
                            // returned replies become 11 rows with the parent at index 0. The
                            // comment count shown comes from the server's total, not from the row
                            // count.
                            listBeans.add(0,listBean);
                            commentListAdapter.setCommentCount(data.getData().getTotal());
                            commentListAdapter.replaceAll(listBeans);
                        } else {

                            // An empty or missing page adds nothing, but currPage still moves to
                            // the requested page. So after an empty page 3, the next load-more
                            // asks for page 4.
                            if (data.getData().getList() != null && data.getData().getList().size() != 0)
                                commentListAdapter.addData(commentListAdapter.getItemCount()-1,data.getData().getList());
                        }

                        currPage = page;

                    } else {

                        ToastUtils.show(mContext, data.getMsg());

                    }

                } else {

                    ToastUtils.show(mContext, R.string.network_error);

                }

                // Runs whatever the result was, so the spinner stops 100 ms later, even on a
                // server error or an empty response.
                if (isFirst)
                    smartRefreshLayout.finishRefresh(100);
                else
                    smartRefreshLayout.finishLoadMore(100);
            }

            @Override
            public void onFailure() {

                if (isFirst)
                    smartRefreshLayout.finishRefresh(100);
                else
                    smartRefreshLayout.finishLoadMore(100);

            }
        });

    }


    @Override
    public void onClick(View v) {
        // The back header and the dimmed strip both close the overlay. The comment field opens the
        // reply dialog for the parent comment.
        if (v == header_back) {

            hide();

        }else if (v == bg) {

            hide();

        }  else if (v == et_video_comment) {

            showInputCommentView(video_id, commentId);

        }
    }


    public void onDelComment(final String videoId, String commentId) {

        // A blocking loading dialog stays up until the delete request succeeds or fails. It reuses
        // the send-comment message.
        final LoadingDialog loadingDialog = LoadingDialog.showLoading(mContext, R.string.tip_send_comment_loading);


        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("comment_id",commentId);

        // Deletes by comment_id under the video's comment path. On success the list reloads from
        // page 1. The server's message is shown as a toast either way.
        MgRequest.delete("/comment/video/" + videoId, paramMap, new HttpCallBack<BaseBean>(mContext, BaseBean.class) {
            @Override
            public void onSuccess(BaseBean data) {

                if (loadingDialog != null)
                    loadingDialog.cancel();

                if (data.isSuccess()) {

                    smartRefreshLayout.autoRefresh();

                }

                ToastUtils.show(mContext, data.getMsg());

            }

            @Override
            public void onFailure() {

                if (loadingDialog != null)
                    loadingDialog.cancel();

                ToastUtils.show(mContext, R.string.network_error);

            }
        });

    }


    /**
     * The parameters have the same names as the fields, so the reply goes to whatever ids the
     * caller passes.
     */
    public void showInputCommentView(String video_id, String commentId) {

        final InputVideoCommentDialog inputVideoCommentDialog = new InputVideoCommentDialog(mContext, new InputVideoCommentDialog.IInputVideoCommentListener() {
            @Override
            public void onSendComment(String content) {

                toSendComment(video_id, commentId, content);

            }
        });

        // The input is opened only after the dialog is showing.
        inputVideoCommentDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                inputVideoCommentDialog.showInput();

            }
        });
        inputVideoCommentDialog.show();

    }


    public void hide() {

        // Only the panel slides down by its own height. The dimmed overlay stays until the
        // animation ends and the overlay is removed.
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, commentHeight);
        anim.setDuration(250);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                commentView.clearAnimation();
                // rootView is cleared after removal, so this instance cannot be shown again.
                rootView.removeView(ChildVideoCommentView.this);
                rootView = null;

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        commentView.startAnimation(anim);

    }


    public void show() {

        // rootView must be non-null, so show must come before any hide. After addView the overlay
        // has a parent, which the last line needs when it asks the parent not to intercept
        // touches.
        rootView.addView(ChildVideoCommentView.this);
        TranslateAnimation anim = new TranslateAnimation(0, 0,commentHeight, 0);
        anim.setDuration(250);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                commentView.clearAnimation();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        commentView.startAnimation(anim);
        this.getParent().requestDisallowInterceptTouchEvent(true);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed, including taps that no child handles, so views under the
        // overlay never receive them.
        return true;
    }

    /**
     * Posts the reply under the given parent id. On success the list reloads from page 1 so the
     * new reply appears. The server's message is shown as a toast either way.
     */
    public void toSendComment(String videoId, String parentId, String content) {

        final LoadingDialog loadingDialog = LoadingDialog.showLoading(mContext, R.string.tip_send_comment_loading);

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("video_id", videoId);
        paramMap.put("content", content);
        paramMap.put("parent_id", parentId);

        MgRequest.post("/comment/video/" + videoId, paramMap, new HttpCallBack<BaseBean>(mContext, BaseBean.class) {
            @Override
            public void onSuccess(BaseBean data) {

                if (loadingDialog != null)
                    loadingDialog.cancel();

                if (data.isSuccess()) {

                    smartRefreshLayout.autoRefresh();

                }

                ToastUtils.show(mContext, data.getMsg());

            }

            @Override
            public void onFailure() {

                if (loadingDialog != null)
                    loadingDialog.cancel();

                ToastUtils.show(mContext, R.string.network_error);

            }
        });
    }
}
