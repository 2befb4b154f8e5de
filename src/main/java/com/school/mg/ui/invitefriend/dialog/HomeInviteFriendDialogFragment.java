/*
 * Shows a dialog telling the user they have joined a named relatives group, and on confirm opens
 * InvitefriendRulesActivity with the stored family code. Callers set familyCode and username
 * through the Builder, which creates the fragment, passes both values and shows it with
 * showAllowingStateLoss. The username must be set before initData runs, because the title is
 * written only there. initView finds the views that initListener and initData then use.
 */
package com.school.mg.ui.invitefriend.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.mg.easeim.section.base.BaseDialogFragment;
import com.school.mg.R;
import com.school.mg.ui.invitefriend.InvitefriendRulesActivity;

import java.lang.reflect.Field;

public class HomeInviteFriendDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    //UI
    private TextView tv_title = null;
    private View confirm_btn = null;
    private View close_btn = null;

    //DATA
    private String familyCode;
    private String username;

    //region 生命周期 start

    @Override
    public void onStart() {
        // The window is sized after super.onStart so the dialog spans the full width and takes
        // only the height its content needs. Any failure here, such as a missing dialog, is
        // printed and the default size is kept.
        super.onStart();
        try {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));    //要为弹出框的布局设置一个背景
            window.setAttributes(lp);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    //endregion 生命周期 end

    //region 显示方式 start
    public int showAllowingStateLoss(FragmentTransaction transaction, String tag) {
        // Sets the same DialogFragment flags that show() sets, but through reflection, and then
        // commits with commitAllowingStateLoss, which does not throw when the activity has already
        // saved its state. Each field write has its own try, so if a field name is absent the
        // error is printed and the remaining steps still run.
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
        // The fragment is added without a container view, so it appears only as a dialog window.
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
        // The id from commitAllowingStateLoss is stored in mBackStackId and returned. It is
        // negative unless the transaction was added to the back stack, which the Builder here
        // never does.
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

        tv_title = (TextView) findViewById(R.id.tv_title);
        confirm_btn = findViewById(R.id.confirm_btn);
        close_btn = findViewById(R.id.close_btn);
    }
    //endregion 初始化 end

    //region 事件监听 start

    @Override
    public void initListener() {
        // Relies on initView having already found both buttons; before that they are null.
        confirm_btn.setOnClickListener(this);
        close_btn.setOnClickListener(this);
    }

    //endregion 事件监听 end

    //region 逻辑处理、功能实现 start

    @Override
    public void initData() {
        // With a null or empty username the title keeps the text defined in the layout.
        if(!TextUtils.isEmpty(username)){
            tv_title.setText("你已加入"+username+"亲友团");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close_btn:
                onCancelClick(v);
                break;
            case R.id.confirm_btn:
                // familyCode is passed as it stands, so it is null if the Builder never set it.
                InvitefriendRulesActivity.startInvitefriendRulesActivity(getContext(),familyCode);
                dismiss();
                break;
        }
    }

    //endregion 逻辑处理、功能实现 end

    public void onCancelClick(View v){
        dismiss();
    }



    public static class Builder{
        public AppCompatActivity context;
        private String familyCode;
        private String username;


        public Builder(AppCompatActivity context) {
            this.context = context;
        }


        /**
         * Creates the fragment through getFragment, so a Builder subclass can supply a different
         * fragment, then copies both values onto it.
         */
        public HomeInviteFriendDialogFragment build() {
            HomeInviteFriendDialogFragment fragment = getFragment();
            fragment.setFamilyCode(familyCode);
            fragment.setUsername(username);
            return fragment;
        }

        protected HomeInviteFriendDialogFragment getFragment() {
            return new HomeInviteFriendDialogFragment();
        }



        public Builder setFamilyCode(String familyCode) {
            this.familyCode = familyCode;
            return this;
        }

        public Builder setUsername(String username) {
            this.username = username;
            return this;
        }

        public HomeInviteFriendDialogFragment show() {
            HomeInviteFriendDialogFragment fragment =  build();
            FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            String tag = null;
            // A null tag means the fragment cannot later be looked up by tag in the fragment
            // manager.
            fragment.showAllowingStateLoss(transaction, tag);
            return fragment;
        }



    }

    public void setFamilyCode(String familyCode) {
        this.familyCode = familyCode;
    }


    public void setUsername(String username) {
        this.username = username;
    }



    public interface OnInviteFriendRulesListener {
        void onSetterListener();
    }

    @Override
    public int getLayoutId() {
        return R.layout.bind_invite_friend_fragment_dialog_base;
    }
}
