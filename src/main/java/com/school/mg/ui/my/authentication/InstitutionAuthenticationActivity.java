/*
 * Collects an institution's certification form (name, type, region and address, contact person, ID
 * number, reason and three photos), validates it and submits it to the server. Type options come
 * from a GET of /org/type and appear in a single-wheel picker. The region comes back from a
 * separate address search activity. Each photo is taken from the gallery or camera, compressed and
 * previewed. Submitting runs verify, then three image uploads one after another that each store a
 * server path, and finally posts the form to /auth/org. When started with a JSON "data" extra, the
 * screen prefills from an earlier submission and keeps its image URLs unless a photo is replaced.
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
import com.school.mg.bean.InstitutionAuthenticationBean;
import com.school.mg.bean.OrgTypeBean;
import com.school.mg.bean.UploadImageInfoBean;
import com.school.mg.ui.aliyun.upload.SearchAddressListActivity;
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
 * Serves as the click listener for all of its interactive views, and onClick tells them apart by
 * comparing the clicked view with the stored references.
 */
public class InstitutionAuthenticationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set only in initData when a "data" extra is present. It lets the upload steps skip images
     * that have no new local file but already have a server URL.
     */
    private boolean isUpdate = false;

    /**
     * Location from the address search screen or prefilled from a prior submission. name is stored
     * only from the address result and is logged but never submitted. province, city and district
     * feed both the region label and optional form keys.
     */
    private String name;
    private String address;
    private String latitude;
    private String longitude;
    private String province;
    private String city;
    private String district;

    private View header_back;
    private TextView tip_tv;

    private EditText institution_name_et = null;
    private TextView institution_type_tv = null;
    private TextView tv_region = null;
    private EditText address_et = null;
    private EditText username_et = null;
    private EditText id_card_et = null;
    private EditText mobile_et = null;
    private EditText remark = null;
    private TextView submit_btn = null;

    private ImageView business_license_image = null;
    private ImageView id_card_on_image = null;
    private ImageView id_card_off_image = null;

    /**
     * Absolute path of each slot's compressed local image. It is set only after a successful pick
     * and compression, and cleared when no path resolves or compression fails.
     */
    private String id_card_on_img_filepath = null;
    private String id_card_off_img_filepath = null;
    private String business_license_img_filepath = null;

    /**
     * Server path for each slot, filled from the prior submission in update mode or by the upload
     * chain. It is reset to null whenever a new local file is compressed, so the chain uploads
     * that file instead of skipping the slot.
     */
    private String id_card_on_img_url = null;
    private String id_card_off_img_url = null;
    private String business_license_img_url = null;

    /**
     * Selected organization type id, sent under the type key. It is set by the picker or from the
     * prior submission's type value.
     */
    private String institutionTypeId;

    /**
     * Null until the /org/type request succeeds. While it is null, tapping the type field starts a
     * fresh fetch that then opens the picker.
     */
    private List<OrgTypeBean.DataBean> orgTypeList = null;


    /**
     * Created in initData. The camera result cases read its tempFile field to find the photo just
     * taken.
     */
    BitmapUtil bitmapUtil = null;

    /**
     * Shared by the submit chain so that every step's failure path and the final post dismiss the
     * same dialog. loadOrgTypeList uses its own local dialog instead.
     */
    private LoadingDialog loadingDialog;


    /**
     * Only the first wheel is used. options1 indexes orgTypeList directly, which works because
     * showOptionsPickerView is always given orgTypeList and builds its labels in the same order.
     * For example, choosing the third label gives options1 = 2, and both the name and the id are
     * read from orgTypeList.get(2).
     */
    OnOptionsSelectListener onOptionsSelectListener = new OnOptionsSelectListener() {
        @Override
        public void onOptionsSelect(int options1, int options2, int options3, View v) {
            String tx = orgTypeList.get(options1).getName();
            String id = orgTypeList.get(options1).getId();
            institution_type_tv.setText(tx);
            institutionTypeId = id;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_institution_authentication);
        BitmapUtil.initCameraData();
        // Views must be found before listeners are attached and before initData writes prefilled
        // values into them.
        initView();
        initLisetner();
        initData();

        // The result of this first camera check is ignored. selectImage calls checkCamera again
        // and opens the chooser only when it returns true.
        checkCamera();

    }

    /**
     * Binds every view field from the layout. All later methods dereference these fields without
     * null checks.
     */
    public void initView() {
        header_back = findViewById(R.id.header_back);
        tip_tv = findViewById(R.id.tip_tv);
        institution_name_et = findViewById(R.id.institution_name_et);
        institution_type_tv = findViewById(R.id.institution_type_tv);
        tv_region = findViewById(R.id.tv_region);
        address_et = findViewById(R.id.address_et);
        username_et = findViewById(R.id.username_et);
        mobile_et = findViewById(R.id.mobile_et);
        id_card_et = findViewById(R.id.id_card_et);
        remark = findViewById(R.id.remark);
        submit_btn = findViewById(R.id.submit_btn);
        business_license_image = findViewById(R.id.business_license_image);
        id_card_on_image = findViewById(R.id.id_card_on_image);
        id_card_off_image = findViewById(R.id.id_card_off_image);

    }

    /**
     * Registers this activity for the seven clickable views that onClick distinguishes by
     * reference.
     */
    public void initLisetner() {
        header_back.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
        institution_type_tv.setOnClickListener(this);
        tv_region.setOnClickListener(this);
        business_license_image.setOnClickListener(this);
        id_card_on_image.setOnClickListener(this);
        id_card_off_image.setOnClickListener(this);

    }

    public void initData() {
        // Prefetches organization types quietly: no loading dialog, no toast on error, and no
        // picker when the list arrives.
        loadOrgTypeList(false, false);
        // Must exist before any image is picked, because selectImage and the camera result cases
        // use it.
        bitmapUtil = new BitmapUtil(this);

        //是否是修改(重新提交认证)
        String data = getIntent().getStringExtra("data");
        // A missing or empty extra means a new submission. Otherwise the JSON is the earlier
        // submission, and its values are copied into fields and views.
        if (!TextUtils.isEmpty(data)) {
            isUpdate = true;
            InstitutionAuthenticationBean.DataBean dataBean = GsonUtils.fromJson(data, InstitutionAuthenticationBean.DataBean.class);
            // State 2 shows the server's state name in the tip banner. Other states leave the
            // banner as laid out.
            if (dataBean.getState() == 2) {
                tip_tv.setVisibility(View.VISIBLE);
                tip_tv.setText(dataBean.getStateName());
            }
            institution_name_et.setText(dataBean.getOrgName());
            // The label shows the type name text, while the id comes from the numeric type below.
            // Both are replaced together if the user picks again.
            institution_type_tv.setText(dataBean.getOrgType());

            //地址
            address = dataBean.getAddress();
            latitude = dataBean.getLat();
            longitude = dataBean.getLng();
            province = dataBean.getProvinceName();
            city = dataBean.getCityName();
            district = dataBean.getCountyName();
            // Uses the same "province > city > district" format as the address result in
            // onActivityResult.
            tv_region.setText(province + " > " + city + " > " + district);
            address_et.setText(dataBean.getAddress());

            //机构类型id
            institutionTypeId = String.valueOf(dataBean.getType());

            username_et.setText(dataBean.getDetails().getReal_name());
            mobile_et.setText(dataBean.getDetails().getPhone());
            id_card_et.setText(dataBean.getDetails().getId_card());
            remark.setText(dataBean.getDetails().getDescription());

            // Images load from the server URLs. The URLs are also kept so that verify accepts
            // these slots and the upload chain can skip them when no new file is chosen.
            Glide.with(mContext).load(dataBean.getDetails().getBusiness_license()).into(business_license_image);
            Glide.with(mContext).load(dataBean.getDetails().getId_card_on()).into(id_card_on_image);
            Glide.with(mContext).load(dataBean.getDetails().getId_card_off()).into(id_card_off_image);
            business_license_img_url = dataBean.getDetails().getBusiness_license();
            id_card_on_img_url = dataBean.getDetails().getId_card_on();
            id_card_off_img_url = dataBean.getDetails().getId_card_off();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == header_back) {
            finish();
        } else if (v == submit_btn) {
            uploadInstitutionInfo();
        } else if (v == business_license_image) {
            // Each image slot passes a gallery/camera request code pair: license 1000/1001, ID
            // front 2000/2001, ID back 3000/3001. onActivityResult maps these back to the slot and
            // the source.
            selectImage(1000, 1001);
        } else if (v == id_card_on_image) {
            selectImage(2000, 2001);
        } else if (v == id_card_off_image) {
            selectImage(3000, 3001);
        } else if (v == institution_type_tv) {
            // Hides the soft keyboard before the picker opens.
            KeyboardUtils.hideKeyboard(v);
            if (orgTypeList != null) {
                showOptionsPickerView(orgTypeList);
            } else {
                // The prefetch has not produced a list yet, so fetch again with a dialog, error
                // toasts, and the picker opening on success.
                loadOrgTypeList(true, true);
            }
        } else if (v == tv_region) {
            //开始选择地址
            SearchAddressListActivity.startSearchAddressListActivity(mContext, 1);
        }
    }

    /**
     * Builds a new picker on every call, fills its single wheel with the type names in list order,
     * and shows it. The selection is handled by onOptionsSelectListener.
     */
    public void showOptionsPickerView(List<OrgTypeBean.DataBean> list) {
        // setOutSideColor(Color.TRANSPARENT) makes the area outside the picker fully transparent.
        // isRestoreItem(true) resets the dependent wheels when the first one changes.
        OptionsPickerView build = new OptionsPickerBuilder(InstitutionAuthenticationActivity.this, onOptionsSelectListener)
                .setTitleText("机构类型")
                .isRestoreItem(true)
                .setOutSideColor(Color.TRANSPARENT)
                .setDividerColor(Color.LTGRAY)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();

        List<String> categoryList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            categoryList.add(list.get(i).getName());
        }
        build.setPicker(categoryList);
        build.show();
    }

    /**
     * isLoading controls the dialog and whether errors are toasted. isShow controls whether the
     * picker opens after success. The dialog is local and is created on every call, even when it
     * is not shown.
     */
    public void loadOrgTypeList(final boolean isLoading, final boolean isShow) {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        if (isLoading) {
            loadingDialog.show();
        }
        MgRequest.get("/org/type", null, new HttpCallBack<OrgTypeBean>(mContext, OrgTypeBean.class) {
            @Override
            public void onSuccess(OrgTypeBean orgTypeBean) {
                // The dialog is cancelled on both success and failure; cancelling an unshown
                // dialog is harmless here.
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                // When the server reports failure, orgTypeList keeps its previous value. If it is
                // still null, a later tap on the type field fetches again.
                if (orgTypeBean.isSuccess()) {
                    //请求成功
                    orgTypeList = orgTypeBean.getData();
                    if (isShow) {
                        showOptionsPickerView(orgTypeList);
                    }
                } else {
                    if (isLoading) {
                        ToastUtils.show(mContext, orgTypeBean.getMsg());
                    }
                }
            }

            @Override
            public void onFailure() {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                if (isLoading) {
                    ToastUtils.show(mContext, R.string.network_error);
                }
            }
        });
    }


    /**
     * The two request codes are passed through unchanged so the returned result can be matched to
     * the right slot and source.
     */
    public void selectImage(final int requestGalleryCode, final int requestCameraCode) {

        if (checkCamera()) {

            final PickerPicDialog pickerPicDialog = new PickerPicDialog(InstitutionAuthenticationActivity.this);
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
        // Only RESULT_OK is handled. A cancelled pick leaves the slot's path, URL and preview
        // unchanged.
        if (resultCode == RESULT_OK) {
            Log.i("activity", requestCode + " " + resultCode);
            switch (requestCode) {
                // Address result. Each extra overwrites the matching field, including any
                // prefilled location, and then the label and the address box are refreshed.
                case 1://地址选择

                    String name = data.getStringExtra("name");
                    String address = data.getStringExtra("address");
                    String latitude = data.getStringExtra("latitude");
                    String longitude = data.getStringExtra("longitude");
                    String province = data.getStringExtra("province");
                    String city = data.getStringExtra("city");
                    String district = data.getStringExtra("district");
                    this.name = name;
                    this.address = address;
                    this.latitude = latitude;
                    this.longitude = longitude;
                    this.province = province;
                    this.city = city;
                    this.district = district;
                    tv_region.setText(province + " > " + city + " > " + district);
                    address_et.setText(address);
                    Log.i("test", "地址：" + name + " " + address + " " + latitude + " " + longitude + " " + province);
                    break;
                // Gallery results carry a content Uri in the intent, which is resolved to a file
                // path before compression.
                case 1000:
                    try {

                        Log.i("activity", requestCode + " " + resultCode + " " + (bitmapUtil.tempFile == null ? false : true));
                        Uri fileUri = data.getData();
                        String filePath = BitmapUtil.getRealFilePath(mContext, fileUri);
                        if (!TextUtils.isEmpty(filePath)) {
                            // Results arrive through this listener. The slot's path and URL change
                            // only inside its callbacks, not in the surrounding code.
                            BitmapUtil.compressImage(mContext, filePath, new OnCompressListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(File file) {
                                    business_license_img_filepath = file.getAbsolutePath();
                                    // Clearing the URL makes uploadBusinessLicenseImage upload the
                                    // new file even in update mode.
                                    business_license_img_url = null;
                                    Glide.with(mContext).load(business_license_img_filepath).into(business_license_image);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // On a compression error only the path is cleared. A URL from
                                    // an earlier submission or upload stays in place, and verify
                                    // and the upload chain then use it.
                                    business_license_img_filepath = null;
                                }
                            });
                        } else {
                            business_license_img_filepath = null;
                        }

                        Log.i("activity", fileUri.getPath());
                        Log.i("test", "filePath:" + filePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Camera results ignore the intent and read bitmapUtil.tempFile. That field must
                // still point at the photo just taken for the right image to be compressed.
                case 1001:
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
                                    business_license_img_filepath = file.getAbsolutePath();
                                    business_license_img_url = null;
                                    Glide.with(mContext).load(business_license_img_filepath).into(business_license_image);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    business_license_img_filepath = null;
                                }
                            });
                        } else {
                            business_license_img_filepath = null;
                        }
                        Log.i("test", "filePath:" + business_license_img_filepath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Same gallery handling as case 1000, but writing to the ID card front slot and
                // preview.
                case 2000:
                    try {

                        Log.i("activity", requestCode + " " + resultCode + " " + (bitmapUtil.tempFile == null ? false : true));
                        Uri fileUri = data.getData();
                        String filePath = BitmapUtil.getRealFilePath(mContext, fileUri);
                        if (!TextUtils.isEmpty(filePath)) {
                            BitmapUtil.compressImage(mContext, filePath, new OnCompressListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(File file) {
                                    id_card_on_img_filepath = file.getAbsolutePath();
                                    id_card_on_img_url = null;
                                    Glide.with(mContext).load(id_card_on_img_filepath).into(id_card_on_image);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    id_card_on_img_filepath = null;
                                }
                            });
                        } else {
                            id_card_on_img_filepath = null;
                        }

                        Log.i("activity", fileUri.getPath());
                        Log.i("test", "filePath:" + filePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Same camera handling as case 1001, but writing to the ID card front slot and
                // preview.
                case 2001:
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
                                    Glide.with(mContext).load(id_card_on_img_filepath).into(id_card_on_image);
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
                    break;
                // Same gallery handling as case 1000, but writing to the ID card back slot and
                // preview.
                case 3000:
                    try {

                        Log.i("activity", requestCode + " " + resultCode + " " + (bitmapUtil.tempFile == null ? false : true));
                        Uri fileUri = data.getData();
                        String filePath = BitmapUtil.getRealFilePath(mContext, fileUri);
                        if (!TextUtils.isEmpty(filePath)) {
                            BitmapUtil.compressImage(mContext, filePath, new OnCompressListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(File file) {
                                    id_card_off_img_filepath = file.getAbsolutePath();
                                    id_card_off_img_url = null;
                                    Glide.with(mContext).load(id_card_off_img_filepath).into(id_card_off_image);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    id_card_off_img_filepath = null;
                                }
                            });
                        } else {
                            id_card_off_img_filepath = null;
                        }

                        Log.i("activity", fileUri.getPath());
                        Log.i("test", "filePath:" + filePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Same camera handling as case 1001, but writing to the ID card back slot and
                // preview.
                case 3001:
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
                                    Glide.with(mContext).load(id_card_off_img_filepath).into(id_card_off_image);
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
                    break;
            }
        }
    }

    public void uploadInstitutionInfo() {
        // Validation runs first, so an incomplete form shows only a toast and starts no dialog or
        // upload.
        if (!verify()) {
            return;
        }
        // This dialog stays up across the whole chain. It is closed by the first failing step or
        // by the final post's callback.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        uploadBusinessLicenseImage();
    }

    /**
     * The submit chain runs strictly in order: business license, then ID card front, then ID card
     * back, then the form post. Each step starts the next one only from its own success callback,
     * after storing the returned server path in the matching *_url field. uploadInstitutionUserInfo
     * therefore reads all three URLs only after every upload has finished or been skipped.
     */
    public void uploadBusinessLicenseImage() {
        // An image is skipped only in update mode, when it has no new local file but still has a
        // server URL. For example, if the user replaced only the ID front, the license and the ID
        // back are skipped and only the front is uploaded. In a new submission, every image is
        // uploaded each time submit runs.
        if (isUpdate && TextUtils.isEmpty(business_license_img_filepath) && !TextUtils.isEmpty(business_license_img_url)) {
            uploadIdCardOnImage();
        } else {
            MgRequest.postFile("/upload/uploadImage", business_license_img_filepath, new HttpCallBack<UploadImageInfoBean>(mContext, UploadImageInfoBean.class) {
                @Override
                public void onSuccess(UploadImageInfoBean uploadImageInfoBean) {
                    if (uploadImageInfoBean.isSuccess()) {
                        // The returned path replaces the slot's URL, so the form post sends the
                        // server location rather than the local file.
                        business_license_img_url = uploadImageInfoBean.getData().getPath();
                        uploadIdCardOnImage();
                    } else {
                        // Any failure ends the chain here: the dialog closes and the later steps
                        // never run. Tapping submit again restarts from the license.
                        if (loadingDialog != null) {
                            loadingDialog.cancel();
                        }
                        ToastUtils.show(mContext, uploadImageInfoBean.getMsg());
                    }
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

    }

    public void uploadIdCardOnImage() {
        // Second link in the chain. It applies the same skip rule to the ID card front and then
        // continues to the back image.
        if (isUpdate && TextUtils.isEmpty(id_card_on_img_filepath) && !TextUtils.isEmpty(id_card_on_img_url)) {
            uploadIdCardOffImage();
        } else {
            MgRequest.postFile("/upload/uploadImage", id_card_on_img_filepath, new HttpCallBack<UploadImageInfoBean>(mContext, UploadImageInfoBean.class) {
                @Override
                public void onSuccess(UploadImageInfoBean uploadImageInfoBean) {
                    if (uploadImageInfoBean.isSuccess()) {
                        id_card_on_img_url = uploadImageInfoBean.getData().getPath();
                        uploadIdCardOffImage();
                    } else {
                        if (loadingDialog != null) {
                            loadingDialog.cancel();
                        }
                        ToastUtils.show(mContext, uploadImageInfoBean.getMsg());
                    }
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

    }

    public void uploadIdCardOffImage() {
        // Last upload. On success or skip, it hands over to the form post.
        if (isUpdate && TextUtils.isEmpty(id_card_off_img_filepath) && !TextUtils.isEmpty(id_card_off_img_url)) {
            uploadInstitutionUserInfo();
        } else {
            MgRequest.postFile("/upload/uploadImage", id_card_off_img_filepath, new HttpCallBack<UploadImageInfoBean>(mContext, UploadImageInfoBean.class) {
                @Override
                public void onSuccess(UploadImageInfoBean uploadImageInfoBean) {
                    if (uploadImageInfoBean.isSuccess()) {
                        id_card_off_img_url = uploadImageInfoBean.getData().getPath();
                        uploadInstitutionUserInfo();
                    } else {
                        if (loadingDialog != null) {
                            loadingDialog.cancel();
                        }
                        ToastUtils.show(mContext, uploadImageInfoBean.getMsg());
                    }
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

    }

    /**
     * Reads the text fields again at post time, so edits made while the uploads were running are
     * included.
     */
    public void uploadInstitutionUserInfo() {
        String orgName = institution_name_et.getText().toString();
        String address = address_et.getText().toString();
        String realname = username_et.getText().toString();
        String phone = mobile_et.getText().toString();
        String idCard = id_card_et.getText().toString();
        String description = remark.getText().toString();

        // The three image keys carry the *_url values, which were set by the chain or kept from
        // the prior submission.
        Map<String, String> params = new HashMap<>();
        params.put("org_name", orgName);
        params.put("type", institutionTypeId);
        params.put("address", address);
        params.put("real_name", realname);
        params.put("phone", phone);
        params.put("id_card", idCard);
        params.put("description", description);
        params.put("id_card_on", id_card_on_img_url);
        params.put("id_card_off", id_card_off_img_url);
        params.put("business_license", business_license_img_url);

        // Location keys are sent only when non-empty, and district goes under the county key. In
        // update mode these hold the prefilled values unless a new address was chosen.
        if (!TextUtils.isEmpty(province)) {
            params.put("province", province);
        }
        if (!TextUtils.isEmpty(city)) {
            params.put("city", city);
        }
        if (!TextUtils.isEmpty(district)) {
            params.put("county", district);
        }
        if (!TextUtils.isEmpty(longitude)) {
            params.put("lng", longitude);
        }
        if (!TextUtils.isEmpty(latitude)) {
            params.put("lat", latitude);
        }
        //请求接口
        MgRequest.post("/auth/org", params, new HttpCallBack<BaseBean>(mContext, BaseBean.class) {
            @Override
            public void onSuccess(BaseBean baseBean) {
                // The dialog is closed on every outcome. Only success finishes the activity; a
                // rejection keeps the form open for correction.
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                if (baseBean.isSuccess()) {
                    ToastUtils.show(mContext, "认证资料提交成功,正在审核中...");
                    finish();
                } else {
                    ToastUtils.show(mContext, baseBean.getMsg());
                }
            }

            @Override
            public void onFailure() {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                ToastUtils.show(mContext, R.string.network_error);
            }
        });


        Log.i("test", id_card_on_img_url + " " + id_card_off_img_url + " " + business_license_img_url);

    }

    /**
     * Checks fields in a fixed order and stops at the first failure with a toast. The order is:
     * name up to 50 characters, a chosen type, a region, address up to 100, contact name up to 20,
     * phone of exactly 11 characters, ID number up to 18, reason up to 200, then each image as
     * either a local file or a server URL.
     */
    public boolean verify() {
        String orgName = institution_name_et.getText().toString();
        String address = address_et.getText().toString();
        String username = username_et.getText().toString();
        String phoneNumber = mobile_et.getText().toString();
        String idCardNumber = id_card_et.getText().toString();
        String description = remark.getText().toString();
        if (TextUtils.isEmpty(orgName)) {
            ToastUtils.show(this, "请输入机构名称!");
            return false;
        } else if (orgName.length() > 50) {
            ToastUtils.show(this, "请输入50个中文以内的机构名称!");
            return false;
        } else if (TextUtils.isEmpty(institutionTypeId)) {
            ToastUtils.show(this, "请输入机构类型!");
            return false;
        } else if (TextUtils.isEmpty(province) && TextUtils.isEmpty(city) && TextUtils.isEmpty(district)) {
            ToastUtils.show(this, "请选择机构地区!");
            return false;
        } else if (TextUtils.isEmpty(address)) {
            ToastUtils.show(this, "请输入地址!");
            return false;
        } else if (address.length() > 100) {
            ToastUtils.show(this, "请输入100个以内的地址!");
            return false;
        } else if (TextUtils.isEmpty(username)) {
            ToastUtils.show(this, "请输入姓名!");
            return false;
        } else if (username.length() > 20) {
            ToastUtils.show(this, "请输入20个用户名!");
            return false;
        } else if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.show(this, "请输入手机号!");
            return false;
        } else if (phoneNumber.length() != 11) {
            ToastUtils.show(this, "请输入11位手机号!");
            return false;
        } else if (TextUtils.isEmpty(idCardNumber)) {
            ToastUtils.show(this, "请输入身份证号!");
            return false;
        } else if (idCardNumber.length() > 18) {
            ToastUtils.show(this, "请输入18位以内身份证号!");
            return false;
        } else if (TextUtils.isEmpty(description)) {
            ToastUtils.show(this, "请输入申请认证理由!");
            return false;
        } else if (description.length() > 200) {
            ToastUtils.show(this, "请输入200个字以内申请认证理由!");
            return false;
        } else if (TextUtils.isEmpty(business_license_img_filepath) && TextUtils.isEmpty(business_license_img_url)) {
            ToastUtils.show(this, "请上传营业执照!");
            return false;
        } else if (TextUtils.isEmpty(id_card_on_img_filepath) && TextUtils.isEmpty(id_card_on_img_url)) {
            ToastUtils.show(this, "请上传身份证正面!");
            return false;
        } else if (TextUtils.isEmpty(id_card_off_img_filepath) && TextUtils.isEmpty(id_card_off_img_url)) {
            ToastUtils.show(this, "请上传身份证反面!");
            return false;
        }
        return true;
    }


}
