/*
 * Shows a dialog where the user picks the father or the mother from a ParentsBean and, on confirm,
 * posts the chosen person's id to the family endpoint. The Builder hands in the ParentsBean and a
 * listener before the dialog is shown. initView finds the views, initListener wires the clicks,
 * and initData selects the mother by default and fills in both names and pictures. checkRules
 * keeps the check icons, defUserRoles and selectId in step, and createFamily reads selectId when
 * the request is sent. On a successful reply the listener is told and the dialog closes.
 */
package com.school.mg.ui.invitefriend.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.mg.easeim.section.base.BaseDialogFragment;
import com.school.mg.R;
import com.school.mg.bean.BaseBean;
import com.school.mg.bean.InviteFriendBean;
import com.school.mg.utils.LoadingDialog;
import com.school.mg.utils.ToastUtils;
import com.school.mg.utils.http.HttpCallBack;
import com.school.mg.utils.http.MgRequest;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class InviteFriendDialogFragment  extends BaseDialogFragment implements View.OnClickListener {
    //UI
    private ImageView close_btn = null;
    private View invite_mother_btn = null;
    private View invite_father_btn = null;
    private ImageView iv_mother_image = null;
    private TextView tv_mother_title = null;
    private ImageView iv_father_image = null;
    private TextView tv_father_title = null;
    private ImageView iv_invite_father_image = null;
    private ImageView iv_invite_mother_image = null;
    private View confirm_btn = null;


    //DATA
    private int defUserRoles = 0;//0-爸爸、1-妈妈
    /**
     * Stays empty when no ParentsBean was set, in which case createFamily sends an empty
     * relation_id.
     */
    private String selectId="";
    /**
     * May be null, and each use checks for that. When it is set, its father and mother must be
     * non-null, since their getters are called directly.
     */
    private InviteFriendBean.DataBean.ParentsBean mParentsBean = null;
    //CALL BACK
    private OnInviteFriendListener onInviteFriendListener = null;

    //region 生命周期 start

    @Override
    public void onStart() {
        // An exception in any step, including a null dialog, is printed and the steps after it are
        // skipped.
        super.onStart();
        try {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));    //要为弹出框的布局设置一个背景
            window.setAttributes(lp);

            View view = getView();
            if(view != null){
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if(params instanceof FrameLayout.LayoutParams){
                    // The side margin is applied only when the root view has FrameLayout params;
                    // other params types get none. The pixel amount is whatever dip2px returns for
                    // 30 with mContext.
                    int dp = (int) EaseCommonUtils.dip2px(mContext, 30);
                    ((FrameLayout.LayoutParams) params).setMargins(dp, 0, dp, 0);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    //endregion 生命周期 end

    //region 显示方式 start
    public int showAllowingStateLoss(FragmentTransaction transaction, String tag) {
        // Mirrors DialogFragment.show() by setting its private flags through reflection, then
        // commits with commitAllowingStateLoss so no exception is raised if the activity state is
        // already saved. A missing field only prints a stack trace; the add and the commit still
        // happen.
        try {
            Field mDismissed = DialogFragment.class.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.set(this, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Field mShownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        transaction.add(this, tag);
        try {
            Field mViewDestroyed = DialogFragment.class.getDeclaredField("mViewDestroyed");
            mViewDestroyed.setAccessible(true);
            mViewDestroyed.set(this, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // The returned id is negative here, because the Builder never adds the transaction to the
        // back stack.
        int mBackStackId = transaction.commitAllowingStateLoss();
        try {
            Field BackStackId = DialogFragment.class.getDeclaredField("mBackStackId");
            BackStackId.setAccessible(true);
            BackStackId.set(this, mBackStackId);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return mBackStackId;
    }
    //endregion 显示方式 end

    //region 初始化 start
    @Override
    public void initView(Bundle savedInstanceState) {
        close_btn = (ImageView) findViewById(R.id.close_btn);
        invite_mother_btn = findViewById(R.id.invite_mother_btn);
        invite_father_btn = findViewById(R.id.invite_father_btn);
        iv_invite_father_image = (ImageView) findViewById(R.id.iv_invite_father_image);
        iv_invite_mother_image = (ImageView) findViewById(R.id.iv_invite_mother_image);
        iv_mother_image = (ImageView) findViewById(R.id.iv_mother_image);
        tv_mother_title = (TextView) findViewById(R.id.tv_mother_title);

        iv_father_image = (ImageView) findViewById(R.id.iv_father_image);
        tv_father_title = (TextView) findViewById(R.id.tv_father_title);

        confirm_btn = findViewById(R.id.confirm_btn);
    }
    //endregion 初始化 end

    //region 事件监听 start

    @Override
    public void initListener() {
        close_btn.setOnClickListener(this);
        invite_mother_btn.setOnClickListener(this);
        invite_father_btn.setOnClickListener(this);
        confirm_btn.setOnClickListener(this);
    }

    //endregion 事件监听 end

    //region 逻辑处理、功能实现 start
    public void checkRules(boolean isFather){
        // Example: checkRules(true) shows the father checked and the mother unchecked, sets
        // defUserRoles to 0, and turns the father's id into selectId, so 12 becomes "12".
        // checkRules(false) does the mirror image with defUserRoles 1.
        if(isFather){
            iv_invite_father_image.setImageResource(R.mipmap.select_check_icon);
            iv_invite_mother_image.setImageResource(R.mipmap.unselect_check_icon);
            defUserRoles = 0;
            if (mParentsBean != null) {
                selectId = String.valueOf(mParentsBean.getFather().getId());
            }
        }else{
            iv_invite_mother_image.setImageResource(R.mipmap.select_check_icon);
            iv_invite_father_image.setImageResource(R.mipmap.unselect_check_icon);
            defUserRoles = 1;
            if (mParentsBean != null) {
                selectId = String.valueOf(mParentsBean.getMother().getId());
            }
        }
    }
    @Override
    public void initData() {
        // Runs before the names are filled in, so the mother is preselected and selectId already
        // holds her id if the user confirms without tapping either option.
        checkRules(false);
        if(mParentsBean != null){
            tv_mother_title.setText(mParentsBean.getMother().getName());
            tv_father_title.setText(mParentsBean.getFather().getName());
            // Glide loads each picture asynchronously into its view.
            Glide.with(mContext).load(mParentsBean.getMother().getImage()).into(iv_mother_image);
            Glide.with(mContext).load(mParentsBean.getFather().getImage()).into(iv_father_image);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close_btn:
                onCancelClick(v);
                break;
            case R.id.invite_mother_btn:
                checkRules(false);
                break;
            case R.id.invite_father_btn:
                checkRules(true);
                break;
            case R.id.confirm_btn:
                Log.i("test","defUserRoles:"+defUserRoles+" "+selectId);
                createFamily();
                break;
        }
    }

    public void createFamily() {

        // The loading dialog is dismissed in both the success and the failure callback.
        final LoadingDialog loadingDialog = LoadingDialog.showLoading(mContext);
        Map<String,String> parmas = new HashMap<>();
        // relation_id carries the id chosen in checkRules; defUserRoles itself is not sent.
        parmas.put("relation_id", selectId);
        MgRequest.post("/family", parmas, new HttpCallBack<BaseBean>(mContext,
                BaseBean.class) {
            @Override
            public void onSuccess(BaseBean result) {
                if (loadingDialog != null) loadingDialog.dismiss();
                // Only a successful result notifies the listener and closes the dialog. On an
                // unsuccessful one the dialog stays open, and in both cases the server message is
                // shown as a toast.
                if (result.isSuccess()) {
                    if (onInviteFriendListener != null) onInviteFriendListener.onCreateFamilyListener();
                    dismiss();
                }
                ToastUtils.show(mContext,result.getMsg());
            }

            @Override
            public void onFailure() {
                // A failed call shows the generic network error text instead of a server message.
                if (loadingDialog != null) loadingDialog.dismiss();
                ToastUtils.show(mContext, R.string.network_error);
            }
        });
    }

    //endregion 逻辑处理、功能实现 end

    public void onCancelClick(View v){
        dismiss();
    }



    public static class Builder{
        public AppCompatActivity context;
        private InviteFriendBean.DataBean.ParentsBean parentsBean = null;
        private OnInviteFriendListener onInviteFriendListener = null;


        public Builder(AppCompatActivity context) {
            this.context = context;
        }


        /**
         * Copies the parents data and the listener onto a fresh fragment from getFragment, which a
         * Builder subclass can override.
         */
        public InviteFriendDialogFragment build() {
            InviteFriendDialogFragment fragment = getFragment();
            fragment.setParentsBean(parentsBean);
            fragment.setOnInviteFriendListener(onInviteFriendListener);

            return fragment;
        }

        protected InviteFriendDialogFragment getFragment() {
            return new InviteFriendDialogFragment();
        }

        public Builder setParentsBean(InviteFriendBean.DataBean.ParentsBean parentsBean) {
            this.parentsBean = parentsBean;
            return this;
        }

        public Builder setOnInviteFriendListener(OnInviteFriendListener onInviteFriendListener){
            this.onInviteFriendListener = onInviteFriendListener;
            return this;
        }

        public InviteFriendDialogFragment show() {
            InviteFriendDialogFragment fragment =  build();
            FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            String tag = null;

            // A null tag is passed, so the dialog is not registered under any tag.
            fragment.showAllowingStateLoss(transaction, tag);
            return fragment;
        }



    }

    public void setParentsBean(InviteFriendBean.DataBean.ParentsBean mParentsBean) {
        this.mParentsBean = mParentsBean;
    }

    public void setOnInviteFriendListener(OnInviteFriendListener onInviteFriendListener) {
        this.onInviteFriendListener = onInviteFriendListener;
    }


    /**
     * Called once the server accepts the create-family request, just before the dialog is
     * dismissed.
     */
    public interface OnInviteFriendListener {
        void onCreateFamilyListener();
    }




    @Override
    public int getLayoutId() {
        return R.layout.invite_friend_identity_fragment_dialog_base;
    }
}
