/*
 * Lets the user pick how they relate to a family and submit that choice. It reads the family code
 * from the launch intent and loads the relation choices into a two-column staggered grid through
 * InviteFriendRulesAdapter. On submit it sends the checked choice for that family code and closes
 * the page when the server accepts it.
 */
package com.school.mg.ui.invitefriend;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.school.mg.R;
import com.school.mg.baseActivity.BaseActivity;
import com.school.mg.bean.BaseBean;
import com.school.mg.bean.FamilyRelativeBean;
import com.school.mg.ui.invitefriend.adapter.InviteFriendRulesAdapter;
import com.school.mg.utils.LoadingDialog;
import com.school.mg.utils.ToastUtils;
import com.school.mg.utils.http.HttpCallBack;
import com.school.mg.utils.http.MgRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 邀请好友规则
 */
public class InvitefriendRulesActivity extends BaseActivity implements View.OnClickListener {

    private String familyCode = null;

    private RecyclerView gv_rules = null;
    private InviteFriendRulesAdapter friendRulesAdapter = null;

    private View submit_btn = null;
    private View header_back = null;

    /**
     * The family code travels in the "familyCode" extra, which init reads back to build the submit
     * path.
     */
    public static void startInvitefriendRulesActivity(Context context, String familyCode) {
        Intent intent = new Intent(context, InvitefriendRulesActivity.class);
        intent.putExtra("familyCode", familyCode);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invitefriend_rules;
    }

    @Override
    public void init() {
        familyCode = getIntent().getStringExtra("familyCode");
        initView();
        initListener();
        initData();
    }

    @Override
    public void reloadData() {
        initData();
    }

    public void initView() {
        header_back = findViewById(R.id.header_back);
        submit_btn = findViewById(R.id.submit_btn);
        gv_rules = findViewById(R.id.gv_rules);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        gv_rules.setLayoutManager(layoutManager);
    }

    public void initListener() {
        submit_btn.setOnClickListener(this);
        header_back.setOnClickListener(this);
    }

    public void initData() {
        LoadingDialog loadingDialog = LoadingDialog.showLoading(mContext);
        MgRequest.get("/family/relation/relative", null, new HttpCallBack<FamilyRelativeBean>(mContext, FamilyRelativeBean.class) {
            @Override
            public void onSuccess(FamilyRelativeBean response) {
                if (loadingDialog != null) loadingDialog.dismiss();
                if (response.isSuccess()) {
                    initPage(response.getData());
                } else {
                    showNoData(response.getMsg());
                }
            }

            @Override
            public void onFailure() {
                if (loadingDialog != null) loadingDialog.dismiss();
                showError();
            }
        });
    }

    /**
     * A new adapter is created on every load, so a reload drops any choice made earlier.
     */
    public void initPage(List<FamilyRelativeBean.DataBean> list) {
        friendRulesAdapter = new InviteFriendRulesAdapter(mContext);
        gv_rules.setAdapter(friendRulesAdapter);
        friendRulesAdapter.replaceAll(list);
    }

    @Override
    public void onClick(View view) {
        if (view == header_back) {
            finish();
        } else if (view == submit_btn) {
            // The adapter stays null until the first successful load, so submit does nothing
            // before then.
            if (friendRulesAdapter != null) {
                List<FamilyRelativeBean.DataBean> list = friendRulesAdapter.getInviteFriendRuleList();
                FamilyRelativeBean.DataBean checkDataBean = null;
                // Scans every item and keeps the last checked one, so if several are checked, the
                // one latest in the list is sent.
                for (FamilyRelativeBean.DataBean dataBean : list) {
                    if (dataBean.isCheck()) checkDataBean = dataBean;
                }
                if (checkDataBean != null) {
                    bindFriendrRlation(checkDataBean);
                } else {
                    ToastUtils.show(mContext, "请选择关系!");
                }
            }
        }
    }

    /**
     * 主动绑定关系
     */
    public void bindFriendrRlation(FamilyRelativeBean.DataBean dataBean) {
        // Sends the chosen relation's id and name as relation_id and family_call in a PUT to the
        // family profile path; for example, code abc gives "/family/profile/abc".
        LoadingDialog loadingDialog = LoadingDialog.showLoading(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("relation_id", dataBean.getId());
        params.put("family_call", dataBean.getName());
        MgRequest.put("/family/profile/" + familyCode, params, new HttpCallBack<BaseBean>(mContext, BaseBean.class) {
            @Override
            public void onSuccess(BaseBean response) {
                if (loadingDialog != null) loadingDialog.dismiss();
                // On success the page closes. The server message is shown as a toast in both
                // cases, so a rejected bind leaves the page open with the reason visible.
                if (response.isSuccess()) {
                    finish();//绑定好友关系成功 就关闭页面
                }
                ToastUtils.show(mContext, response.getMsg());
            }

            @Override
            public void onFailure() {
                // A failed request only shows a toast and keeps the page open, so the user can
                // submit again.
                if (loadingDialog != null) loadingDialog.dismiss();
                ToastUtils.show(mContext, R.string.network_error);
            }
        });
    }
}
