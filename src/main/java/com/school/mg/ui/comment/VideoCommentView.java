/*
 * Shows a video's comment list as an overlay added to a host FrameLayout: a dimmed tap strip on
 * top and a panel with a paged, pull-to-refresh list filling 70% of the window height. The
 * constructor splits the window height, builds the views, wires listeners and then starts an
 * automatic refresh, which loads page 1 through onLoadData. Load-more asks for currPage + 1, and
 * currPage changes only when the server reports success. Posting, replying and deleting go through
 * the input dialog and HTTP calls; each success triggers another refresh. show() and hide() slide
 * the panel in and out, and hide() finally removes the overlay from the host.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.school.mg.R;
import com.school.mg.adapter.CommentListAdapter;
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
import java.util.Map;

public class VideoCommentView extends FrameLayout implements View.OnClickListener {

    /**
     * Must be an Activity, since the constructor casts it to one to read the window height.
     */
    private Context mContext = null;
    /**
     * Page number of the last successful load; refresh resets it to 1.
     */
    private int currPage = 1;
    private String video_id = null;

    private FrameLayout rootView = null;
    private View commentView = null;
    private View header_back = null;
    private LinearLayout bg = null;
    private View et_video_comment = null;
    private TextView tv_comment_count = null;

    /**
     * Height in pixels of the sliding comment panel; bgHeight is the rest of the window above it.
     */
    private int commentHeight = 0;
    private int bgHeight = 0;

    private RecyclerView recyclerView = null;
    private SmartRefreshLayout smartRefreshLayout = null;
    private CommentListAdapter commentListAdapter = null;

    private ChildVideoCommentView childVideoCommentView = null;

    public VideoCommentView(Context context, FrameLayout rootView, String video_id) {
        super(context, null);
        this.mContext = context;
        this.rootView = rootView;
        this.video_id = video_id;

        setBackgroundResource(R.color.alivc_common_bg_black);
        // Alpha 120 of 255 leaves the black background partly transparent, dimming what lies under
        // the overlay.
        getBackground().setAlpha(120);
        int winHeight = DisplayUtil.getWindowsHeight((Activity) mContext);
        // The division happens first, so the remainder goes to the strip: a 1925 px window gives
        // 192 * 7 = 1344 for the panel and 581 for bgHeight.
        commentHeight = (winHeight / 10) * 7;

        bgHeight = winHeight - commentHeight;
        initView();
        initListener();


        initData();
    }


    public void initView() {

        // An empty layout that only fills the top strip, acting as the tap target that closes the
        // overlay.
        bg = new LinearLayout(mContext);
        LayoutParams bgLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, bgHeight);
        bgLayoutParams.gravity = Gravity.TOP;
        addView(bg, bgLayoutParams);


        // Inflated without a parent; its size and bottom gravity come from the params given to
        // addView below.
        commentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_video_comment_smartrefresh_page_list, null);

        header_back = commentView.findViewById(R.id.header_back);
        et_video_comment = commentView.findViewById(R.id.et_video_comment);
        tv_comment_count = commentView.findViewById(R.id.tv_comment_count);


        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, commentHeight);
        layoutParams.gravity = Gravity.BOTTOM;
        addView(commentView, layoutParams);


        // These lookups search this view's children, so they only work after commentView has been
        // added.
        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        smartRefreshLayout = findViewById(R.id.refresh_layout);

    }

    public void initListener() {
        header_back.setOnClickListener(this);
        et_video_comment.setOnClickListener(this);

        bg.setOnClickListener(this);

        // Load-more fires by itself when the list is scrolled to its end.
        smartRefreshLayout.setEnableAutoLoadMore(true);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                Log.i("Refresh", "下拉刷新");
                // A refresh always requests page 1 and replaces the whole list.
                onLoadData(1, true);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                Log.i("Refresh", "加载更多");
                // currPage is not advanced here, so a failed load-more asks for the same page
                // again next time.
                onLoadData(currPage + 1, false);

            }
        });
    }


    public void initData() {
        // Starts the refresh after a 250 ms delay, which calls onRefresh and thus onLoadData(1,
        // true).
        smartRefreshLayout.autoRefresh(250);
    }


    protected void onLoadData(int page, boolean isFirst) {

        Map<String, String> params = new ArrayMap<>();
        params.put("page", String.valueOf(page));
        params.put("page_size", Const.PAGE_SIZE);


        // The callback captures page and isFirst, so each response is applied to the page it asked
        // for.
        MgRequest.get("/comment/video/" + video_id, params, new HttpCallBack<VideoCommentBean>(mContext, VideoCommentBean.class) {
            @Override
            public void onSuccess(VideoCommentBean videoCommentBean) {
                if (videoCommentBean.isSuccess()) {
                    Log.i("test", "" + videoCommentBean.getData().getPageSize());
                    // The adapter is created on the first successful response and receives the
                    // item listener defined below.
                    if (commentListAdapter == null) {
                        commentListAdapter = new CommentListAdapter(mContext, video_id, onItemClickLinster);
                        recyclerView.setAdapter(commentListAdapter);
                    }


                    // A first page replaces the items and writes the total in brackets, for
                    // example "(42)".
                    if (isFirst) {
                        commentListAdapter.replaceAll(videoCommentBean.getData().getList());
                        tv_comment_count.setText("(" + String.valueOf(videoCommentBean.getData().getTotal()) + ")");
                    } else {
                        // A null or empty load-more page adds nothing, but currPage is still set
                        // to the requested page below.
                        if (videoCommentBean.getData().getList() != null && videoCommentBean.getData().getList().size() != 0) {
                            commentListAdapter.addData(commentListAdapter.getItemCount() - 1, videoCommentBean.getData().getList());
                        }

                    }


                    // Only a response the server marks as successful moves currPage; a failed one
                    // leaves it unchanged.
                    currPage = page;
                } else {

                    ToastUtils.show(mContext, videoCommentBean.getMsg());
                }

                // The matching refresh or load-more indicator is finished whether or not the
                // server reported success.
                if (isFirst) {
                    smartRefreshLayout.finishRefresh();
                } else {
                    smartRefreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onFailure() {
                // Network failure also finishes the indicator so the spinner does not keep
                // running.
                if (isFirst) {
                    smartRefreshLayout.finishRefresh();
                } else {
                    smartRefreshLayout.finishLoadMore();
                }
                ToastUtils.show(mContext, R.string.network_error);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Both the back control and the dimmed strip close the overlay.
        if (v == header_back) {
            hide();
        } else if (v == bg) {
            hide();
        }else if (v == et_video_comment) {

            // An empty parent id posts a top-level comment; replies from list items pass their own
            // parent id instead.
            String parentId = "";
            showInputCommentView(video_id, parentId);
        }
    }


    /**
     * A new dialog is built on each call; the video_id parameter shadows the field, so replies use
     * the id supplied by the item.
     */
    public void showInputCommentView(String video_id, String commentId) {
        InputVideoCommentDialog inputVideoCommentDialog = new InputVideoCommentDialog(mContext, new InputVideoCommentDialog.IInputVideoCommentListener() {
            @Override
            public void onSendComment(String content) {
                toSendComment(video_id, commentId, content);
            }
        });
        // The keyboard is requested only once the dialog's window is showing.
        inputVideoCommentDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                inputVideoCommentDialog.showInput();
            }
        });

        inputVideoCommentDialog.show();
    }


    public void onDelComment(String videoId,String commentId){
        final LoadingDialog loadingDialog = LoadingDialog.showLoading(mContext, R.string.tip_send_comment_loading);
        Map<String, String> params = new HashMap<>();
        params.put("comment_id", commentId);

        // The comment id travels as a request parameter on a DELETE to the same path used for
        // listing.
        MgRequest.delete("/comment/video/" + videoId,params, new HttpCallBack<BaseBean>(mContext, BaseBean.class) {
            @Override
            public void onSuccess(BaseBean baseBean) {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                // On success the list refreshes from page 1 so the change appears; the server's
                // message is shown either way.
                if (baseBean.isSuccess()) {
                    //刷新评论列表
                    smartRefreshLayout.autoRefresh();
                }
                ToastUtils.show(mContext, baseBean.getMsg());
            }

            @Override
            public void onFailure() {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                ToastUtils.show(mContext, R.string.network_error);
            }
        });

    }


    /**
     * parentId is empty for a top-level comment; the video id goes both in the path and in the
     * body.
     */
    public void toSendComment(String vodi_id, String parentId, String content) {

        final LoadingDialog loadingDialog = LoadingDialog.showLoading(mContext, R.string.tip_send_comment_loading);
        Map<String, String> params = new HashMap<>();
        params.put("video_id", vodi_id);
        params.put("content", content);
        params.put("parent_id", parentId);

        MgRequest.post("/comment/video/" + vodi_id, params, new HttpCallBack<BaseBean>(mContext, BaseBean.class) {
            @Override
            public void onSuccess(BaseBean baseBean) {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                if (baseBean.isSuccess()) {
                    //刷新评论列表
                    smartRefreshLayout.autoRefresh();
                }
                ToastUtils.show(mContext, baseBean.getMsg());
            }

            @Override
            public void onFailure() {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                ToastUtils.show(mContext, R.string.network_error);
            }
        });

    }


    /**
     * 隐藏当前页。
     */
    public void hide() {
        // Only the panel slides down by its own height over 250 ms; the dimmed background stays
        // until the overlay is removed.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, commentHeight);
        translateAnimation.setDuration(250);
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                commentView.clearAnimation();
                // rootView becomes null here, and show() dereferences it, so show() cannot run on
                // this instance after hide() has finished.
                rootView.removeView(VideoCommentView.this);
                rootView = null;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        commentView.startAnimation(translateAnimation);
    }


    /**
     * 显示页面。
     */
    public void show() {
        // Added with FrameLayout's default params, which fill the host in both directions.
        rootView.addView(this);
        // The panel starts one panel height below its place and slides up into it.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, commentHeight, 0);
        translateAnimation.setDuration(250);
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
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
        commentView.startAnimation(translateAnimation);
        // After addView the parent is rootView; this asks it and its ancestors not to intercept
        // touches meant for the overlay.
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    public void toChildCommentList(String videoId, VideoCommentBean.DataBean.ListBean listBean) {

        // The child list is added to the same host, stacking above this overlay.
        ChildVideoCommentView childVideoCommentView = new ChildVideoCommentView(mContext, rootView, videoId, listBean);
        childVideoCommentView.show();

    }

    /**
     * Given to the adapter so each item can open its replies, delete, or reply through this view.
     */
    ICommentClickListener onItemClickLinster = new ICommentClickListener() {
        @Override
        public void onItemClickLinster(String videoId, VideoCommentBean.DataBean.ListBean listBean) {
            toChildCommentList(videoId, listBean);
        }

        @Override
        public void onDelCommentListener(String videoId, String ref_comment_id) {
            onDelComment(videoId,ref_comment_id);
        }

        @Override
        public void onReplyCommentListener(String videoId, String parentId) {
            showInputCommentView(videoId, parentId);
        }

    };

    /**
     * Consuming every touch keeps taps and scrolls from reaching the views beneath the overlay.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
