/*
 * Collects a display name and an avatar during sign-up. It forwards them, together with the sex
 * and birthday received as extras, to the interest-tag step. Tapping the avatar either requests
 * the three permissions or, once they are granted, opens a picker that hands gallery or camera
 * selection to BitmapUtil. Results return to onActivityResult by request code: 1006 and 1008 start
 * cropping, and 1007 stores the cropped file's path and shows it as a rounded preview. A 10000
 * result from the next step is passed back and this screen closes.
 */
package com.school.mg.ui.login.userinfo;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.aliyun.svideo.common.utils.PermissionUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.school.mg.R;
import com.school.mg.baseActivity.BaseActivity;
import com.school.mg.utils.BitmapUtil;
import com.school.mg.utils.DisplayUtil;
import com.school.mg.utils.PickerPicDialog;
import com.school.mg.utils.ToastUtils;

import java.io.File;

public class AddUserInfoAuthorActivity extends BaseActivity {

    /**
     * Request code matched in onRequestPermissionsResult to recognise this screen's permission
     * request.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * The picker opens only when all three of these are granted.
     */
    private static String[] permission = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    private ImageView upload_author_cover=null;
    private EditText username=null;
    private String sex=null;
    private String birthday=null;

    /**
     * Empty until a 1007 crop result sets it; the next button refuses to continue while it is
     * empty.
     */
    private String authorPath="";
    /**
     * Holds tempFile, which the camera, crop and gallery result cases all read, so one instance
     * must live across those round trips.
     */
    BitmapUtil bitmapUtil=null;
    /**
     * 权限被拒时弹出的Dialog
     */
    AlertDialog openAppDetDialog = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user_info_author);
        sex=getIntent().getStringExtra("sex");
        birthday=getIntent().getStringExtra("birthday");

        BitmapUtil.initCameraData();
        bitmapUtil=new BitmapUtil(this);

        upload_author_cover = (ImageView)findViewById(R.id.upload_author_cover);

        View  next=findViewById(R.id.next);
        View  header_back=findViewById(R.id.header_back);

        username=findViewById(R.id.username);



        header_back.setOnClickListener(headerBack);
        // Requires a non-empty name and a chosen avatar. Request code 1 is used, and the 10000
        // result from that step is handled in onActivityResult.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String realname=username.getText().toString();
                if (TextUtils.isEmpty(realname)) {
                    ToastUtils.show(AddUserInfoAuthorActivity.this, "请输入姓名!");
                    return;
                }
                if (TextUtils.isEmpty(authorPath)) {
                    ToastUtils.show(AddUserInfoAuthorActivity.this, "请选择头像!");
                    return;
                }
                Intent intent = new Intent(AddUserInfoAuthorActivity.this, AddUserInfoInterestTagActivity.class);
                intent.putExtra("sex",sex);
                intent.putExtra("birthday",birthday);
                intent.putExtra("username",realname);
                intent.putExtra("authorPath",authorPath);
                startActivityForResult(intent,1);
            }
        });

        upload_author_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When permissions are missing, this only requests them. The picker does not open
                // after a grant, so the user has to tap again.
                if (!PermissionUtils.checkPermissionsGroup(AddUserInfoAuthorActivity.this, permission)) {
                    PermissionUtils.requestPermissions(AddUserInfoAuthorActivity.this, permission, REQUEST_EXTERNAL_STORAGE);

                } else {
                    // Any exception while building or showing the picker is printed and otherwise
                    // ignored.
                    try {
                        PickerPicDialog dialog = new PickerPicDialog(AddUserInfoAuthorActivity.this);
                        dialog.setiPickPicDialog(iPickPicDialog);
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // With an empty grantResults array, isAllGranted stays true and no dialog appears.
        if (REQUEST_EXTERNAL_STORAGE == requestCode) {
            boolean isAllGranted = true;
            //判断是否所有的权限都已经授予了
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }

            if (!isAllGranted) {
                showPermissionDialog();
            }
        }
    }



    /**
     * Routes the picker choice to BitmapUtil. Its results come back through onActivityResult as
     * codes 1008 (gallery) or 1006 (camera).
     */
    PickerPicDialog.IPickPicDialog iPickPicDialog=new PickerPicDialog.IPickPicDialog() {
        @Override
        public void toGallery() {
            bitmapUtil.selectPicFromLocal();
        }

        @Override
        public void toCamera() {
            bitmapUtil.selectPicFromCamera();
        }
    };

    /**
     * 返回到上一层
     */
    View.OnClickListener headerBack=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AddUserInfoAuthorActivity.this.finish();
        }
    };

    /**
     * 显示权限未授予的Dialog
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("修改头像需要访问 \"相册\"、\"摄像头\" 和 \"外部存储器\",否则会影响大部分功能使用, 请到 \"应用信息 -> 权限\" 中设置！");

        builder.setPositiveButton(getResources().getString(R.string.alivc_record_request_permission_positive_btn_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        // Opens this package's app-details settings page, where the user can grant
                        // the permissions by hand.
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                    }
                });
        builder.setCancelable(false);
        // The negative button has no action of its own; the dialog is simply dismissed.
        builder.setNegativeButton(getResources().getString(R.string.alivc_recorder_record_dialog_not_setting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // The dialog is built once and reused; builders made on later denials are discarded. It is
        // shown only when not already visible.
        if (openAppDetDialog == null) {
            openAppDetDialog = builder.create();
        }
        if (openAppDetDialog != null && !openAppDetDialog.isShowing()) {
            openAppDetDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //拦截上一个activity回传的resultCode
        if (resultCode == 10000 ) {
            setResult(10000);
            finish();
        }


        if (resultCode == Activity.RESULT_OK) {
            Log.i("activity",requestCode+" "+resultCode);

            switch (requestCode){
                // Camera capture leads to cropping only when BitmapUtil has a tempFile to work
                // from.
                case 1006://拍照完成回调
                    try {
                        Log.i("activity",requestCode+" "+resultCode+" "+(bitmapUtil.tempFile==null?false:true));
                        if(bitmapUtil.tempFile != null){
                            bitmapUtil.cropImageByCamera();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The avatar is read from bitmapUtil.tempFile, not from the result intent, so the
                // path is whatever file that field points to after cropping.
                case 1007://拍照裁剪完成回调
                    try {
                        if(bitmapUtil.tempFile != null){
                            File file =bitmapUtil.tempFile;
                            authorPath=file.getAbsolutePath();
                            Log.i("authorPath",authorPath);
                            initAuthorImage(file);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // A null intent or URI throws inside the try; the error is printed and the avatar
                // is left unchanged.
                case 1008://选择相册回调
                    try {
                        Log.i("activity",requestCode+" "+resultCode+" "+(bitmapUtil.tempFile==null?false:true));
                        Uri uri = data.getData();
                        Log.i("activity",uri.getPath());
                        if(bitmapUtil.tempFile != null){
                            bitmapUtil.cropImageByPic(uri);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }

        }

    }

    public void initAuthorImage(File file){

        // Transforms apply in order: CenterCrop fills the view's bounds, then RoundedCorners
        // rounds them with the pixel value of 100 dp. Placeholder, fallback and error all show the
        // default avatar.
        final int radius = DisplayUtil.dp2px(this, 100);
        RoundedCorners roundedCorners= new RoundedCorners(radius);

        RequestOptions options=new RequestOptions()
                .transforms(new CenterCrop(), roundedCorners)
                .placeholder(R.mipmap.icon_def_my_author_image)
                .fallback(R.mipmap.icon_def_my_author_image)
                .error(R.mipmap.icon_def_my_author_image);
        Glide.with(this).load(file).apply(options).into(upload_author_cover);

    }
}
