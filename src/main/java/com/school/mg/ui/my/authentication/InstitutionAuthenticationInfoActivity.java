/*
 * Read-only screen that shows a submitted institution verification. It takes the JSON put in the
 * data extra by AuthenticationActivity, parses it into InstitutionAuthenticationBean.DataBean and
 * fills the text fields from the bean and its nested details. It then loads the business licence
 * and both ID card images with Glide. Without the extra, the views keep their layout defaults; the
 * back button is the only interaction.
 */
package com.school.mg.ui.my.authentication;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.school.mg.R;
import com.school.mg.baseActivity.BaseActivity;
import com.school.mg.bean.InstitutionAuthenticationBean;
import com.school.mg.utils.GsonUtils;

/**
 * 机构认证信息页
 *
 */
public class InstitutionAuthenticationInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate and used as the Glide context.
     */
    private Context mContext = null;
    private View header_back;
    private TextView tip_tv = null;
    private TextView institution_name_tv = null;
    private TextView institution_type_tv = null;
    private TextView tv_region = null;
    private TextView address_tv = null;
    private TextView username_tv = null;
    private TextView id_card_tv = null;
    private TextView mobile_tv = null;
    private TextView remark = null;
    private ImageView business_license_image = null;
    private ImageView id_card_on_image = null;
    private ImageView id_card_off_image = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_institution_authentication_info);
        mContext = this;
        initView();
        // initView must run first, because initLisetner and initData use the fields it fills.
        initLisetner();
        initData();
    }


    public void initView() {
        header_back = this.findViewById(R.id.header_back);
        tip_tv = this.findViewById(R.id.tip_tv);
        institution_name_tv = this.findViewById(R.id.institution_name_tv);
        institution_type_tv = this.findViewById(R.id.institution_type_tv);
        tv_region = this.findViewById(R.id.tv_region);
        address_tv = this.findViewById(R.id.address_tv);
        username_tv = this.findViewById(R.id.username_tv);
        mobile_tv = this.findViewById(R.id.mobile_tv);
        id_card_tv = this.findViewById(R.id.id_card_tv);
        remark = this.findViewById(R.id.remark);
        business_license_image = this.findViewById(R.id.business_license_image);
        id_card_on_image = this.findViewById(R.id.id_card_on_image);
        id_card_off_image = this.findViewById(R.id.id_card_off_image);
    }


    public void initLisetner() {
        header_back.setOnClickListener(this);
    }


    public void initData() {
        String dataString = this.getIntent().getStringExtra("data");
        // A null or empty extra skips all of the filling below.
        if (!TextUtils.isEmpty(dataString)) {
            InstitutionAuthenticationBean.DataBean dataBean = GsonUtils.fromJson(dataString,
                    InstitutionAuthenticationBean.DataBean.class);
            // 状态1和3时显示状态提示
            if (dataBean.getState() == 1) {
                // For any other state, tip_tv keeps its layout visibility; the tip text is the
                // state name supplied by the server.
                tip_tv.setVisibility(View.VISIBLE);
                tip_tv.setText(dataBean.getStateName());
            } else if (dataBean.getState() == 3) {
                tip_tv.setVisibility(View.VISIBLE);
                tip_tv.setText(dataBean.getStateName());
            }
            institution_name_tv.setText(dataBean.getOrgName());
            institution_type_tv.setText(dataBean.getOrgType());
            String province = dataBean.getProvinceName();
            String city = dataBean.getCityName();
            String county = dataBean.getCountyName();
            // Joins the region names with " > ", so A, B and C become "A > B > C"; a null name is
            // printed as null by string concatenation.
            tv_region.setText(province + " > " + city + " > " + county);
            address_tv.setText(dataBean.getAddress());
            // The person, phone, ID number and description come from the nested details object,
            // not the top-level bean.
            username_tv.setText(dataBean.getDetails().getReal_name());
            mobile_tv.setText(dataBean.getDetails().getPhone());
            id_card_tv.setText(dataBean.getDetails().getId_card());
            remark.setText(dataBean.getDetails().getDescription());
            // Each image loads asynchronously from the value in details, and Glide.with on this
            // activity ties the request to its lifecycle.
            Glide.with(mContext).load(dataBean.getDetails().getBusiness_license()).into(business_license_image);
            Glide.with(mContext).load(dataBean.getDetails().getId_card_on()).into(id_card_on_image);
            Glide.with(mContext).load(dataBean.getDetails().getId_card_off()).into(id_card_off_image);
        }
    }

    @Override
    public void onClick(View v) {
        // The back button is the only click handled.
        if (v == header_back) {
            this.finish();
        }
    }

}
