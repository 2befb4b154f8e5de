/*
 * Hosts a vertically scrolling video list whose videos arrive in the launching Intent as a JSON
 * string, along with an optional start video id and page number, and connects it to the list
 * player view, a network watchdog and server requests. onCreate sets up the window and reads the
 * extras, then runs initView, initListener and initData in that order, since listeners and data
 * both need the views found first. Playback credentials come from cached STS data or from a fresh
 * request. Each video id is registered with the player under a random UUID key, kept in a
 * position-to-key SparseArray that must stay aligned with the adapter list. Paging goes through
 * the subclass's onLoadData, and adapter callbacks drive sharing, liking, following, comments,
 * deletion and complaints through requests whose callbacks update the player view.
 */
package com.school.mg.listplayer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.aliyun.player.aliyunplayerbase.util.NetWatchdog;
import com.aliyun.player.source.StsInfo;
import com.aliyun.svideo.recorder.util.NotchScreenUtil;
import com.google.gson.reflect.TypeToken;
import com.school.mg.R;
import com.school.mg.baseActivity.BaseActivity;
import com.school.mg.bean.BaseBean;
import com.school.mg.bean.ListBaseBean;
import com.school.mg.bean.STSTokenBean;
import com.school.mg.bean.ShareBean;
import com.school.mg.bean.VideoBean;
import com.school.mg.bean.VideoDetailBean;
import com.school.mg.dialog.ShareDialog;
import com.school.mg.listplayer.adapter.AliyunRecyclerViewAdapter;
import com.school.mg.listplayer.view.AliyunListPlayerView;
import com.school.mg.ui.VideoComplaintActivity;
import com.school.mg.ui.comment.VideoCommentView;
import com.school.mg.ui.login.LoginActivity;
import com.school.mg.ui.topic.TopicHomePageActivity;
import com.school.mg.ui.user.UserHomePageActivity;
import com.school.mg.utils.GsonUtils;
import com.school.mg.utils.LoadingDialog;
import com.school.mg.utils.LoginUserInfoUtils;
import com.school.mg.utils.ToastUtils;
import com.school.mg.utils.http.FileCallBack;
import com.school.mg.utils.http.HttpCallBack;
import com.school.mg.utils.http.ListViewCallBack;
import com.school.mg.utils.http.MgRequest;
import com.school.mg.utils.http.listener.IOnPageChagneListener;
import com.school.mg.utils.sts.StsUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * BaseListPlayerActivity 视频列表界面
 */
public abstract class BaseListPlayerActivity extends BaseActivity implements AliyunRecyclerViewAdapter.IListPlayerListener, View.OnClickListener {

    /**
     * Implemented by subclasses to fetch one page of videos, starting from page 1. onLoadMore
     * passes currPage + 1. Results go to listViewBack, whose loadMoreSuccess built in getDatas
     * appends them and whose page-change listener stores the page in currPage.
     */
    public abstract void onLoadData(int page, ListViewCallBack listViewBack);

    /**
     * Watching starts in onStart and stops in onStop, so network callbacks are tied to the visible
     * part of the lifecycle.
     */
    private NetWatchdog mNetWatchDog;
    private AliyunListPlayerView mListPlayerView;
    private ImageView mBackImageView;
    /**
     * Null until onCreate assigns this. Used as the context for dialogs, toasts and requests.
     */
    private Context mContext = null;
    /**
     * From the def_video_id extra. initListPlayerData scrolls to the row whose video id equals it;
     * a null or unmatched id leaves the list at position 0.
     */
    private String def_video_id = null;
    /**
     * Last page loaded. It defaults to 1 or comes from the curr_page extra, is updated by the
     * page-change listener and is reset to 1 by onRefresh.
     */
    private int currPage = 1;
    private boolean mIsLoadMore = false;
    private ImageView more_btn;
    /**
     * Parent container handed to VideoCommentView, which shows the comment panel inside it.
     */
    private FrameLayout list_content = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, so this precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Window window = getWindow();
        // On notched screens the fullscreen flag is skipped and the status bar area stays visible;
        // on other screens the window is made fullscreen.
        if (!NotchScreenUtil.checkNotchScreen(this)) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Keeps the display awake while videos play.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_mg_list_player);
        Intent intent = getIntent();
        // Both extras are read before initData, which needs def_video_id to pick the start row.
        def_video_id = intent.getStringExtra("def_video_id");
        currPage = intent.getIntExtra("curr_page", 1);
        mContext = this;
        // Order matters: initListener and initData use the views that initView looks up.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        list_content = findViewById(R.id.list_content);
        mListPlayerView = (AliyunListPlayerView) findViewById(R.id.list_player_view);
        mBackImageView = (ImageView) findViewById(R.id.iv_back);
        more_btn = findViewById(R.id.more_btn);
        // The back button's click listener is attached later, in initListener.
        more_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBackImageView) {
            finish();
        } else if (v == more_btn) {

            // An empty token means no one is logged in, so the login screen opens instead of the
            // menu.
            if (TextUtils.isEmpty(LoginUserInfoUtils.getToken())) {
                LoginActivity.startLoginActivity(mContext);
            } else {
                // The video currently shown. Its owner id decides which actions are offered.
                final VideoBean videoBean = mListPlayerView.getCurrentItem();
                String[] items = null;
                // listIndex maps dialog rows to action codes: "1" deletes and "2" files a
                // complaint. The owner sees delete at row 0 and complaint at row 1; anyone else
                // sees only complaint at row 0.
                List<String> listIndex = new ArrayList<>();
                // When no user info is stored, items stays null and no entries are offered.
                if (LoginUserInfoUtils.getUserInfo() != null) {
                    String external_id = LoginUserInfoUtils.getUserInfo().getExternalId();
                    // Delete is offered only when the video's external_id equals the logged-in
                    // user's external id.
                    if (!videoBean.getExternal_id().equals(external_id)) {
                        items = new String[]{"投诉"};
                        listIndex.add("2");
                    } else {
                        items = new String[]{"删除", "投诉"};
                        listIndex.add("1");
                        listIndex.add("2");
                    }
                }

                AlertDialog.Builder listDialog =
                        new AlertDialog.Builder(BaseListPlayerActivity.this);
                listDialog.setTitle("操作");

                listDialog.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row index; listIndex turns it into the action code.
                        if (listIndex.get(which).equals("1")) {
                            onDelVideo(videoBean);
                        } else if (listIndex.get(which).equals("2")) {
                            onComplaintVideo(videoBean);
                        }
                    }
                });
                listDialog.create().show();
            }
        }
    }

    private void getDatas(int page) {
        // The TypeToken carries the generic type ListBaseBean<VideoBean>, which erasure would
        // otherwise hide from Gson when the page is parsed.
        ListViewCallBack<VideoBean> listViewBack = new ListViewCallBack<VideoBean>
                (mContext, false, new TypeToken<ListBaseBean<VideoBean>>() {
                }) {
            @Override
            public void loadMoreSuccess(List<VideoBean> records) {
                onAddMoreListPlayerData(records);
            }

            // A failed page leaves the list as it was.
            @Override
            public void loadMoreFail(int errorCode, String errorMsg) {

            }
        };
        // Keeps currPage in step with the page the callback reports, so the next load-more asks
        // for the page after it.
        listViewBack.setOnPageChagneListener(new IOnPageChagneListener() {
            @Override
            public void onPageChange(int page) {
                currPage = page;
            }
        });
        onLoadData(page, listViewBack);
    }

    private void initData() {
        Intent intent = getIntent();
        String jsonStr = intent.getStringExtra("jsonStr");

        // Cached STS credentials are copied into a StsInfo for the player. With nothing cached,
        // refreshSts fetches them asynchronously and starts playback when they arrive.
        STSTokenBean.DataBean dataBean = com.school.mg.utils.sts.StsUtils.getSts();
        if (dataBean != null) {
            StsInfo stsInfo = new StsInfo();
            stsInfo.setAccessKeyId(dataBean.getAccessKeyId());//AccessKeyId
            stsInfo.setSecurityToken(dataBean.getSecurityToken());//SecurityToken
            stsInfo.setAccessKeySecret(dataBean.getAccessKeySecret());//AccessKeySecret
            stsInfo.setRegion(dataBean.getRegion());//Region
            mListPlayerView.setStsInfo(stsInfo);
        } else {
            //重新拉一次sts
            refreshSts();
        }

        // An absent or empty jsonStr extra builds no list, leaving the player empty.
        if (!TextUtils.isEmpty(jsonStr)) {
            // The anonymous TypeToken subclass preserves List<VideoBean> so Gson builds VideoBean
            // elements rather than generic maps.
            List<VideoBean> videoListBeanItems = GsonUtils.fromJson(jsonStr, new TypeToken<List<VideoBean>>() {
            }.getType());
            initListPlayerData(videoListBeanItems);
        }

    }

    private void onAddMoreListPlayerData(List<VideoBean> records) {
        // Appends a page to the existing list and extends the position-to-key table to match.
        Log.i("test", "data:" + records.size());
        if (mListPlayerView != null && records != null) {
            // Keys for new rows continue after the existing entries. With 10 entries (keys 0..9)
            // and 3 new records, the new UUIDs go to positions 10, 11 and 12. This relies on keys
            // being contiguous from 0, which initListPlayerData and onDelListener both keep.
            SparseArray<String> mSparseArray = mListPlayerView.getCorrelationTable();
            mListPlayerView.addMoreData(records);
            int size = mSparseArray.size();
            for (int i = 0; i < records.size(); i++) {
                // A fresh UUID per row keeps keys distinct even when the same video id appears
                // twice. addVid registers the id under that key, and the table maps the row
                // position to it.
                String randstr = UUID.randomUUID().toString();
                mListPlayerView.addVid(records.get(i).getVideo_id(), randstr);
                mSparseArray.put(size + i, randstr);
                Log.i("test", records.get(i).getVideo_id() + " " + randstr);
            }
            // The updated table is handed back so the view uses the extended mapping.
            mListPlayerView.setCorrelationTable(mSparseArray);
        }
    }


    /**
     * 初始化ListPlayer数据
     *
     * @param videoListBeanItems
     */
    private void initListPlayerData(List<VideoBean> videoListBeanItems) {
        // A null or empty list, or a missing view, leaves the player untouched.
        if (videoListBeanItems != null && videoListBeanItems.size() > 0 && mListPlayerView != null) {
            // A new table replaces any earlier mapping, keyed by row index from 0.
            SparseArray<String> mSparseArray = new SparseArray<>();
            int position = 0;
            for (int i = 0; i < videoListBeanItems.size(); i++) {
                String randstr = UUID.randomUUID().toString();
                mListPlayerView.addVid(videoListBeanItems.get(i).getVideo_id(), randstr);
                Log.i("test", "addVid: " + randstr + " " + videoListBeanItems.get(i).getVideo_id());
                mSparseArray.put(i, randstr);
                // Each match overwrites position, so the last matching row wins. With no match,
                // position stays 0.
                if (videoListBeanItems.get(i).getVideo_id().equals(def_video_id)) {
                    position = i;
                }
            }
            // Data and table are set before scrolling so the target position exists in the list.
            mListPlayerView.setData(videoListBeanItems);
            mListPlayerView.setCorrelationTable(mSparseArray);
            mListPlayerView.scrollToPosition(position);//滑动到指定的item
        }

    }

    private void initListener() {
        //断网重连的监听器
        mNetWatchDog = new NetWatchdog(this);
        // Each listener holds the activity through a WeakReference, so the watchdog and view do
        // not keep a finished activity reachable.
        mNetWatchDog.setNetChangeListener(new MyNetChangeListener(this));
        mNetWatchDog.setNetConnectedListener(new MyNetConnectedListener(this));
        //ListPlayer 刷新监听器
        mListPlayerView.setOnRefreshDataListener(new MyOnRefreshListener(this));
        //ListPlayer Adapter监听器
        mListPlayerView.getRecyclerViewAdapter().setListPlayerListener(this);
        // The more button got its listener in initView; both clicks are routed through onClick.
        mBackImageView.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        // Clears the background flag set in onStop and resumes network watching.
        super.onStart();
        if (mListPlayerView != null) {
            mListPlayerView.setOnBackground(false);
        }
        if (mNetWatchDog != null) {
            mNetWatchDog.startWatch();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A pause without a stop (a dialog or a permission prompt on top) is undone here.
        if (mListPlayerView != null) {
            mListPlayerView.setOnBackground(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mListPlayerView != null) {
            // onPause and onStop both mark the player as backgrounded; setting it twice is
            // harmless because onStart and onResume clear it.
            mListPlayerView.setOnBackground(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mListPlayerView != null) {
            // Marks the player as backgrounded and stops network watching until onStart runs
            // again.
            mListPlayerView.setOnBackground(true);
        }
        if (mNetWatchDog != null) {
            mNetWatchDog.stopWatch();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mListPlayerView != null) {
            // Releases the player view's resources when the activity ends.
            mListPlayerView.destroy();
        }
    }

    private void onReNetConnected(boolean isReconnect) {

    }

    private void onNetUnConnected() {
        // Shown when the watchdog reports no connection.
        ToastUtils.show(this, getString(R.string.alivc_player_net_unconnect));
    }

    private void on4GToWifi() {

    }

    /**
     * 数据刷新
     */
    private void onRefresh() {
        // Resets paging so the next load-more asks for page 2.
        mIsLoadMore = false;
        currPage = 1;
    }

    /**
     * 加载更多
     */
    private void onLoadMore() {
        // With currPage 3, this requests page 4. currPage itself only advances when the callback
        // reports the new page.
        mIsLoadMore = true;
        getDatas(currPage + 1);
    }

    /**
     * Called when a video is selected. It fetches the detail for that video id and replaces the
     * row data at currPosition with the server's copy.
     */
    private void refreshCurrVideo(int currPosition, String vid) {
        Map<String, String> params = new HashMap<>();
        MgRequest.get("/video/" + vid, params, new HttpCallBack<VideoDetailBean>(mContext, VideoDetailBean.class) {
            @Override
            public void onSuccess(VideoDetailBean response) {
                if (response.isSuccess()) {
                    // The reply can arrive after the activity has closed, so the view is only
                    // touched while the activity is neither finishing nor destroyed.
                    if (!isFinishing() && !isDestroyed()) {
                        mListPlayerView.updateCurrItemData(currPosition,response.getData());
                    }
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * 网络断开
     */
    private void onNetDisconnected() {
        ToastUtils.show(this, R.string.player_network_error);
    }

    private void onWifiTo4G() {
        // Shown when the watchdog reports a switch from Wi-Fi to mobile data.
        ToastUtils.show(this, getString(R.string.isp_player_network_error));

    }


    @Override
    public void toUserHomePage(String external_id) {
        // Opens the profile screen for the given external id.
        UserHomePageActivity.startUserHomePageActivity(mContext, external_id);
    }


    @Override
    public void toInstitutionHomePage(String external_id) {
        // Uses the same profile screen as toUserHomePage.
        UserHomePageActivity.startUserHomePageActivity(mContext, external_id);
    }

    @Override
    public void toShare(VideoBean videoBean) {
        // The loading dialog stays up through the share-info request and any image download. Every
        // path, success, error or failure, cancels it before showing the share dialog or a toast.
        LoadingDialog loading = LoadingDialog.showLoading(mContext);
        MgRequest.get("/share/video/" + videoBean.getVideo_id(), null, new HttpCallBack<ShareBean>(mContext, ShareBean.class) {
            @Override
            public void onSuccess(ShareBean response) {
                if (response.isSuccess()) {
                    String title = response.getData().getInfo().getTitle();
                    String friend_title = response.getData().getInfo().getFriend_title();
                    String description = response.getData().getInfo().getDescription();
                    String image = response.getData().getInfo().getImage();
                    String url = response.getData().getShare_info().getUrl();
                    // With no image URL, the share dialog opens at once without thumbnail bytes.
                    if (TextUtils.isEmpty(image)) {
                        if (loading != null) {
                            loading.cancel();
                        }
                        ShareDialog dialog = new ShareDialog(mContext, title, friend_title, description, null, url);
                        dialog.show();
                    } else {
                        // The loading dialog is passed on so downloadImage can cancel it when the
                        // image request finishes.
                        downloadImage(loading, image, title, friend_title, description, url);
                    }
                } else {
                    if (loading != null) {
                        loading.cancel();
                    }
                    ToastUtils.show(mContext, response.getMsg());
                }
            }

            @Override
            public void onFailure() {
                if (loading != null) {
                    loading.cancel();
                }
                ToastUtils.show(mContext, R.string.network_error);
            }
        });


    }


    public void downloadImage(final LoadingDialog loading, String image, String title, String
            friend_title, String description, String url) {
        // The share dialog opens whether or not the download succeeds; on failure it gets null
        // instead of image bytes.
        MgRequest.download(image, new FileCallBack() {
            @Override
            public void onSuccess(byte[] response) {
                if (loading != null) {
                    loading.cancel();
                }
                ShareDialog dialog = new ShareDialog(mContext, title, friend_title, description, response, url);
                dialog.show();
            }

            @Override
            public void onFailure() {
                if (loading != null) {
                    loading.cancel();
                }
                ShareDialog dialog = new ShareDialog(mContext, title, friend_title, description, null, url);
                dialog.show();
            }
        });
    }

    @Override
    public void toCommentList(String video_key) {
        // Builds and shows the comment panel for this video inside list_content.
        VideoCommentView videoCommentView = new VideoCommentView(this, list_content, video_key);
        videoCommentView.show();
    }

    @Override
    public void toCollect(boolean isLiked, String vkey) {
        // isLiked is the current state. true sends the unlike request and false sends the like
        // request. The server message is toasted either way, but the view's like state changes
        // only on success.
        if (isLiked) {
            LoadingDialog loading = LoadingDialog.showLoading(this, "取消收藏中");
            Map<String, String> params = new HashMap<>();
            params.put("vkey", vkey);
            MgRequest.post("/videos/dislike", params, new HttpCallBack<BaseBean>(mContext, BaseBean.class) {
                @Override
                public void onSuccess(BaseBean response) {
                    if (loading != null) {
                        loading.cancel();
                    }
                    ToastUtils.showCenter(mContext, response.getMsg());
                    if (response.isSuccess()) {
                        mListPlayerView.setLike(false);
                    }
                }

                @Override
                public void onFailure() {
                    if (loading != null) {
                        loading.cancel();
                    }
                    ToastUtils.showCenter(mContext, R.string.network_error);
                }
            });

        } else {
            LoadingDialog loading = LoadingDialog.showLoading(this, "正在收藏中");
            Map<String, String> params = new HashMap<>();
            params.put("vkey", vkey);
            MgRequest.post("/videos/like", params, new HttpCallBack<BaseBean>(mContext, BaseBean.class) {
                @Override
                public void onSuccess(BaseBean response) {
                    if (loading != null) {
                        loading.cancel();
                    }
                    ToastUtils.showCenter(mContext, response.getMsg());
                    if (response.isSuccess()) {
                        mListPlayerView.setLike(true);
                    }
                }

                @Override
                public void onFailure() {
                    if (loading != null) {
                        loading.cancel();
                    }
                    ToastUtils.showCenter(mContext, R.string.network_error);
                }
            });
        }
    }

    @Override
    public void toFollow(boolean isSubscribe, String external_id) {
        // isSubscribe is the current state. true unsubscribes and false subscribes. As with
        // collecting, the view's follow state changes only when the server reports success.
        if (isSubscribe) {
            LoadingDialog loading = LoadingDialog.showLoading(this, "取消关注中");
            Map<String, String> params = new HashMap<>();
            params.put("external_id", external_id);
            MgRequest.post("/users/unsubscribe", params, new HttpCallBack<BaseBean>(mContext, BaseBean.class) {
                @Override
                public void onSuccess(BaseBean response) {
                    if (loading != null) {
                        loading.cancel();
                    }
                    ToastUtils.showCenter(mContext, response.getMsg());
                    if (response.isSuccess()) {
                        mListPlayerView.setSubscribe(false);
                    }
                }

                @Override
                public void onFailure() {
                    if (loading != null) {
                        loading.cancel();
                    }
                    ToastUtils.showCenter(mContext, R.string.network_error);
                }
            });

        } else {
            LoadingDialog loading = LoadingDialog.showLoading(this, "正在关注中");
            Map<String, String> params = new HashMap<>();
            params.put("external_id", external_id);
            MgRequest.post("/users/subscribe", params, new HttpCallBack<BaseBean>(mContext, BaseBean.class) {
                @Override
                public void onSuccess(BaseBean response) {
                    if (loading != null) {
                        loading.cancel();
                    }
                    ToastUtils.showCenter(mContext, response.getMsg());
                    if (response.isSuccess()) {
                        mListPlayerView.setSubscribe(true);
                    }
                }

                @Override
                public void onFailure() {
                    if (loading != null) {
                        loading.cancel();
                    }
                    ToastUtils.showCenter(mContext, R.string.network_error);
                }
            });
        }
    }

    @Override
    public void toTopicHomePage(String topic) {
        // Opens the topic page for the tapped topic.
        TopicHomePageActivity.toTopicHomePage(mContext, topic);
    }

    /**
     * 断网重连监听器
     */
    private static class MyNetConnectedListener implements NetWatchdog.NetConnectedListener {
        /**
         * Weak, so once the activity has been collected, get returns null and the callbacks below
         * do nothing.
         */
        private final WeakReference<BaseListPlayerActivity> weakReference;

        public MyNetConnectedListener(BaseListPlayerActivity baseListPlayerActivity) {
            this.weakReference = new WeakReference<BaseListPlayerActivity>(baseListPlayerActivity);
        }

        @Override
        public void onReNetConnected(boolean isReconnect) {
            BaseListPlayerActivity baseListPlayerActivity = weakReference.get();
            if (baseListPlayerActivity != null) {
                baseListPlayerActivity.onReNetConnected(isReconnect);
            }
        }

        @Override
        public void onNetUnConnected() {
            BaseListPlayerActivity baseListPlayerActivity = weakReference.get();
            if (baseListPlayerActivity != null) {
                baseListPlayerActivity.onNetUnConnected();
            }
        }
    }

    /**
     * 移动网络监听器
     */
    private static class MyNetChangeListener implements NetWatchdog.NetChangeListener {
        private WeakReference<BaseListPlayerActivity> weakReference;

        public MyNetChangeListener(BaseListPlayerActivity baseListPlayerActivity) {
            this.weakReference = new WeakReference<BaseListPlayerActivity>(baseListPlayerActivity);
        }

        @Override
        public void onWifiTo4G() {
            // Each callback forwards to the activity's private handler of the same name, if the
            // activity is still reachable.
            BaseListPlayerActivity baseListPlayerActivity = weakReference.get();
            if (baseListPlayerActivity != null) {
                baseListPlayerActivity.onWifiTo4G();
            }
        }

        @Override
        public void on4GToWifi() {
            BaseListPlayerActivity baseListPlayerActivity = weakReference.get();
            if (baseListPlayerActivity != null) {
                baseListPlayerActivity.on4GToWifi();
            }
        }

        @Override
        public void onNetDisconnected() {
            BaseListPlayerActivity baseListPlayerActivity = weakReference.get();
            if (baseListPlayerActivity != null) {
                baseListPlayerActivity.onNetDisconnected();
            }
        }
    }

    /**
     * 刷新回调监听器
     */
    private static class MyOnRefreshListener implements AliyunListPlayerView.OnRefreshDataListener {
        /**
         * Weak reference, as in the network listeners, so refresh callbacks after collection are
         * dropped.
         */
        private WeakReference<BaseListPlayerActivity> weakReference;

        public MyOnRefreshListener(BaseListPlayerActivity baseListPlayerActivity) {
            this.weakReference = new WeakReference<BaseListPlayerActivity>(baseListPlayerActivity);
        }

        @Override
        public void onRefresh() {
            BaseListPlayerActivity baseListPlayerActivity = weakReference.get();
            if (baseListPlayerActivity != null) {
                baseListPlayerActivity.onRefresh();
            }
        }

        @Override
        public void onLoadMore() {
            BaseListPlayerActivity baseListPlayerActivity = weakReference.get();
            if (baseListPlayerActivity != null) {
                baseListPlayerActivity.onLoadMore();
            }
        }

        @Override
        public void onSelectVideo(int position, String vid) {
            // Forwards the selected row and video id so the shown data is refreshed from the
            // server.
            BaseListPlayerActivity listPlayerActivity = weakReference.get();
            if (listPlayerActivity != null) {
                listPlayerActivity.refreshCurrVideo(position,vid);
            }
        }
    }


    /**
     * Requests new STS credentials. On success it caches them through StsUtils.saveSts, so a later
     * initData can read them, gives them to the player and starts playback at the current
     * position. That last step is what the no-cache path in initData relies on to begin playing.
     */
    private void refreshSts() {
        MgRequest.post("/sts/token", null, new HttpCallBack<STSTokenBean>(mContext, STSTokenBean.class) {
            @Override
            public void onSuccess(STSTokenBean response) {
                if (response.isSuccess()) {
                    StsInfo stsInfo = new StsInfo();
                    stsInfo.setAccessKeyId(response.getData().getAccessKeyId());//AccessKeyId
                    stsInfo.setSecurityToken(response.getData().getSecurityToken());//SecurityToken
                    stsInfo.setAccessKeySecret(response.getData().getAccessKeySecret());//AccessKeySecret
                    stsInfo.setRegion(response.getData().getRegion());//Region

                    com.school.mg.utils.sts.StsUtils.saveSts(response.getData());
                    mListPlayerView.setStsInfo(stsInfo);
                    mListPlayerView.startPlay(mListPlayerView.getCurrentPosition());
                }
            }

            @Override
            public void onFailure() {
                // This toast uses a separate ToastUtils from a player utility package, not the
                // app's own.
                com.aliyun.svideo.common.utils.ToastUtils.show(mContext, R.string.network_error);
            }
        });
    }

    public void onDelVideo(VideoBean itemsBean) {
        // Sends a DELETE for the video. On success onDelListener removes its row from the list;
        // either way the server message or a network error is toasted.
        LoadingDialog loading = LoadingDialog.showLoading(mContext, "正在删除中");
        MgRequest.delete("/video/" + itemsBean.getVideo_id(), null,
                new HttpCallBack<BaseBean>(mContext, BaseBean.class) {
                    @Override
                    public void onSuccess(BaseBean response) {
                        if (loading != null) {
                            loading.dismiss();
                        }
                        if (response.isSuccess()) {
                            onDelListener();
                            ToastUtils.show(mContext, response.getMsg());
                        } else {
                            ToastUtils.show(mContext, response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (loading != null) {
                            loading.dismiss();
                        }
                        ToastUtils.show(mContext, R.string.network_error);
                    }
                });
    }

    public void onDelListener() {
        // Removes the current row from both the adapter list and the key table, then renumbers the
        // table so keys again run from 0.
        int currentPosition = mListPlayerView.getCurrentPosition();
        SparseArray<String> mSparseArray = mListPlayerView.getCorrelationTable();
        List<VideoBean> videoListBeanItems = mListPlayerView.getRecyclerViewAdapter().getVideoListBeanItems();
        Log.i("test", "mSparseArray1:" + mSparseArray.size());
        // SparseArray.remove leaves a gap: keys 0..4 with position 2 removed leave keys 0, 1, 3
        // and 4.
        mSparseArray.remove(currentPosition);
        // The int overload of List.remove deletes by index, matching the table removal above.
        videoListBeanItems.remove(currentPosition);
        SparseArray<String> array = new SparseArray<String>();
        int size = mSparseArray.size();
        // Values are copied in key order to new keys 0..n-1. Keys 0, 1, 3, 4 become 0, 1, 2, 3,
        // lining up with the shortened list.
        for (int i = 0; i < size; i++) {
            array.put(i, mSparseArray.valueAt(i));
        }
        Log.i("test", "mSparseArray2:" + array.size());
        mListPlayerView.setCorrelationTable(array);
        mListPlayerView.setData(videoListBeanItems);
        int clickItem = currentPosition;  // item以0为起始下标
        // If the deleted row was the last, the scroll target moves to the new last row. With 5
        // rows, deleting position 4 leaves 4 rows and gives clickItem 3. Deleting position 2 keeps
        // clickItem 2, which now holds the video that followed.
        if (currentPosition >= videoListBeanItems.size() - 1) {
            clickItem = videoListBeanItems.size() - 1;
        }
        mListPlayerView.scrollToPosition(clickItem);//滑动到指定的item
    }


    public void onComplaintVideo(VideoBean itemsBean) {
        // Opens the complaint screen for the given video's id.
        VideoComplaintActivity.startVideoComplaintActivity(mContext, itemsBean.getVideo_id());
    }

}
