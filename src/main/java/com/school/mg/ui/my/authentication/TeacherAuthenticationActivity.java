/*
 * Collects a teacher's identity and teaching details, three document photos and a two-level
 * subject choice, then submits them in one request. Photos come from the gallery or camera through
 * onActivityResult, are compressed, previewed and kept as local file paths. On submit, verify
 * checks the form, then uploadOccupationCertImage, uploadIdCardOnImage and uploadIdCardOffImage
 * run one after another through their network callbacks, each storing the returned server path
 * before calling the next, and uploadTeacherUserInfo posts the form with those paths. When the
 * starting intent carries a "data" JSON extra, the form is filled from it in update mode, and a
 * photo the user leaves unchanged reuses its existing URL instead of being uploaded again. The
 * subject list is fetched from the server and shared by the picker and its selection listener.
 */
package com.school.mg.ui.my.authentication;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.school.mg.R;
import com.school.mg.baseActivity.BaseActivity;
import com.school.mg.bean.BaseBean;
import com.school.mg.bean.CourseCatalogListBean;
import com.school.mg.bean.TeacherAuthenticationBean;
import com.school.mg.bean.UploadImageInfoBean;
import com.school.mg.utils.BitmapUtil;
import com.school.mg.utils.GsonUtils;
import com.school.mg.utils.KeyboardUtils;
import com.school.mg.utils.LoadingDialog;
import com.school.mg.utils.PickerPicDialog;
import com.school.mg.utils.ToastUtils;
import com.school.mg.utils.http.HttpCallBack;
import com.school.mg.utils.http.MgRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.zibin.luban.OnCompressListener;

/**
 * Handles clicks for all six interactive views itself, so onClick tells them apart by comparing
 * the clicked view against the stored view fields.
 */
public class TeacherAuthenticationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in initData when a "data" extra is present; the three upload steps use it to decide
     * whether an empty local path with a known URL can skip uploading.
     */
    private boolean isUpdate = false;
    private View header_back = null;
    private TextView tip_tv = null;
    private EditText username_et = null;
    private EditText mobile_et = null;
    private EditText id_card_et = null;
    private View teacher_course_type_select = null;
    private TextView teacher_course_type_tv = null;
    private EditText teaching_years_et = null;
    private EditText remark = null;
    private TextView submit_btn = null;
    private ImageView professional_certification_image = null;
    private ImageView id_card_on_image = null;
    private ImageView id_card_off_image = null;
    /**
     * Local paths of the compressed photos picked in this session; null until a pick compresses
     * successfully, and set back to null when compression fails or no file path can be resolved.
     */
    private String id_card_on_img_filepath = null;
    private String id_card_off_img_filepath = null;
    private String occupation_cert_img_filepath = null;
    /**
     * Server paths for the three photos, filled from the update data or from an upload response,
     * and nulled when a new photo compresses so the new file gets uploaded; verify accepts a photo
     * when either its path or its URL is non-empty.
     */
    private String id_card_on_img_url = null;
    private String id_card_off_img_url = null;
    private String occupation_cert_img_url = null;
    /**
     * Parent subjects, each with a second_list of child subjects, filled by
     * loadTeacherCourseCatalogList; it stays null until that request succeeds, and onClick uses
     * that to decide whether to fetch before opening the picker.
     */
    private List<CourseCatalogListBean.DataBean.ListBean> courseCatalogListBean = null;
    /**
     * Parent and child subject ids; -1 means no subject has been chosen, which makes verify reject
     * the form. They are set from the update data or from the picker selection.
     */
    private int occupation_id = -1;
    private int second_occupation_id = -1;
    /**
     * Dialog shown for the whole submit chain; every failure branch of the steps and both outcomes
     * of the final post cancel it.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_authentication);
        BitmapUtil.initCameraData();
        // initView has to run before initLisetner and initData, because both use the view fields
        // it looks up.
        initView();
        initLisetner();
        initData();
        checkCamera();
    }

    /**
     * Looks up every view the other methods use; they all assume these fields are already set.
     */
    public void initView() {
        header_back = this.findViewById(R.id.header_back);
        tip_tv = (TextView) this.findViewById(R.id.tip_tv);
        username_et = (EditText) this.findViewById(R.id.username_et);
        mobile_et = (EditText) this.findViewById(R.id.mobile_et);
        id_card_et = (EditText) this.findViewById(R.id.id_card_et);
        teacher_course_type_select = this.findViewById(R.id.teacher_course_type_select);
        teacher_course_type_tv = (TextView) this.findViewById(R.id.teacher_course_type_tv);
        teaching_years_et = (EditText) this.findViewById(R.id.teaching_years_et);
        remark = (EditText) this.findViewById(R.id.remark);
        submit_btn = (TextView) this.findViewById(R.id.submit_btn);
        professional_certification_image = (ImageView) this.findViewById(R.id.professional_certification_image);
        id_card_on_image = (ImageView) this.findViewById(R.id.id_card_on_image);
        id_card_off_image = (ImageView) this.findViewById(R.id.id_card_off_image);
    }

    public void initLisetner() {
        header_back.setOnClickListener(this);
        teacher_course_type_select.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
        professional_certification_image.setOnClickListener(this);
        id_card_on_image.setOnClickListener(this);
        id_card_off_image.setOnClickListener(this);
    }

    /**
     * Created in initData; selectImage uses it to launch the gallery or camera, and the camera
     * result cases read the tempFile it holds.
     */
    BitmapUtil bitmapUtil = null;

    public void initData() {
        // Prefetches the subject list without a dialog, without error toasts and without opening
        // the picker, so a later tap can show the picker straight away.
        loadTeacherCourseCatalogList(false, false);

        bitmapUtil = new BitmapUtil(this);
        String data = getIntent().getStringExtra("data");
        // A non-empty "data" extra holds an existing submission as JSON; without it the form
        // starts empty and isUpdate stays false.
        if (!TextUtils.isEmpty(data)) {
            isUpdate = true;
            TeacherAuthenticationBean.DataBean dataBean = GsonUtils.fromJson(data, TeacherAuthenticationBean.DataBean.class);
            // State 2 is the only case in which the record's remark is shown in the tip view above
            // the form.
            if (dataBean.getState() == 2) {
                tip_tv.setVisibility(View.VISIBLE);
                tip_tv.setText(dataBean.getRemark());
            }
            username_et.setText(dataBean.getName());
            mobile_et.setText(dataBean.getPhone());
            id_card_et.setText(dataBean.getIdCard());
            // The label uses the same "parent - child" format as the picker listener, and the ids
            // set next satisfy the subject check in verify without reopening the picker.
            teacher_course_type_tv.setText(dataBean.getSubjectParent().getName() + " - " + dataBean.getSubjectSub().getName());
            occupation_id = dataBean.getSubjectParent().getId();
            second_occupation_id = dataBean.getSubjectSub().getId();
            teaching_years_et.setText(String.valueOf(dataBean.getTeachYear()));
            remark.setText(dataBean.getDescription());
            Glide.with(mContext).load(dataBean.getMaterials().getOccupation_cert()).into(professional_certification_image);
            Glide.with(mContext).load(dataBean.getMaterials().getId_card_on()).into(id_card_on_image);
            Glide.with(mContext).load(dataBean.getMaterials().getId_card_off()).into(id_card_off_image);
            // Only URLs are stored for the existing photos and the local paths stay null, so the
            // upload steps treat these photos as unchanged until the user picks a new one.
            occupation_cert_img_url = dataBean.getMaterials().getOccupation_cert();
            id_card_on_img_url = dataBean.getMaterials().getId_card_on();
            id_card_off_img_url = dataBean.getMaterials().getId_card_off();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == header_back) {
            finish();
        } else if (v == submit_btn) {
            uploadTeacherInfo();
        } else if (v == teacher_course_type_select) {
            KeyboardUtils.hideKeyboard(teacher_course_type_select);
            // If the prefetch from initData has not succeeded yet, fetch again with a dialog and
            // error toasts, and open the picker once the list arrives.
            if (courseCatalogListBean == null) {
                loadTeacherCourseCatalogList(true, true);
            } else {
                showOptionsPickerView(courseCatalogListBean);
            }
        } else if (v == professional_certification_image) {
            // Each photo has its own gallery and camera codes (1000/1001 certificate, 2000/2001 ID
            // front, 3000/3001 ID back), which onActivityResult maps back to that photo's path,
            // URL and preview.
            selectImage(1000, 1001);
        } else if (v == id_card_on_image) {
            selectImage(2000, 2001);
        } else if (v == id_card_off_image) {
            selectImage(3000, 3001);
        }
    }

    /**
     * Shows a gallery-or-camera dialog and passes the chosen code to bitmapUtil, so the result
     * comes back to onActivityResult under that code; nothing is shown when checkCamera returns
     * false.
     */
    public void selectImage(final int requestGalleryCode, final int requestCameraCode) {
        if (checkCamera()) {
            PickerPicDialog pickerPicDialog = new PickerPicDialog(this);
            pickerPicDialog.setiPickPicDialog(new PickerPicDialog.IPickPicDialog() {
                @Override
                public void toGallery() {
                    bitmapUtil.selectPicFromLocal(requestGalleryCode);
                }

                @Override
                public void toCamera() {
                    bitmapUtil.selectPicFromCamera(requestCameraCode);
                }
            });
            pickerPicDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick changes nothing, so the current path, URL and preview stay as
        // they were.
        if (resultCode == RESULT_OK) {
            Log.i("activity", requestCode + " " + resultCode);
            // x000: image picked from the gallery, x001: image taken with the camera
            switch (requestCode) {
                case 1000: {
                    try {
                        Log.i("activity", requestCode + " " + resultCode + " " + (bitmapUtil.tempFile == null ? false : true));
                        Uri uri = data.getData();
                        // Gallery results carry a content Uri, so it is turned into a file path
                        // before compression; if no path is found, the local path is cleared and
                        // the URL is left alone.
                        String filePath = BitmapUtil.getRealFilePath(TeacherAuthenticationActivity.this, uri);
                        if (!TextUtils.isEmpty(filePath)) {
                            // The fields are updated only inside the listener callbacks, not at
                            // the point where this case returns.
                            BitmapUtil.compressImage(mContext, filePath, new OnCompressListener() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(File file) {
                                    occupation_cert_img_filepath = file.getAbsolutePath();
                                    // Clearing the URL marks the photo as changed, so
                                    // uploadOccupationCertImage uploads the new file even in
                                    // update mode.
                                    occupation_cert_img_url = null;
                                    Glide.with(TeacherAuthenticationActivity.this).load(occupation_cert_img_filepath).into(professional_certification_image);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // After a failed compression the path is null; if an earlier
                                    // successful pick had already cleared the URL, verify will ask
                                    // for this photo again.
                                    occupation_cert_img_filepath = null;
                                }
                            });
                        } else {
                            occupation_cert_img_filepath = null;
                        }
                        Log.i("activity", uri.getPath());
                        Log.i("test", "filePath:" + filePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 1001: {
                    try {
                        Log.i("activity", requestCode + " " + resultCode + " " + (bitmapUtil.tempFile == null ? false : true));
                        Log.i("activity", String.valueOf(bitmapUtil.tempFile));
                        // Camera results use the file bitmapUtil set up for the capture rather
                        // than the returned intent data.
                        if (bitmapUtil.tempFile != null && !TextUtils.isEmpty(bitmapUtil.tempFile.getAbsolutePath())) {
                            BitmapUtil.compressImage(mContext, bitmapUtil.tempFile.getAbsolutePath(), new OnCompressListener() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(File file) {
                                    occupation_cert_img_filepath = file.getAbsolutePath();
                                    occupation_cert_img_url = null;
                                    Glide.with(TeacherAuthenticationActivity.this).load(occupation_cert_img_filepath).into(professional_certification_image);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    occupation_cert_img_filepath = null;
                                }
                            });
                        } else {
                            occupation_cert_img_filepath = null;
                        }
                        Log.i("test", "filePath:" + occupation_cert_img_filepath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                // Same gallery flow as case 1000, but it fills the ID card front fields and
                // preview.
                case 2000: {
                    try {
                        Log.i("activity", requestCode + " " + resultCode + " " + (bitmapUtil.tempFile == null ? false : true));
                        Uri uri = data.getData();
                        String filePath = BitmapUtil.getRealFilePath(TeacherAuthenticationActivity.this, uri);
                        if (!TextUtils.isEmpty(filePath)) {
                            BitmapUtil.compressImage(mContext, filePath, new OnCompressListener() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(File file) {
                                    id_card_on_img_filepath = file.getAbsolutePath();
                                    id_card_on_img_url = null;
                                    Glide.with(TeacherAuthenticationActivity.this).load(id_card_on_img_filepath).into(id_card_on_image);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    id_card_on_img_filepath = null;
                                }
                            });
                        } else {
                            id_card_on_img_filepath = null;
                        }
                        Log.i("activity", uri.getPath());
                        Log.i("test", "filePath:" + filePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                // Same camera flow as case 1001, but it fills the ID card front fields and
                // preview.
                case 2001: {
                    try {
                        Log.i("activity", requestCode + " " + resultCode + " " + (bitmapUtil.tempFile == null ? false : true));
                        Log.i("activity", String.valueOf(bitmapUtil.tempFile));
                        if (bitmapUtil.tempFile != null && !TextUtils.isEmpty(bitmapUtil.tempFile.getAbsolutePath())) {
                            BitmapUtil.compressImage(mContext, bitmapUtil.tempFile.getAbsolutePath(), new OnCompressListener() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(File file) {
                                    id_card_on_img_filepath = file.getAbsolutePath();
                                    id_card_on_img_url = null;
                                    Glide.with(TeacherAuthenticationActivity.this).load(id_card_on_img_filepath).into(id_card_on_image);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    id_card_on_img_filepath = null;
                                }
                            });
                        } else {
                            id_card_on_img_filepath = null;
                        }
                        Log.i("test", "filePath:" + id_card_on_img_filepath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

                // Same gallery flow as case 1000, but it fills the ID card back fields and
                // preview.
                case 3000: {
                    try {
                        Log.i("activity", requestCode + " " + resultCode + " " + (bitmapUtil.tempFile == null ? false : true));
                        Uri uri = data.getData();
                        String filePath = BitmapUtil.getRealFilePath(TeacherAuthenticationActivity.this, uri);
                        if (!TextUtils.isEmpty(filePath)) {
                            BitmapUtil.compressImage(mContext, filePath, new OnCompressListener() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(File file) {
                                    id_card_off_img_filepath = file.getAbsolutePath();
                                    id_card_off_img_url = null;
                                    Glide.with(TeacherAuthenticationActivity.this).load(id_card_off_img_filepath).into(id_card_off_image);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    id_card_off_img_filepath = null;
                                }
                            });
                        } else {
                            id_card_off_img_filepath = null;
                        }
                        Log.i("activity", uri.getPath());
                        Log.i("test", "filePath:" + filePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                // Same camera flow as case 1001, but it fills the ID card back fields and preview.
                case 3001: {
                    try {
                        Log.i("activity", requestCode + " " + resultCode + " " + (bitmapUtil.tempFile == null ? false : true));
                        Log.i("activity", String.valueOf(bitmapUtil.tempFile));
                        if (bitmapUtil.tempFile != null && !TextUtils.isEmpty(bitmapUtil.tempFile.getAbsolutePath())) {
                            BitmapUtil.compressImage(mContext, bitmapUtil.tempFile.getAbsolutePath(), new OnCompressListener() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(File file) {
                                    id_card_off_img_filepath = file.getAbsolutePath();
                                    id_card_off_img_url = null;
                                    Glide.with(TeacherAuthenticationActivity.this).load(id_card_off_img_filepath).into(id_card_off_image);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    id_card_off_img_filepath = null;
                                }
                            });
                        } else {
                            id_card_off_img_filepath = null;
                        }
                        Log.i("test", "filePath:" + id_card_off_img_filepath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    }

    /**
     * Builds parallel lists for a two-level picker: parentList holds the name of parent i at index
     * i and itemsList holds that parent's child names at the same index, so the picker's indices
     * map straight back into courseCatalogListBean. Example: parents A and B, with B having
     * children B1 and B2, give parentList [A, B] and [B1, B2] as itemsList's second entry.
     */
    public void showOptionsPickerView(List<CourseCatalogListBean.DataBean.ListBean> dataBeans) {
        List<String> parentList = new ArrayList<>();
        List<List<String>> itemsList = new ArrayList<>();
        for (int i = 0; i < dataBeans.size(); i++) {
            CourseCatalogListBean.DataBean.ListBean listBean = dataBeans.get(i);
            parentList.add(listBean.getName());
            List<String> items = new ArrayList<>();
            for (int j = 0; j < listBean.getSecond_list().size(); j++) {
                items.add(listBean.getSecond_list().get(j).getName());
            }
            itemsList.add(items);
        }
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, onOptionsSelectListener)
                .setTitleText("教课科目")
                .isRestoreItem(true)
                .setOutSideColor(Color.TRANSPARENT)
                .setDividerColor(Color.LTGRAY)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        // Only two levels are set, so the third index passed to the listener is not used.
        pvOptions.setPicker(parentList, itemsList);
        pvOptions.show();
    }

    /**
     * Resolves the chosen indices against courseCatalogListBean, the same list the picker was
     * built from. In the example, indices 1 and 0 pick B and B1, set both ids from those entries
     * and show "B - B1".
     */
    OnOptionsSelectListener onOptionsSelectListener = new OnOptionsSelectListener() {

        @Override
        public void onOptionsSelect(int options1, int option2, int options3, View v) {
            String text1 = courseCatalogListBean.get(options1).getName();
            String text2 = courseCatalogListBean.get(options1).getSecond_list().get(option2).getName();
            occupation_id = courseCatalogListBean.get(options1).getId();
            second_occupation_id = courseCatalogListBean.get(options1).getSecond_list().get(option2).getId();
            teacher_course_type_tv.setText(text1 + " - " + text2);
        }
    };


    /**
     * isLoading controls both the dialog and whether errors are toasted, and isShow opens the
     * picker after a successful load. A null response toasts a network error, while an
     * unsuccessful one toasts the server message.
     */
    public void loadTeacherCourseCatalogList(final boolean isLoading, final boolean isShow) {
        // A new local dialog is created on each call, separate from the submit dialog field; it is
        // shown only when isLoading is true.
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        if (isLoading) {
            loadingDialog.show();
        }
        MgRequest.get("/catalog/subject", null, new HttpCallBack<CourseCatalogListBean>(mContext, CourseCatalogListBean.class) {
            @Override
            public void onSuccess(CourseCatalogListBean catalogListBean) {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                if (catalogListBean != null) {
                    if (catalogListBean.isSuccess()) {
                        // Storing the list here lets later taps on the subject row open the picker
                        // without another request.
                        courseCatalogListBean = catalogListBean.getData().getList();
                        if (isShow) {
                            showOptionsPickerView(courseCatalogListBean);
                        }
                    } else {
                        if (isLoading) ToastUtils.show(TeacherAuthenticationActivity.this, catalogListBean.getMsg());
                    }
                } else {
                    if (isLoading) ToastUtils.show(TeacherAuthenticationActivity.this, R.string.network_error);
                }

            }

            @Override
            public void onFailure() {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                if (isLoading) ToastUtils.show(TeacherAuthenticationActivity.this, R.string.network_error);
            }
        });
    }

    /**
     * Nothing is sent unless verify passes. The dialog shown here stays up across all upload steps
     * until one of them fails or the final post returns.
     */
    public void uploadTeacherInfo() {
        if (!verify()) return;
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        // Only the first step is called here; each later step is called from the previous step's
        // success callback, so they run strictly one after another.
        uploadOccupationCertImage();
    }

    public void uploadOccupationCertImage() {
        // Skips the upload only when editing, no new file was picked and an existing URL is known.
        // Example: in update mode with only the ID front replaced, this step and the ID back step
        // skip, and only the new front file is sent.
        if (!(isUpdate && TextUtils.isEmpty(occupation_cert_img_filepath) && !TextUtils.isEmpty(occupation_cert_img_url))) {
            MgRequest.postFile("/upload/uploadImage", occupation_cert_img_filepath, new HttpCallBack<UploadImageInfoBean>(mContext, UploadImageInfoBean.class) {
                @Override
                public void onSuccess(UploadImageInfoBean bean) {
                    if (bean.isSuccess()) {
                        // Stores the server path so the final post sends it, then moves on to the
                        // next photo.
                        occupation_cert_img_url = bean.getData().getPath();
                        uploadIdCardOnImage();
                    } else {
                        // A rejected upload stops the chain here: the dialog closes, the server
                        // message is shown, and the later steps and the form post never run.
                        if (loadingDialog != null) {
                            loadingDialog.cancel();
                        }
                        ToastUtils.show(TeacherAuthenticationActivity.this, bean.getMsg());
                    }
                }

                @Override
                public void onFailure() {
                    if (loadingDialog != null) {
                        loadingDialog.cancel();
                    }
                    ToastUtils.show(TeacherAuthenticationActivity.this, R.string.network_error);
                }
            });
        } else {
            uploadIdCardOnImage();
        }
    }

    public void uploadIdCardOnImage() {
        // Same skip rule as the certificate step, applied to the ID front path and URL.
        if (!(isUpdate && TextUtils.isEmpty(id_card_on_img_filepath) && !TextUtils.isEmpty(id_card_on_img_url))) {
            MgRequest.postFile("/upload/uploadImage", id_card_on_img_filepath, new HttpCallBack<UploadImageInfoBean>(mContext, UploadImageInfoBean.class) {
                @Override
                public void onSuccess(UploadImageInfoBean bean) {
                    if (bean.isSuccess()) {
                        id_card_on_img_url = bean.getData().getPath();
                        uploadIdCardOffImage();
                    } else {
                        if (loadingDialog != null) {
                            loadingDialog.cancel();
                        }
                        ToastUtils.show(TeacherAuthenticationActivity.this, bean.getMsg());
                    }
                }

                @Override
                public void onFailure() {
                    if (loadingDialog != null) {
                        loadingDialog.cancel();
                    }
                    ToastUtils.show(TeacherAuthenticationActivity.this, R.string.network_error);
                }
            });
        } else {
            uploadIdCardOffImage();
        }
    }

    public void uploadIdCardOffImage() {
        // Same skip rule for the ID back; since this is the last photo, both branches lead to the
        // form post.
        if (!(isUpdate && TextUtils.isEmpty(id_card_off_img_filepath) && !TextUtils.isEmpty(id_card_off_img_url))) {
            MgRequest.postFile("/upload/uploadImage", id_card_off_img_filepath, new HttpCallBack<UploadImageInfoBean>(mContext, UploadImageInfoBean.class) {
                @Override
                public void onSuccess(UploadImageInfoBean bean) {
                    if (bean.isSuccess()) {
                        id_card_off_img_url = bean.getData().getPath();
                        uploadTeacherUserInfo();
                    } else {
                        if (loadingDialog != null) {
                            loadingDialog.cancel();
                        }
                        ToastUtils.show(TeacherAuthenticationActivity.this, bean.getMsg());
                    }
                }

                @Override
                public void onFailure() {
                    if (loadingDialog != null) {
                        loadingDialog.cancel();
                    }
                    ToastUtils.show(TeacherAuthenticationActivity.this, R.string.network_error);
                }
            });
        } else {
            uploadTeacherUserInfo();
        }
    }

    /**
     * Reads the form again from the views at send time and posts it with the three photo URLs
     * collected by the upload steps; the subject ids are sent as decimal strings.
     */
    public void uploadTeacherUserInfo() {
        String username = username_et.getText().toString();
        String mobile = mobile_et.getText().toString();
        String id_card = id_card_et.getText().toString();
        String teaching_years = teaching_years_et.getText().toString();
        String remark_str = remark.getText().toString();

        Map<String, String> map = new HashMap<>();
        map.put("name", username);
        map.put("phone", mobile);
        map.put("id_card", id_card);
        map.put("subject_parent_id", String.valueOf(occupation_id));
        map.put("subject_sub_id", String.valueOf(second_occupation_id));
        map.put("teach_year", teaching_years);
        map.put("description", remark_str);

        // Each value is either a URL reused from the update data or a path returned by an upload
        // step in this submit.
        map.put("id_card_on", id_card_on_img_url);
        map.put("id_card_off", id_card_off_img_url);
        map.put("occupation_cert", occupation_cert_img_url);
        MgRequest.post("/auth/teacher", map, new HttpCallBack<BaseBean>(mContext, BaseBean.class) {
            @Override
            public void onSuccess(BaseBean baseBean) {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                // On success the screen closes after the toast; otherwise it stays open with the
                // entered data, so the user can submit again.
                if (baseBean.isSuccess()) {
                    ToastUtils.show(TeacherAuthenticationActivity.this, "认证资料提交成功,正在审核中...");
                    finish();
                } else {
                    ToastUtils.show(TeacherAuthenticationActivity.this, baseBean.getMsg());
                }
            }

            @Override
            public void onFailure() {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                ToastUtils.show(TeacherAuthenticationActivity.this, R.string.network_error);
            }
        });
        Log.i("test", id_card_on_img_url + " " + id_card_off_img_url + " " + occupation_cert_img_url);
    }

    /**
     * Checks the fields in screen order and stops at the first problem, toasting its message and
     * returning false, so each tap reports at most one error. Lengths are counted in Java chars.
     */
    public boolean verify() {
        String username = username_et.getText().toString();
        String mobile = mobile_et.getText().toString();
        String id_card = id_card_et.getText().toString();
        String teaching_years = teaching_years_et.getText().toString();
        String remark_str = remark.getText().toString();
        if (TextUtils.isEmpty(username)) {
            ToastUtils.show(TeacherAuthenticationActivity.this, "请输入姓名!");
            return false;
        }
        // Limits: name at most 20 chars, phone exactly 11, ID number at most 18, reason at most
        // 200; teaching years is only checked for being non-empty.
        if (username.length() > 20) {
            ToastUtils.show(TeacherAuthenticationActivity.this, "请输入20个用户名!");
            return false;
        }
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.show(TeacherAuthenticationActivity.this, "请输入手机号!");
            return false;
        }
        if (mobile.length() != 11) {
            ToastUtils.show(TeacherAuthenticationActivity.this, "请输入11位手机号!");
            return false;
        }
        if (TextUtils.isEmpty(id_card)) {
            ToastUtils.show(TeacherAuthenticationActivity.this, "请输入身份证号!");
            return false;
        }
        if (id_card.length() > 18) {
            ToastUtils.show(TeacherAuthenticationActivity.this, "请输入18位以内身份证号!");
            return false;
        }
        // -1 in either id means no subject was confirmed in the picker and the update data did not
        // supply one.
        if (second_occupation_id == -1 || occupation_id == -1) {
            ToastUtils.show(TeacherAuthenticationActivity.this, "请输入教课科目!");
            return false;
        }
        if (TextUtils.isEmpty(teaching_years)) {
            ToastUtils.show(TeacherAuthenticationActivity.this, "请输入教师教龄!");
            return false;
        }
        if (TextUtils.isEmpty(remark_str)) {
            ToastUtils.show(TeacherAuthenticationActivity.this, "请输入申请认证理由!");
            return false;
        }
        if (remark_str.length() > 200) {
            ToastUtils.show(TeacherAuthenticationActivity.this, "请输入200个字以内申请认证理由!");
            return false;
        }
        // A photo counts as present if it has a newly compressed local file or an existing URL,
        // which matches the two cases the upload steps handle.
        if (TextUtils.isEmpty(occupation_cert_img_filepath) && TextUtils.isEmpty(occupation_cert_img_url)) {
            ToastUtils.show(TeacherAuthenticationActivity.this, "请上传职业正面材料!");
            return false;
        }
        if (TextUtils.isEmpty(id_card_on_img_filepath) && TextUtils.isEmpty(id_card_on_img_url)) {
            ToastUtils.show(TeacherAuthenticationActivity.this, "请上传身份证正面!");
            return false;
        }
        if (TextUtils.isEmpty(id_card_off_img_filepath) && TextUtils.isEmpty(id_card_off_img_url)) {
            ToastUtils.show(TeacherAuthenticationActivity.this, "请上传身份证反面!");
            return false;
        }
        return true;
    }
}
