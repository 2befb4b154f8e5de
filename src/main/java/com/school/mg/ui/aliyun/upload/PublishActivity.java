/*
 * Composes an edited video project into an mp4 as soon as the page opens, then lets the user
 * describe it and publish it. Before publishing, the user adds text with @mentions and picks a
 * required topic, an optional place and an optional organization. On submit, the cover image is
 * posted to "/upload/uploadImage", and its returned path and size go with the text to
 * "/video/publish". The upload address and auth that come back are used to send the composed file
 * through the VOD client. mComposeCompleted and isUploadVideo tie the two flows together: a submit
 * pressed before composing ends only sets the flag, and onComposeCompleted then starts the upload
 * chain. Lifecycle callbacks pause and resume composing (onPause/onResume) and the video upload
 * (onStop/onStart).
 */
package com.school.mg.ui.aliyun.upload;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.svideo.base.Constants;
import com.aliyun.svideo.base.utils.VideoInfoUtils;
import com.aliyun.svideo.common.utils.DateTimeUtils;
import com.aliyun.svideo.common.utils.NetWatchdogUtils;
import com.aliyun.svideo.common.utils.ThreadUtils;
import com.aliyun.svideo.common.utils.UriUtils;
import com.aliyun.svideo.editor.publish.ComposeFactory;
import com.aliyun.svideo.editor.publish.CoverEditActivity;
import com.aliyun.svideosdk.common.AliyunIThumbnailFetcher;
import com.aliyun.svideosdk.common.impl.AliyunThumbnailFetcherFactory;
import com.aliyun.svideosdk.common.struct.common.VideoDisplayMode;
import com.aliyun.svideosdk.editor.AliyunIComposeCallBack;
import com.aliyun.svideosdk.editor.AliyunIVodCompose;
import com.aliyun.svideosdk.editor.impl.AliyunVodCompose;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.school.mg.R;
import com.school.mg.baseActivity.BaseActivity;
import com.school.mg.bean.UploadImageInfoBean;
import com.school.mg.bean.UploadVideoBean;
import com.school.mg.bean.UserOrgBean;
import com.school.mg.ui.home.MainActivity;
import com.school.mg.utils.DisplayUtil;
import com.school.mg.utils.LoadingDialog;
import com.school.mg.utils.ToastUtils;
import com.school.mg.utils.http.HttpCallBack;
import com.school.mg.utils.http.MgRequest;
import com.school.mg.widget.AutoWrapLineLayout;
import com.school.mg.widget.MentionEditText;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys read in onCreate; missing width and height fall back to 0.
     */
    public static final String KEY_PARAM_CONFIG = "project_json_path";
    public static final String KEY_PARAM_THUMBNAIL = "svideo_thumbnail";

    public static final String KEY_PARAM_VIDEO_WIDTH = "key_param_video_width";
    public static final String KEY_PARAM_VIDEO_HEIGHT = "key_param_video_height";
    public static final String KEY_PARAM_VIDEO_RATIO = "key_param_video_ratio";
    private final static String TAG = com.aliyun.svideo.editor.publish.PublishActivity.class.getName();
    /**
     * Created in onCreate and given the composed file only after composing completes; its first
     * usable frame becomes the cover preview. Released in onDestroy.
     */
    private AliyunIThumbnailFetcher aliyunIThumbnailFetcher;
    /**
     * Cover image file: first taken from the intent, then replaced by a CoverEditActivity result.
     * This is the file posted to "/upload/uploadImage".
     */
    private String mThumbnailPath;
    private AsyncTask<String, Void, Bitmap> mAsyncTaskOnCreate;
    private AsyncTask<String, Void, Bitmap> mAsyncTaskResult;
    /**
     * Becomes true only when uploadVideoWithVod accepted the upload (result >= 0); until then
     * onStart/onStop leave the upload client alone.
     */
    private boolean mIsUpload;
    private ProgressBar mProgress;
    private View mComposeProgressView;
    private ImageView mCoverImage;
    private View mCoverSelect;
    private int videoWidth;
    private int videoHeight;
    private NetWatchdogUtils mWatchdog;
    private String videoId;

    private View header_back = null;

    private View submit_btn = null;
    private MentionEditText upload_video_content = null;
    private View tv_at_friend = null;
    private View add_topic_btn = null;
    private TextView tv_topic = null;

    //组织
    private View org_layout = null;
    private AutoWrapLineLayout org_list_layout = null;
    /**
     * Single-selection state of the organization chips; both are null when no chip is picked, and
     * currOrgId is sent as org_id only when non-empty.
     */
    private TextView currOrgView = null;
    private String currOrgId = null;

    private View address_btn = null;

    private LoadingDialog loadingDialog = null;

    /**
     * Two compose objects from separate factory calls. mCompose does the composing and is released
     * and nulled as soon as composing completes. mComposeClient survives to report state and run
     * the VOD upload.
     */
    private AliyunIVodCompose mCompose;
    private AliyunVodCompose mComposeClient;
    /**
     * Set only in onComposeCompleted; decides whether submit uploads at once, whether cover
     * selection is enabled, and which back dialog appears.
     */
    private boolean mComposeCompleted;
    /**
     * Filled in onCreate with the SDK directory, a formatted timestamp and "-compose.mp4" before
     * compose() is called; both the gallery scan and the upload use this path.
     */
    private String mOutputPath = "";
    /**
     * True between onPause and onResume.
     */
    private boolean isBackground = true; //后台

    private TextView address_tv = null;

    /**
     * Filled from the topic picker (request 1000); submit refuses to proceed while topicId is
     * empty.
     */
    private String topicName = null;
    private String topicId = null;

    /**
     * Filled together from the place picker (request 2000); they are sent only when name is
     * non-empty.
     */
    private String name = null; //地址名称
    private String address = null; //详细地址
    private String latitude = null; //纬度
    private String longitude = null; //经度
    private String province = null; //省份
    private String city = null; //城市
    private String district = null; //地区
    /**
     * File lengths in bytes, measured in initCoverImage; File.length() gives 0 for a file that
     * does not exist.
     */
    private long videoSize; //视频大小
    private long imageSize; //封面图片大小

    //是否要上传视频
    private boolean isUploadVideo = false;

    /**
     * Compose callbacks can arrive off the UI thread, so UI work is posted with runOnUiThread.
     * onCreate also calls onComposeError directly when compose() returns a non-zero code.
     */
    private final AliyunIComposeCallBack mCallback = new AliyunIComposeCallBack() {
        @Override
        public void onComposeError(int errorCode) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Without a composed video nothing can be published: a submit that waits for
                    // it is ended and the page closes.
                    if (loadingDialog != null) {
                        loadingDialog.cancel();
                    }
                    ToastUtils.show(PublishActivity.this, "视频合成失败");
                    finish();
                }
            });
        }

        @Override
        public void onComposeProgress(final int progress) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgress.setProgress(progress);
                }
            });
        }

        @Override
        public void onComposeCompleted() {
            // On Android 10 and later the file is copied into MediaStore on a worker thread.
            // Earlier versions only scan the file so the gallery lists it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { //大于等于Android 10，将视频保存到系统媒体库
                ThreadUtils.runOnSubThread(new Runnable() {
                    @Override
                    public void run() {
                        UriUtils.saveVideoToMediaStore(PublishActivity.this, mOutputPath);
                    }
                });
            } else {// 通知系统图库更新
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{mOutputPath},
                        new String[]{"video/mp4"}, null);
            }
            // Set before the thumbnail request and the deferred upload below, so a submit from
            // here on goes straight to startImageUpload.
            mComposeCompleted = true;
            // Points the fetcher at the finished file and asks for the frame at time 0;
            // mThumbnailCallback moves further into the video if that frame is unusable.
            aliyunIThumbnailFetcher.addVideoSource(mOutputPath, 0, Integer.MAX_VALUE, 0);
            aliyunIThumbnailFetcher.setParameters(videoWidth, videoHeight, AliyunIThumbnailFetcher.CropMode.Mediate,
                    VideoDisplayMode.SCALE, 8);
            requestThumbnailImage(0);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The compose engine is no longer needed. Nulling it makes onResume, onPause,
                    // onDestroy and the back dialog skip it.
                    if (mCompose != null) {
                        mCompose.release();
                        mCompose = null;
                    }

                    // Completes a submit pressed before composing ended: the dialog from onClick
                    // is still showing and the upload chain starts here.
                    if(isUploadVideo){
                        startImageUpload();
                    }
                }
            });
            //打印合成的视频参数信息
            VideoInfoUtils.printVideoInfo(mOutputPath);
        }
    };

    /**
     * Order matters here. Views and listeners must exist before initData fills them and starts the
     * organization request, and the fetcher must exist before compose() can report completion. The
     * output path is built just before compose() is started, and a non-zero start result goes
     * through the same error path as a later failure (toast and finish).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);

        String mProjectPath = getIntent().getStringExtra(KEY_PARAM_CONFIG);
        mThumbnailPath = getIntent().getStringExtra(KEY_PARAM_THUMBNAIL);
        videoWidth = getIntent().getIntExtra(KEY_PARAM_VIDEO_WIDTH, 0);
        videoHeight = getIntent().getIntExtra(KEY_PARAM_VIDEO_HEIGHT, 0);
        initView();
        initListener();
        initData();
        aliyunIThumbnailFetcher = AliyunThumbnailFetcherFactory.createThumbnailFetcher();
        mCompose = ComposeFactory.INSTANCE.getAliyunVodCompose();
        mCompose.init(getApplicationContext());
        Log.i("test", "mThumbnailPath:"+mThumbnailPath);
        String format = DateTimeUtils.getDateTimeFromMillisecond(System.currentTimeMillis());
        mOutputPath = Constants.SDCardConstants.getDir(this) + format + "-compose.mp4";
        int composeResult = mCompose.compose(mProjectPath, mOutputPath, mCallback);
        if(composeResult != 0){
            mCallback.onComposeError(composeResult);
        }
    }

    /**
     * Loads the cover preview, creates the upload client used at submit time, sets the mention
     * highlight color and requests the user's organizations.
     */
    public void initData() {
        initCoverImage(mThumbnailPath);
        mComposeClient = ComposeFactory.INSTANCE.getAliyunVodCompose();
        mComposeClient.init(this);

        upload_video_content.setMentionTextColor(getResources().getColor(R.color.publish_edit_color));

        loadOrgList();

    }

    public void initListener(){
        tv_at_friend.setOnClickListener(this);
    }

    /**
     * 获取用户所在的组织列表
     */
    public void loadOrgList(){
        // The organization block is shown only for a successful response with a non-empty list; an
        // unsuccessful response, an empty list or a network failure all hide it.
        MgRequest.get("/org/user", null, new HttpCallBack<UserOrgBean>(this, UserOrgBean.class) {
            @Override
            public void onSuccess(UserOrgBean model) {
                if(model.isSuccess()){
                    if(model.getData() != null && model.getData().size() > 0){
                        org_layout.setVisibility(View.VISIBLE);
                        initOrgList(model.getData());
                    }else{
                        org_layout.setVisibility(View.GONE);
                    }
                }else{
                    org_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure() {
                org_layout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Rebuilds one chip per organization, giving each chip a 10dp horizontal and 4dp vertical
     * margin and padding. Clicks keep at most one chip selected: tap A → A selected; tap B → A
     * reset, B selected; tap B again → nothing selected. An empty or null list hides the
     * container.
     */
    public void initOrgList(List<UserOrgBean.DataBean> orgList){
        org_list_layout.removeAllViews();

        if(orgList != null && orgList.size() > 0){
            org_list_layout.setVisibility(View.VISIBLE);
            for(int i = 0; i < orgList.size(); i++){
                final String org_id = orgList.get(i).getId();
                String org_name = orgList.get(i).getOrg_name();
                final TextView tv = new TextView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(DisplayUtil.dp2px(this,10), DisplayUtil.dp2px(this, 4), DisplayUtil.dp2px(this, 10), DisplayUtil.dp2px(this, 4));
                tv.setLayoutParams(lp);
                tv.setText(org_name);
                tv.setTextColor(getResources().getColor(R.color.search_history_text_color));
                tv.setTextSize(13);
                tv.setBackgroundResource(R.drawable.org_list_btn_bg);
                tv.setPadding(DisplayUtil.dp2px(this,10), DisplayUtil.dp2px(this, 4), DisplayUtil.dp2px(this, 10), DisplayUtil.dp2px(this, 4));
                org_list_layout.addView(tv);

                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the selected chip clears the choice; tapping another chip first
                        // restores the previous chip's background.
                        if(currOrgView == tv){
                            tv.setBackgroundResource(R.drawable.org_list_btn_bg);
                            currOrgView = null;
                            currOrgId = null;
                        }else{
                            if(currOrgView != null){
                                currOrgView.setBackgroundResource(R.drawable.org_list_btn_bg);
                            }
                            tv.setBackgroundResource(R.drawable.select_org_list_btn_bg);
                            currOrgView = tv;
                            currOrgId = org_id;
                        }
                    }
                });
            }
        }else{
            org_list_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Glide skips both disk and memory cache, so a new cover written to an already loaded path is
     * read from the file again. Also re-measures the video and cover sizes.
     */
    public void initCoverImage(String coverImagePath) {
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
        Glide.with(this).load(coverImagePath).apply(options).into(mCoverImage);
        videoSize = new File(mOutputPath).length();
        imageSize = new File(mThumbnailPath).length();
    }

    /**
     * Replaces the intent's cover preview with the frame fetched from the composed video.
     */
    private void initThumbnail(Bitmap videoBitmap) {
        mCoverImage.setImageBitmap(videoBitmap);
    }


    private void initView() {
        header_back = findViewById(R.id.header_back);
        header_back.setOnClickListener(this);

        submit_btn = findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);

        upload_video_content = (MentionEditText) findViewById(R.id.upload_video_content);
        tv_at_friend = findViewById(R.id.tv_at_friend);

        add_topic_btn = findViewById(R.id.add_topic_btn);
        add_topic_btn.setOnClickListener(this);
        tv_topic = (TextView)findViewById(R.id.tv_topic);

        org_layout = findViewById(R.id.org_layout);
        org_list_layout = (AutoWrapLineLayout)findViewById(R.id.org_list_layout);
        org_list_layout.setVisibility(View.GONE);

        address_btn = findViewById(R.id.address_btn);
        address_btn.setOnClickListener(this);
        address_tv = (TextView) findViewById(R.id.address_tv);


        mProgress = (ProgressBar) findViewById(R.id.publish_progress);
        mComposeProgressView = findViewById(R.id.compose_progress_view);
        mCoverSelect = findViewById(R.id.publish_cover_select);
        // Cover selection stays disabled until composing completes; composeProgressRunnable
        // enables it once the first frame is shown.
        mCoverSelect.setEnabled(mComposeCompleted);
        mCoverSelect.setOnClickListener(this);

        mCoverImage = (ImageView) findViewById(R.id.publish_cover_image);


        //动态设置视频封面图的大小为屏幕的1/4
        int w = DisplayUtil.getWindowsWidth(this)/4;
        int h = (w/9)*16;
        RelativeLayout square_framelayout = (RelativeLayout)findViewById(R.id.square_framelayout);
        square_framelayout.setBackgroundResource(R.color.white);
        ViewGroup.LayoutParams lp = square_framelayout.getLayoutParams();
        lp.width = w;
        lp.height = h;
        square_framelayout.setLayoutParams(lp);

    }

    /**
     * All click targets share this dispatcher. The pickers use request codes 0 (cover), 1000
     * (topic), 2000 (place) and 3000 (friend), which onActivityResult matches.
     */
    @Override
    public void onClick(View view) {
        if(view == submit_btn){
            String convertMetionString =  upload_video_content.convertMetionString();
            String content = upload_video_content.getText().toString();
            String uidStr = upload_video_content.getUidStr();

            Log.i("test", "at："+convertMetionString);
            Log.i("test", "content:"+content);
            Log.i("test", "uidStr:"+uidStr);

            // Text and topic are checked before the loading dialog appears, so a rejected submit
            // leaves no dialog open.
            if(TextUtils.isEmpty(content)){
                ToastUtils.show(this, "请输入视频详情!");
                return;
            }
            if(TextUtils.isEmpty(topicId)){
                ToastUtils.show(this, "请选择话题!");
                return;
            }

            //显示加载对话框
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage("正在发送中").show();

            //判断视频合成状态
            AliyunIVodCompose.AliyunComposeState state = mComposeClient.getState();
            Log.e(TAG, "onReNetConnected state : " + state);
            if (mComposeClient != null) {
                Log.i("test", "开始上传图片");
                // While composing is still running, the submit only records the intent;
                // onComposeCompleted calls startImageUpload when the file is ready.
                if(!mComposeCompleted){ //当视频没有合成完成时
                    Log.i("test", "正在合成中，请等待合成完毕后发送");
                    isUploadVideo = true;
                    return;
                }
                startImageUpload(); //上传图片
                isUploadVideo = true;
            }
        }else if(view == mCoverSelect){
            //选择封面
            Intent intent = new Intent(this, CoverEditActivity.class);
            intent.putExtra("vidseo_path", mOutputPath);
            startActivityForResult(intent, 0);
        }else if(view == header_back){
            onBackPressed();
        }else if(view == add_topic_btn){  //添加话题
            Intent intent = new Intent(this, TopicListActivity.class);
            startActivityForResult(intent, 1000);
        }else if(view == address_btn){ //选择位置
            Intent intent = new Intent(this, SearchAddressListActivity.class);
            startActivityForResult(intent, 2000);
        }else if(view == tv_at_friend){ //点击AT好友
            Log.i("test", "点击AT好友");
            // The picked friend comes back under request code 3000 and is inserted through
            // addAtFriend.
            AtFriendActivity.startAtFriendActivity(mContext, 3000);
        }
    }

    /**
     * 添加@朋友
     * @param name
     * @param uid
     */
    public void addAtFriend(String name, String uid){
        Editable  text_end = upload_video_content.getText();
        text_end.append("@");
        upload_video_content.mentionUser(uid, name + " " );//name后面以空格占位
    }

    /**
     * Clears the SDK cache directory. MainActivity is then started with FLAG_ACTIVITY_CLEAR_TOP,
     * which removes the activities above an existing MainActivity instance, and this page
     * finishes.
     */
    public void toHome(){
        Constants.SDCardConstants.clearCacheDir(getApplicationContext());
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }



    /**
     * After composing, only exit is confirmed. Before it, leaving also cancels the running
     * compose. In both dialogs the negative button leaves and the positive button only dismisses.
     */
    @Override
    public void onBackPressed() {
        if(mComposeCompleted){
            new AlertDialog.Builder(this)
                    .setTitle("确定是否退出发布视频页面！")
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setPositiveButton("取消", null).create().show();
        }else{
            new AlertDialog.Builder(this)
                    .setTitle(R.string.alivc_editor_publish_dialog_cancel_content_tip)
                    .setNegativeButton(R.string.alivc_editor_publish_goback, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Checked again because composing may finish while the dialog is open.
                            if (mComposeCompleted) {
                                finish();
                            } else {
                                if (mCompose != null) {
                                    mCompose.cancelCompose();
                                }
                                finish();
                            }
                        }
                    })
                    .setPositiveButton(R.string.alivc_editor_publish_continue, null).create().show();
        }
    }

    /**
     * Only RESULT_OK results are handled, and the request code selects which state is updated.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // The edited cover replaces the file that will be uploaded and refreshes the preview
            // and imageSize.
            mThumbnailPath = data.getStringExtra("thumbnail");
            initCoverImage(mThumbnailPath);
        }else if(requestCode == 1000 && resultCode == RESULT_OK){
            topicName = data.getStringExtra("topicName");
            topicId = data.getStringExtra("topicId");
            Log.i("test", "话题："+topicName+" "+topicId);
            tv_topic.setText(topicName);
        }else if(requestCode == 2000 && resultCode == RESULT_OK){
            name = data.getStringExtra("name");
            address = data.getStringExtra("address");
            latitude = data.getStringExtra("latitude");
            longitude = data.getStringExtra("longitude");
            province = data.getStringExtra("province");
            city =  data.getStringExtra("city");
            district =  data.getStringExtra("district");

            // Only the place name is shown; the other location fields are kept for
            // startVideoUpload.
            address_tv.setText(name);
            Log.i("test", "地址："+name+" "+address+" "+latitude+" "+longitude+" "+province);
        }else if(requestCode == 3000 && resultCode == RESULT_OK){
            String fname = data.getStringExtra("name");
            String fuid = data.getStringExtra("uid");
            addAtFriend(fname, fuid);
        }
    }

    /**
     * The index is passed as the single timestamp to fetch; every result goes to
     * mThumbnailCallback.
     */
    private void requestThumbnailImage(int index) {
        Log.e("frameBitmap", "requestThumbnailImage" + index);
        aliyunIThumbnailFetcher.requestThumbnailImage(new long[]{index}, mThumbnailCallback);
    }

    /**
     * Retries on an unusable frame by stepping 100 further. The first request is at 0, then 101,
     * 201 and so on, until a frame arrives or onError fires.
     */
    private final AliyunIThumbnailFetcher.OnThumbnailCompletion mThumbnailCallback = new AliyunIThumbnailFetcher.OnThumbnailCompletion() {
        private int vecIndex = 1;
        private int mInterval = 100;

        @Override
        public void onThumbnailReady(Bitmap frameBitmap, long pts) {
            if (frameBitmap == null || frameBitmap.isRecycled()) {
                vecIndex = vecIndex + mInterval;
                requestThumbnailImage(vecIndex);
                return;
            }
            Log.e("frameBitmap", "isRecycled");
            mCoverImage.setVisibility(View.VISIBLE);
            initThumbnail(frameBitmap);

            // Hides the progress bar at once. composeProgressRunnable then swaps the compose
            // overlay for the cover button 2000 ms later.
            mProgress.setVisibility(View.GONE);
            mComposeProgressView.postDelayed(composeProgressRunnable, 2000);
        }

        @Override
        public void onError(int errorCode) {
            Log.d(TAG, "fetcher onError " + errorCode);
            ToastUtils.show(PublishActivity.this, R.string.alivc_editor_cover_fetch_cover_error);
        }
    };

    /**
     * Removed in onDestroy so it cannot run after the activity is destroyed.
     */
    private Runnable composeProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mComposeProgressView != null) {
                mComposeProgressView.setVisibility(View.GONE);
            }
            if (mCoverSelect != null) {
                mCoverSelect.setVisibility(View.VISIBLE);
                mCoverSelect.setEnabled(mComposeCompleted);
            }
        }
    };

    /**
     * Resumes and pauses the VOD upload with visibility, but only after uploadVideoWithVod has
     * accepted it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mIsUpload) {
            mComposeClient.resumeUpload();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mIsUpload) {
            mComposeClient.pauseUpload();
        }
    }


    /**
     * Resumes and pauses composing with the foreground state; after completion mCompose is null
     * and these calls are skipped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mCompose != null) {
            mCompose.resumeCompose();
        }
        isBackground = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCompose != null) {
            mCompose.pauseCompose();
        }
        isBackground = true;
    }

    /**
     * Releases the fetcher and both compose objects and removes the pending overlay runnable. The
     * compose objects and background tasks are nulled after release or cancel.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        aliyunIThumbnailFetcher.release();
        if (mCompose != null) {
            mCompose.release();
            mCompose = null;
        }

        if (mComposeProgressView != null) {
            mComposeProgressView.removeCallbacks(composeProgressRunnable);
        }

        if (mAsyncTaskOnCreate != null) {
            mAsyncTaskOnCreate.cancel(true);
            mAsyncTaskOnCreate = null;
        }

        if (mAsyncTaskResult != null) {
            mAsyncTaskResult.cancel(true);
            mAsyncTaskResult = null;
        }

        if (mComposeClient != null) {
            mComposeClient.release();
            mComposeClient = null;
        }

        if (mWatchdog != null) {
            mWatchdog.stopWatch();
        }
    }




    /**
     * 开始上传图片
     */
    private void startImageUpload() {
        Log.e(TAG, "startImageUpload");
        MgRequest.postFile("/upload/uploadImage", mThumbnailPath, new HttpCallBack<UploadImageInfoBean>(this, UploadImageInfoBean.class){
            @Override
            public void onSuccess(UploadImageInfoBean model) {
                if(model.isSuccess()){
                    startVideoUpload(model.getData());
                }else{
                    if(loadingDialog != null){
                        loadingDialog.cancel();
                    }
                    isUploadVideo = false;
                    ToastUtils.show(PublishActivity.this, model.getMsg());
                }
            }

            @Override
            public void onFailure() {
                if(loadingDialog != null){
                    loadingDialog.cancel();
                }
                isUploadVideo = false;
                ToastUtils.show(PublishActivity.this, R.string.network_error);
            }
        });
    }

    /**
     * 开始上传视频
     */
    private void startVideoUpload(final UploadImageInfoBean.DataBean uploadImageInfo) {
        String title = upload_video_content.getText().toString();
        String content = upload_video_content.getUidStr();
        Map<String, String> params = new HashMap<>();
        params.put("title", title);
        params.put("file_name", mOutputPath);
        params.put("description", title);
        params.put("cover_url", uploadImageInfo.getPath());
        params.put("image_width", String.valueOf(uploadImageInfo.getWidth()));
        params.put("image_height", String.valueOf(uploadImageInfo.getHeight()));
        params.put("topic_id", topicId);

        if(!TextUtils.isEmpty(currOrgId)){
            params.put("org_id", currOrgId);
        }
        if(!TextUtils.isEmpty(content)){
            params.put("external_id", content);
        }
        if(!TextUtils.isEmpty(name)){
             params.put("address_name", name);
             params.put("address", ""+address);
             params.put("latitude", latitude);
             params.put("longitude", longitude);
             params.put("province", province);
             params.put("city", city);
             params.put("district", district);
        }
        // The response gives the video id, upload address and upload auth used to upload the
        // composed file. A negative start result shows a network error; otherwise mIsUpload lets
        // onStart/onStop control the upload.
        MgRequest.post("/video/publish", params, new HttpCallBack<UploadVideoBean>(this,UploadVideoBean.class){
            @Override
            public void onSuccess(UploadVideoBean model) {
                if(loadingDialog != null){
                    loadingDialog.cancel();
                }
                isUploadVideo = false;
            if(model.isSuccess()){
                Log.i("test", "mThumbnailPath:"+mThumbnailPath);
                videoId = model.getData().getVideoId().toString();
                int uploadResult = mComposeClient.uploadVideoWithVod(mOutputPath,
                        model.getData().getUploadAddress(),
                        model.getData().getUploadAuth(),
                        mUploadCallback);
                Log.d("AliYunLog", "video path : " + mOutputPath + " thumbnailk : " + mThumbnailPath);
                if (uploadResult < 0) {
                    ToastUtils.show(PublishActivity.this, R.string.network_error);
                    Log.d("AliYunLog", "上传参数错误 video path : " + mOutputPath + " thumbnailk : " + mThumbnailPath);
                } else {
                    mIsUpload = true;
                }
                    }else{
                        ToastUtils.show(PublishActivity.this, model.getMsg());
                    }
                }

                @Override
                public void onFailure() {
                    if(loadingDialog != null){
                        loadingDialog.cancel();
                    }
                    isUploadVideo = false;
                    ToastUtils.show(PublishActivity.this, R.string.network_error);
                }
            });

    }

    /**
     * Last step of the chain. Success shows a toast and returns to MainActivity through toHome,
     * and failure only shows a toast. Progress and retry events are received but ignored.
     */
    private final AliyunIVodCompose.AliyunIVodUploadCallBack mUploadCallback = new AliyunIVodCompose.AliyunIVodUploadCallBack() {
        @Override
        public void onUploadSucceed() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(PublishActivity.this, "发布成功");
                            if(loadingDialog != null){
                                loadingDialog.cancel();
                            }
                            toHome();
                        }
                    });
                }
            });
        }

        @Override
        public void onUploadFailed(String code, String message) {
            Log.e("AliYunLog", "onUploadFailed, errorCode:" + code + ", msg:" + message);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(PublishActivity.this, "视频发布失败");
                }
            });
        }

        @Override
        public void onUploadProgress(long uploadedSize, long totalSize) {

        }

        @Override
        public void onUploadTokenExpired() {
            if (mComposeClient == null || mComposeClient.getState() == AliyunIVodCompose.AliyunComposeState.STATE_IMAGE_UPLOADING
                    || mComposeClient.getState() != AliyunIVodCompose.AliyunComposeState.STATE_VIDEO_UPLOADING) {
                return;
            }

        }

        @Override
        public void onUploadRetry(String code, String message) {
        }

        @Override
        public void onUploadRetryResume() {
        }

    };

}
