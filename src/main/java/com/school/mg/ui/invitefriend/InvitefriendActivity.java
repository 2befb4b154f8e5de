/*
 * Shows the invite-friends page: it fetches the invite data when the activity initializes, again
 * on reload, and again after the family-creation dialog reports a new family. From that data it
 * fills the mother and father cards, the member and joined-family lists and a grid of relation
 * entries. The loaded data is kept in mInviteFriendBean so the share listener can read the family
 * code later. Invite buttons and relation entries share the family link, while linked parent cards
 * and list rows keep an external id in their view tag and open that user's home page. Tapping
 * either section title collapses or expands its list.
 */
package com.school.mg.ui.invitefriend;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.school.mg.R;
import com.school.mg.baseActivity.BaseActivity;
import com.school.mg.bean.InviteFriendBean;
import com.school.mg.ui.invitefriend.dialog.InviteFriendDialogFragment;
import com.school.mg.ui.invitefriend.viewmodel.InvitefriendViewModel;
import com.school.mg.ui.user.UserHomePageActivity;
import com.school.mg.utils.DisplayUtil;
import com.school.mg.utils.LoadingDialog;
import com.school.mg.utils.http.HttpCallBack;

import java.util.List;

/**
 * 邀请好友主页面
 */
public class InvitefriendActivity extends BaseActivity implements View.OnClickListener {

    private View header_back = null;
    private View invite_mother_btn = null;
    private View invite_father_btn = null;

    private View all_family_layout = null;
    private View all_friend_layout = null;
    private View friend_title_layout = null;
    private View family_title_layout = null;
    private ImageView family_title_arrow = null;
    private ImageView friend_title_arrow = null;

    private ImageView iv_mother_image = null;
    private TextView tv_mother_title = null;
    private TextView tv_mother_name = null;
    private View mother_invite_layout = null;

    private ImageView iv_father_image = null;
    private TextView tv_father_title = null;
    private TextView tv_father_name = null;
    private View father_invite_layout = null;

    private GridLayout friend_role_layout = null;

    private LinearLayout friend_layout = null;
    private LinearLayout join_family_layout = null;
    /**
     * Latest data passed to initPageData; it stays null until the first successful load, so share
     * taps before then do nothing.
     */
    private InviteFriendBean.DataBean mInviteFriendBean = null;

    private InvitefriendViewModel invitefriendViewModel = null;

    /**
     * Launches the page with no extras; everything it shows is fetched in initData.
     */
    public static void startInvitefriendActivity(Context context) {
        Intent intent = new Intent(context, InvitefriendActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invitefriend;
    }

    @Override
    public void init() {
        // The view model must exist before initData runs, and the views must be looked up before
        // initListener and initData touch them, hence this order.
        invitefriendViewModel = new InvitefriendViewModel();
        initView();
        initListener();
        initData();
        initWx();
    }

    public void initView() {
        header_back = findViewById(R.id.header_back);
        invite_mother_btn = findViewById(R.id.invite_mother_btn);
        invite_father_btn = findViewById(R.id.invite_father_btn);

        friend_role_layout = findViewById(R.id.friend_role_layout);
        friend_layout = findViewById(R.id.friend_layout);
        join_family_layout = findViewById(R.id.join_family_layout);

        iv_mother_image = findViewById(R.id.iv_mother_image);
        tv_mother_title = findViewById(R.id.tv_mother_title);
        tv_mother_name = findViewById(R.id.tv_mother_name);
        mother_invite_layout = findViewById(R.id.mother_invite_layout);

        iv_father_image = findViewById(R.id.iv_father_image);
        tv_father_title = findViewById(R.id.tv_father_title);
        tv_father_name = findViewById(R.id.tv_father_name);
        father_invite_layout = findViewById(R.id.father_invite_layout);


        all_family_layout = findViewById(R.id.all_family_layout);
        all_friend_layout = findViewById(R.id.all_friend_layout);
        friend_title_layout = findViewById(R.id.friend_title_layout);
        family_title_layout = findViewById(R.id.family_title_layout);

        family_title_arrow = findViewById(R.id.family_title_arrow);
        friend_title_arrow = findViewById(R.id.friend_title_arrow);
    }

    public void initListener() {
        header_back.setOnClickListener(this);
        friend_title_layout.setOnClickListener(this);
        family_title_layout.setOnClickListener(this);
    }

    @Override
    public void reloadData() {
        initData();
    }

    /**
     * Shows a loading dialog and requests the invite info; both callbacks dismiss the dialog
     * first. A response with a failure flag shows the server message as the empty state, and a
     * failed request shows the error state.
     */
    public void initData() {
        LoadingDialog loadingDialog = LoadingDialog.showLoading(mContext);
        invitefriendViewModel.getInviteFriendInfo(new HttpCallBack<InviteFriendBean>(mContext, InviteFriendBean.class) {
            @Override
            public void onSuccess(InviteFriendBean bean) {
                if (loadingDialog != null) loadingDialog.dismiss();
                if (bean.isSuccess()) {
                    initPageData(bean.getData());
                    // When the user has no family yet, a dialog receives the parents data; once it
                    // reports a created family, the whole page is fetched again so the new family
                    // appears.
                    if (bean.getData().isHasFamily() == false) {
                        new InviteFriendDialogFragment.Builder(InvitefriendActivity.this).setParentsBean(bean.getData().getParents())
                                .setOnInviteFriendListener(new InviteFriendDialogFragment.OnInviteFriendListener() {
                                    @Override
                                    public void onCreateFamilyListener() {
                                        initData();//刷新数据
                                    }
                                }).show();
                    }
                } else {
                    showNoData(bean.getMsg());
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
     * Rebuilds every section from the given data, so it can run on each reload without leaving old
     * rows behind.
     */
    public void initPageData(InviteFriendBean.DataBean bean) {
        mInviteFriendBean = bean;
        Glide.with(mContext).load(bean.getParents().getMother().getImage()).into(iv_mother_image);
        tv_mother_title.setText(bean.getParents().getMother().getName());
        // An empty relation id means no mother is linked, so the invite area is shown and the
        // button shares the family link. Otherwise the linked username is shown, and the button's
        // tag holds the external id so onFriendClickListener can open that user's page.
        if (TextUtils.isEmpty(bean.getParents().getMother().getRelationId())) {
            mother_invite_layout.setVisibility(View.VISIBLE);
            tv_mother_name.setVisibility(View.GONE);
            invite_mother_btn.setOnClickListener(onShareClickListener);
        } else {
            mother_invite_layout.setVisibility(View.GONE);
            tv_mother_name.setVisibility(View.VISIBLE);
            tv_mother_name.setText(bean.getParents().getMother().getUsername());
            invite_mother_btn.setTag(bean.getParents().getMother().getExternalId());
            invite_mother_btn.setOnClickListener(onFriendClickListener);
        }

        Glide.with(mContext).load(bean.getParents().getFather().getImage()).into(iv_father_image);
        tv_father_title.setText(bean.getParents().getFather().getName());
        // Same rule as the mother card: with no relation id the button shares, otherwise it opens
        // the linked father's page.
        if (TextUtils.isEmpty(bean.getParents().getFather().getRelationId())) {
            tv_father_name.setVisibility(View.GONE);
            father_invite_layout.setVisibility(View.VISIBLE);
            invite_father_btn.setOnClickListener(onShareClickListener);
        } else {
            tv_father_name.setVisibility(View.VISIBLE);
            father_invite_layout.setVisibility(View.GONE);
            tv_father_name.setText(bean.getParents().getFather().getUsername());
            invite_father_btn.setTag(bean.getParents().getFather().getExternalId());
            invite_father_btn.setOnClickListener(onFriendClickListener);
        }


        // Old rows are cleared before refilling, otherwise each reload would append a second copy
        // of the members.
        friend_layout.removeAllViews();
        // The member section is hidden when the list is null or has no entries.
        if (bean.getMemberList() != null && bean.getMemberList().size() > 0) {
            all_friend_layout.setVisibility(View.VISIBLE);
            initFriendLayout(friend_layout, bean.getMemberList());
        } else {
            all_friend_layout.setVisibility(View.GONE);
        }

        join_family_layout.removeAllViews();
        // This section is hidden only when the list is null; an empty list keeps the section
        // visible with no rows.
        if (bean.getFamilyList() != null) {
            all_family_layout.setVisibility(View.VISIBLE);
            initFriendLayout(join_family_layout, bean.getFamilyList());
        } else {
            all_family_layout.setVisibility(View.GONE);
        }

        //加载好友关系
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // Relation entries are rebuilt from scratch. Each shows its name prefixed with "+ " and
        // its image, and tapping any of them shares the family link.
        friend_role_layout.removeAllViews();//删除所有的子View
        for (int i = 0; i < bean.getFamilyRelation().size(); i++) {
            String title = bean.getFamilyRelation().get(i).getName();
            String imageUrl = bean.getFamilyRelation().get(i).getImage();

            View v = layoutInflater.inflate(R.layout.item_invitefriend_rule, null);
            TextView tv_title = v.findViewById(R.id.tv_title);
            tv_title.setText("+ " + title);

            ImageView iv_author_image = v.findViewById(R.id.iv_author_image);
            Glide.with(mContext).load(imageUrl).into(iv_author_image);

            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            //设置表格所占权重
            layoutParams.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1.0f);
            // Each cell takes a column weight of 1, and its gravity and side margin alternate by
            // index. For example, index 0 gets gravity RIGHT with margins (0, 10dp, 10dp, 10dp),
            // and index 1 gets LEFT with (10dp, 10dp, 0, 10dp); top and bottom margins are 10dp in
            // both cases.
            if (i % 2 == 0) {
                layoutParams.setGravity(Gravity.RIGHT);
                layoutParams.setMargins(0, DisplayUtil.dp2px(mContext, 10), DisplayUtil.dp2px(mContext, 10), DisplayUtil.dp2px(mContext, 10));
            } else {
                layoutParams.setGravity(Gravity.LEFT);
                layoutParams.setMargins(DisplayUtil.dp2px(mContext, 10), DisplayUtil.dp2px(mContext, 10), 0, DisplayUtil.dp2px(mContext, 10));
            }
            friend_role_layout.addView(v, layoutParams);
            v.setOnClickListener(onShareClickListener);
        }
    }

    /**
     * Appends one row per member to the given container without clearing it, so callers clear it
     * first. Each row shows the username, followed by the family call in full-width parentheses
     * when that is not empty. For example, username "Li" with call "Mom" gives "Li（Mom）", and an
     * empty call gives just "Li".
     */
    public void initFriendLayout(LinearLayout linearLayout, List<InviteFriendBean.DataBean.MemberListBean> list) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        for (int i = 0; i < list.size(); i++) {
            View v = layoutInflater.inflate(R.layout.item_invite_friend, null);
            ImageView iv_author_image = v.findViewById(R.id.iv_author_image);
            TextView tv_author_name = v.findViewById(R.id.tv_author_name);

            String relation = list.get(i).getFamilyCall();
            String imageUrl = list.get(i).getImage();
            String name = list.get(i).getUsername();
            tv_author_name.setText(name + (TextUtils.isEmpty(relation) ? "" : "（" + relation + "）"));

            // The avatar is center-cropped and then rounded with a 100 px corner radius; the
            // default avatar covers loading, a null url and a failed load.
            RoundedCorners roundedCorners = new RoundedCorners(100);
            RequestOptions options = new RequestOptions().transforms(new CenterCrop(), roundedCorners).placeholder(R.mipmap.icon_def_my_author_image) //图片加载出来前，显示的图片
                    .fallback(R.mipmap.icon_def_my_author_image) //url为空的时候,显示的图片
                    .error(R.mipmap.icon_def_my_author_image);//图片加载失败后，显示的图片
            Glide.with(mContext).load(imageUrl).apply(options).into(iv_author_image);
            linearLayout.addView(v);
            // The external id is stored as the tag because onFriendClickListener reads it back to
            // open the user's home page.
            v.setTag(list.get(i).getExternalId());
            v.setOnClickListener(onFriendClickListener);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == header_back) {
            finish();
        } else if (view == friend_title_layout) {
            // A tag that is neither null nor "1" means collapsed, so the tap expands the list and
            // sets the tag to "1"; otherwise it collapses the list and sets the tag to "2".
            // Starting from no tag, the first tap collapses the list and the second expands it.
            if (friend_title_layout.getTag() != null && !"1".equals(friend_title_layout.getTag().toString())) {//tag为空时视为已展开（等于1）
                friend_layout.setVisibility(View.VISIBLE);//显示
                friend_title_arrow.setImageResource(R.mipmap.arrow_top);
                friend_title_layout.setTag("1");//设置为1
            } else {
                friend_layout.setVisibility(View.GONE);//隐藏
                friend_title_arrow.setImageResource(R.mipmap.icon_arrow_down);
                friend_title_layout.setTag("2");//设置为2
            }
        } else if (view == family_title_layout) {
            // Same toggle for the joined-family list, with the same starting state: a missing tag
            // counts as expanded.
            if (family_title_layout.getTag() != null && !"1".equals(family_title_layout.getTag().toString())) {
                join_family_layout.setVisibility(View.VISIBLE);//显示
                family_title_arrow.setImageResource(R.mipmap.arrow_top);
                family_title_layout.setTag("1");//设置为1
            } else {
                join_family_layout.setVisibility(View.GONE);
                family_title_arrow.setImageResource(R.mipmap.icon_arrow_down);
                family_title_layout.setTag("2");
            }
        }
    }

    /**
     * Used by the invite buttons and every relation entry. It ignores taps until data has loaded,
     * then builds the share path from the family code; for example, code abc gives
     * "/share/family/abc".
     */
    View.OnClickListener onShareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mInviteFriendBean != null) {
                String familyCode = mInviteFriendBean.getFamilyInfo().getFamilyCode();
                toShare("/share/family/" + familyCode, 0);
            }
        }
    };

    /**
     * Taps on views without a tag are ignored; for a tagged view, the tag is converted to a string
     * and passed as the external id to the user home page.
     */
    View.OnClickListener onFriendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.i("test", "tag:" + view.getTag());
            if (view.getTag() != null) {
                String externalId = view.getTag().toString();
                Log.i("test", "点击前往用户主页：" + externalId);
                UserHomePageActivity.startUserHomePageActivity(mContext, externalId);
            }
        }
    };

}
