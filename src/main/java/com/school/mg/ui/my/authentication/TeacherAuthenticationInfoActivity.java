/*
 * Shows a teacher's verification record read-only, taking the whole record from a JSON string
 * passed in the launching intent under "data" rather than fetching it. onCreate binds the views,
 * attaches the back-button listener and then parses and fills the views. The fields must be found
 * before initData runs. Text fields come straight from the parsed bean, and Glide loads the three
 * document images from the URLs in its materials section.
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
import com.school.mg.bean.TeacherAuthenticationBean;
import com.school.mg.utils.GsonUtils;

public class TeacherAuthenticationInfoActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext = null;
    private View header_back = null;
    private TextView tip_tv = null;
    private TextView username_tv = null;
    private TextView mobile_tv = null;
    private TextView id_card_tv = null;
    private TextView teacher_course_type_tv = null;
    private TextView teaching_years_tv = null;
    private TextView remark = null;
    private ImageView professional_certification_image = null;
    private ImageView id_card_on_image = null;
    private ImageView id_card_off_image = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_authentication_info);

        mContext = this;

        // The order matters: initLisetner and initData both use fields that initView sets, and
        // those fields would still be null if either ran first.
        initView();
        initLisetner();
        initData();
    }

    public void initView() {
        header_back = this.findViewById(R.id.header_back);
        tip_tv = (TextView)findViewById(R.id.tip_tv);
        username_tv = (TextView)findViewById(R.id.username_tv);
        mobile_tv = (TextView)findViewById(R.id.mobile_tv);
        id_card_tv = (TextView)findViewById(R.id.id_card_tv);
        teacher_course_type_tv = (TextView)findViewById(R.id.teacher_course_type_tv);
        teaching_years_tv = (TextView)findViewById(R.id.teaching_years_tv);
        remark = (TextView)findViewById(R.id.remark);
        professional_certification_image = (ImageView)findViewById(R.id.professional_certification_image);
        id_card_on_image = (ImageView)findViewById(R.id.id_card_on_image);
        id_card_off_image = (ImageView)findViewById(R.id.id_card_off_image);
    }

    public void initLisetner() {
        header_back.setOnClickListener(this);
    }

    public void initData() {
        // With no "data" extra, or an empty one, nothing is parsed and the screen keeps whatever
        // the layout shows by default.
        String data = getIntent().getStringExtra("data");
        if(!TextUtils.isEmpty(data)) {

            TeacherAuthenticationBean.DataBean result = GsonUtils.fromJson(data, TeacherAuthenticationBean.DataBean.class);

            // Only states 1 and 3 make the tip visible and fill it with the server-supplied state
            // name; for any other state tip_tv keeps the visibility given in the layout.
            if(result.getState() == 1) {
                tip_tv.setVisibility(View.VISIBLE);
                tip_tv.setText(result.getStateName());
            } else if(result.getState() == 3) {
                tip_tv.setVisibility(View.VISIBLE);
                tip_tv.setText(result.getStateName());
            }
            username_tv.setText(result.getName());
            mobile_tv.setText(result.getPhone());
            id_card_tv.setText(result.getIdCard());
            // Joins the parent and sub subject names with a dash, so "A" and "B" show as "A - B".
            // Both nested objects must be present because their getName is called without a null
            // check.
            teacher_course_type_tv.setText(result.getSubjectParent().getName() + " - " + result.getSubjectSub().getName());

            // Appends 年 to the teaching-year value, so 5 is shown as "5年".
            teaching_years_tv.setText(result.getTeachYear() + "年");
            remark.setText(result.getDescription());

            // getMaterials() is dereferenced for each of the three images, so the record must
            // include a materials object.
            Glide.with(mContext).load(result.getMaterials().getOccupation_cert()).into(professional_certification_image);
            Glide.with(mContext).load(result.getMaterials().getId_card_on()).into(id_card_on_image);
            Glide.with(mContext).load(result.getMaterials().getId_card_off()).into(id_card_off_image);

        }
    }

    @Override
    public void onClick(View v) {
        // Only header_back is registered with this listener, so a simple identity comparison is
        // enough.
        if(v == header_back) {
            this.finish();
        }
    }
}
