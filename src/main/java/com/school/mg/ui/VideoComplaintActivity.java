/*
 * Lets the user report a video: it fetches the report categories from the server, shows them as
 * selectable tiles, lets the user attach up to three camera or gallery images that are cropped
 * first, and then submits the report. The pieces share state in fields: currItemId holds the
 * chosen category id, imageList holds local paths of cropped images, imageUrlList collects server
 * paths, and loadingDialog spans the whole submit chain. Submitting runs submit, then submitImage
 * once per image, one upload at a time, and finally submitComplaint, which posts the category,
 * description, video id and any uploaded image paths.
 */
package com.school.mg.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.aliyun.svideo.common.utils.PermissionUtils;
import com.bumptech.glide.Glide;
import com.school.mg.R;
import com.school.mg.baseActivity.BaseActivity;
import com.school.mg.bean.BaseBean;
import com.school.mg.bean.ComplaintTypeBean;
import com.school.mg.bean.UploadImageInfoBean;
import com.school.mg.utils.BitmapUtil;
import com.school.mg.utils.DisplayUtil;
import com.school.mg.utils.GsonUtils;
import com.school.mg.utils.LoadingDialog;
import com.school.mg.utils.PickerPicDialog;
import com.school.mg.utils.ToastUtils;
import com.school.mg.utils.http.HttpCallBack;
import com.school.mg.utils.http.MgRequest;
import com.school.mg.widget.ErrorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoComplaintActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Permissions checked before opening the picker: camera plus external storage read and write.
     * The request uses code 1, which onRequestPermissionsResult switches on.
     */
    private static String[] permission = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};


    private Context mContext = null;
    /**
     * Id of the video being reported, read from the "video_id" extra in onCreate and sent
     * unchanged with the report.
     */
    private String video_id = null;

    private View header_back = null;
    private View page_content_layout = null;
    private ErrorView error_layout = null;
    private View refresh_data_btn = null;
    private GridLayout complaint_type_layout = null;
    private GridLayout image_layout = null;
    private EditText et_content = null;
    private ImageView add_image_btn = null;
    private Button submit_btn = null;

    /**
     * Id of the selected category, taken from the tapped tile's tag; submit and submitComplaint
     * both refuse to proceed while it is empty.
     */
    private String currItemId = null;
    /**
     * Every category tile created so far, so a tap can reset all backgrounds before marking the
     * tapped one.
     */
    private List<TextView> textViewList = new ArrayList<>();
    /**
     * Local file paths of cropped images; its size is the limit checked against 3 in onClick and
     * drives both thumbnail rendering and the upload loop.
     */
    private List<String> imageList = new ArrayList<>();
    /**
     * Server paths returned by uploads, in the same order as imageList; cleared at the start of
     * each submit so a retry does not carry over paths from an earlier failed attempt.
     */
    private List<String> imageUrlList = new ArrayList<>();

    private BitmapUtil bitmapUtil = null;
    /**
     * Dialog shown for the whole submit chain; any step that ends the chain cancels it, and
     * onDestroy cancels it too.
     */
    private LoadingDialog loadingDialog = null;

    /**
     * Starts this screen for the given video; the extra key must match the one read in onCreate.
     */
    public static void startVideoComplaintActivity(Context context,String video_id){
        Intent intent = new Intent(context,VideoComplaintActivity.class);
        intent.putExtra("video_id",video_id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_complaint);
        BitmapUtil.initCameraData();
        mContext = this;
        video_id = getIntent().getStringExtra("video_id");
        bitmapUtil = new BitmapUtil(VideoComplaintActivity.this);
        // Views are looked up before listeners are attached and before the category request, whose
        // callbacks write into those views.
        initView();
        initListener();
        initData();

    }

    public void initView() {
        header_back = findViewById(R.id.header_back);
        page_content_layout = findViewById(R.id.page_content_layout);
        error_layout = findViewById(R.id.error_layout);
        refresh_data_btn = findViewById(R.id.refresh_data_btn);
        error_layout.setPageContentPage(page_content_layout);

        complaint_type_layout = findViewById(R.id.complaint_type_layout);
        image_layout = findViewById(R.id.image_layout);
        et_content = findViewById(R.id.et_content);
        add_image_btn = findViewById(R.id.add_image_btn);
        submit_btn = findViewById(R.id.submit_btn);
    }

    public void initListener() {
        header_back.setOnClickListener(this);
        refresh_data_btn.setOnClickListener(this);
        add_image_btn.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
    }

    public void initData() {
        getComplaintType();
    }

    @Override
    public void onClick(View v) {
        if(v == header_back){
            finish();
        }else if(v == add_image_btn){
            // With three images already attached the picker is not opened; with two, one more crop
            // can still be added, reaching exactly three.
            if(imageList.size() >= 3){
                ToastUtils.show(mContext,"最多只能上传3张图片");
                return;
            }else{
                // When permissions are missing, this tap only requests them; granting does not
                // open the picker, so the user taps again.
                if (!PermissionUtils.checkPermissionsGroup(VideoComplaintActivity.this, permission)) {
                    PermissionUtils.requestPermissions(VideoComplaintActivity.this, permission, 1);
                } else {
                    try {
                        // Any exception while building or showing the picker is caught and
                        // printed, leaving the screen unchanged.
                        PickerPicDialog pickerPicDialog = new PickerPicDialog(VideoComplaintActivity.this);
                        pickerPicDialog.setiPickPicDialog(iPickPicDialog);
                        pickerPicDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }else if(v == submit_btn){
            submit();
        }else if(v == refresh_data_btn){
            getComplaintType();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so backing out of the camera, gallery or crop screen adds
        // nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Camera result, code 1000 as passed in toCamera; the captured image goes on to
                // cropping, whose result arrives as REQUEST_CROP.
                case 1000://相机返回
                    try {
                        if (bitmapUtil.tempFile != null) {
                            bitmapUtil.cropImageByCamera();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 2000: { //图库返回
                    try {
                        // If the gallery returns no intent, data is null and the exception is
                        // caught here, so nothing is cropped or added.
                        Uri originalUri = data.getData();
                        if (bitmapUtil.tempFile != null) {
                            bitmapUtil.cropImageByPic(originalUri);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                }
                case BitmapUtil.REQUEST_CROP:// 图片裁剪返回
                    try {
                        if (bitmapUtil.tempFile != null) {
                            // The cropped image is read from bitmapUtil.tempFile; its path is
                            // appended to imageList and all thumbnails are redrawn.
                            String image_path = bitmapUtil.tempFile.getAbsolutePath();
                            Log.i("image_path",image_path);

                            imageList.add(image_path);
                            initImageLayout();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Picker callbacks; the request codes 1000 and 2000 passed here are the ones onActivityResult
     * switches on.
     */
    PickerPicDialog.IPickPicDialog iPickPicDialog = new PickerPicDialog.IPickPicDialog() {
        @Override
        public void toGallery() {
            bitmapUtil.selectPicFromLocal(2000);
        }

        @Override
        public void toCamera() {
            bitmapUtil.selectPicFromCamera(1000);
        }
    };

    public void initImageLayout(){
        // Rebuilds all thumbnails from imageList rather than appending, so the grid always mirrors
        // the list.
        image_layout.removeAllViews();
        if(imageList.size() == 0){
            return;
        }


        for(int i = 0;i<imageList.size();i++){

            ImageView imageView = new ImageView(mContext);
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
            // Each thumbnail is an 80dp square with a 5dp margin on every side, converted to
            // pixels for the current screen density.
            layoutParams.width = DisplayUtil.dp2px(mContext,80);
            layoutParams.height = DisplayUtil.dp2px(mContext,80);
            layoutParams.setMargins(DisplayUtil.dp2px(mContext,5),DisplayUtil.dp2px(mContext,5),DisplayUtil.dp2px(mContext,5),DisplayUtil.dp2px(mContext,5));
            image_layout.addView(imageView,layoutParams);

            Glide.with(mContext).load(imageList.get(i)).into(imageView);

        }


    }


    public void getComplaintType(){
        // A local dialog, independent of the field used by submit, so loading the categories never
        // interferes with a submission in progress.
        final LoadingDialog loadingDialog = LoadingDialog.showLoading(mContext);
        MgRequest.get("/video/complaintType",null,new HttpCallBack<ComplaintTypeBean>(mContext,ComplaintTypeBean.class) {
            @Override
            public void onSuccess(ComplaintTypeBean bean) {
                if(loadingDialog != null){
                    loadingDialog.cancel();
                }
                // A response reporting failure shows the no-data state; only a network failure
                // shows the network error state, from which refresh_data_btn calls this method
                // again.
                if(bean.isSuccess()){
                    error_layout.hide();
                    initComplaintType(bean.getData().getList());
                }else{
                    error_layout.showNoData();
                }
            }

            @Override
            public void onFailure() {
                if(loadingDialog != null){
                    loadingDialog.cancel();
                }
                ToastUtils.show(mContext,R.string.network_error);
                error_layout.showNetError();
            }
        });
    }

    public void initComplaintType(List<ComplaintTypeBean.DataBean.ListBean> list){
        Log.i("test","initComplaintType");
        // Old tiles are removed from the layout before the new list is added.
        complaint_type_layout.removeAllViews();
        for(int i = 0;i<list.size();i++){

            final TextView tv = new TextView(mContext);
            tv.setText(list.get(i).getName());
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(getResources().getColor(R.color.complaint_type));
            tv.setBackgroundResource(R.drawable.video_complaint_item_bg);
            tv.setTextSize(14);
            tv.setPadding(0, DisplayUtil.dp2px(mContext,5),0,DisplayUtil.dp2px(mContext,5));
            // The category id is stored as the tile's tag, so a tap can recover it without
            // indexing back into the list.
            tv.setTag(list.get(i).getId());

            // Row and column specs both have weight 1 with FILL alignment, so tiles stretch to
            // share the grid's space evenly.
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, GridLayout.FILL, 1), GridLayout.spec(GridLayout.UNDEFINED, GridLayout.FILL, 1));
            layoutParams.setMargins(DisplayUtil.dp2px(mContext,5), DisplayUtil.dp2px(mContext,5), DisplayUtil.dp2px(mContext,5), DisplayUtil.dp2px(mContext,5));
            textViewList.add(tv);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets every tile in textViewList to the unchecked background, then marks
                    // only the tapped one, giving single selection.
                    for(int i = 0;i<textViewList.size();i++){
                        textViewList.get(i).setBackgroundResource(R.drawable.video_complaint_item_bg);
                    }

                    tv.setBackgroundResource(R.drawable.video_complaint_item_bg_check);
                    currItemId = tv.getTag().toString();
                }
            });
            complaint_type_layout.addView(tv,layoutParams);

        }
    }

    public void submit(){
        if(TextUtils.isEmpty(currItemId)){
            ToastUtils.show(mContext,"请先选择举报的类型");
            return;
        }
        String content = et_content.getText().toString();
        if(TextUtils.isEmpty(content)){
            ToastUtils.show(mContext,"请输入举报描述");
            return;
        }

        // Length counts UTF-16 units, so a 200-character description passes and 201 is rejected;
        // common Chinese characters count one each.
        if(content.length() > 200){
            ToastUtils.show(mContext,"举报描述不能超过200个汉字");
            return;
        }

        // The dialog opens before any upload and stays up until the last callback in the chain
        // cancels it.
        loadingDialog = LoadingDialog.showLoading(mContext);
        imageUrlList.clear();
        // Example: with two images, submitImage(0) uploads the first and calls submitImage(1),
        // which uploads the second and calls submitImage(2); since 2 is not less than the size,
        // that call runs submitComplaint.
        if(imageList.size() > 0){
            submitImage(0);
        }else{
            submitComplaint();
        }
    }

    public void submitComplaint(){
        // The checks run again because this is reached after asynchronous uploads and reads the
        // text field's contents at that moment.
        if(TextUtils.isEmpty(currItemId)){
            ToastUtils.show(mContext,"请先选择举报的类型");
            return;
        }
        String content = et_content.getText().toString();
        if(TextUtils.isEmpty(content)){
            ToastUtils.show(mContext,"请输入举报描述");
            return;
        }

        if(content.length() > 200){
            ToastUtils.show(mContext,"举报描述不能超过200个汉字");
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("complaints_type", currItemId);
        params.put("description", content);
        params.put("video_id", video_id);
        // Image paths are sent only when at least one upload succeeded, as a JSON array string
        // under complaints_image.
        if(imageUrlList != null && imageUrlList.size() > 0){
            params.put("complaints_image", GsonUtils.toJson(imageUrlList));
        }


        MgRequest.post("/video/complaint",params,new HttpCallBack<BaseBean>(mContext,BaseBean.class) {
            @Override
            public void onSuccess(BaseBean bean) {
                if(loadingDialog != null){
                    loadingDialog.cancel();
                }
                if(bean.isSuccess()){
                    // The screen closes only on success, but the server's message is shown either
                    // way.
                    finish();
                }
                ToastUtils.show(mContext,bean.getMsg());

            }

            @Override
            public void onFailure() {
                if(loadingDialog != null){
                    loadingDialog.cancel();
                }
                ToastUtils.show(mContext,R.string.network_error);
            }
        });
    }


    // Uploads the images one after another, then submits the complaint
    public void submitImage(final int index){
        // End of the chain: once index passes the last image, every upload has succeeded and
        // imageUrlList holds one path per image.
        if(index >= imageList.size()){
            Log.i("test","图片上传完成，现在提交开始提交到服务器");
            submitComplaint();
            return;
        }
        Log.i("test","page:"+index);

        MgRequest.postFile("/upload/uploadImage",imageList.get(index),new HttpCallBack<UploadImageInfoBean>(mContext,UploadImageInfoBean.class) {
            @Override
            public void onSuccess(UploadImageInfoBean bean) {
                if(bean.isSuccess()){
                    // The next upload starts only from this success callback, so uploads never
                    // overlap and the returned paths keep imageList's order.
                    int next_index = index + 1;
                    imageUrlList.add(bean.getData().getPath());
                    Log.i("test","图片提交:"+next_index);
                    submitImage(next_index);
                }else{
                    // A server-side rejection stops the chain: no further images are uploaded and
                    // no report is posted.
                    if(loadingDialog != null){
                        loadingDialog.cancel();
                    }
                    ToastUtils.show(mContext,bean.getMsg());
                }
            }

            @Override
            public void onFailure() {
                // A network failure also ends the chain; the paths collected so far are discarded
                // by the clear in the next submit.
                if(loadingDialog != null){
                    loadingDialog.cancel();
                }
                ToastUtils.show(mContext,R.string.network_error);
            }
        });
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                //如果请求被拒绝，那么通常grantResults数组为空
                boolean allGranted = true;
                //判断是否所有的权限都已经授予了
                for (int grant : grantResults) {
                    // A single denied permission is enough to show the settings prompt; an empty
                    // grantResults leaves allGranted true.
                    if (grant != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        break;
                    }
                }
                if (allGranted) {
                    // 所有权限已经被授予，在这里直接写要执行的相应方法即可
                } else {
                    // 弹窗提示权限请求
                    showPermissionDialog();
                }
                break;
        }
    }

    /**
     * Created once and reused, so repeated denials do not stack several copies of the prompt.
     */
    AlertDialog openAppDetDialog = null;

    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(VideoComplaintActivity.this);
        builder.setMessage("修改头像需要访问 \"相册\"、\"摄像头\" 和 \"外部存储器\",否则会影响大部分功能使用, 请到 \"应用信息 -> 权限\" 中设置！");

        // The positive button opens this app's system details screen, identified by its package
        // name, where permissions can be granted by hand.
        builder.setPositiveButton(getResources().getString(R.string.alivc_record_request_permission_positive_btn_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 跳转到应用设置界面
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                    }
                });

        // The prompt can only be closed with one of its two buttons; the negative button simply
        // dismisses it.
        builder.setCancelable(false);

        builder.setNegativeButton(getResources().getString(R.string.alivc_recorder_record_dialog_not_setting),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        if (openAppDetDialog == null) {
            openAppDetDialog = builder.create();
        }
        // Shown only if not already visible, so a second denial while it is open does nothing.
        if (openAppDetDialog != null && !openAppDetDialog.isShowing()) {
            openAppDetDialog.show();
        }
    }
}
