/*
 * Hosts MyWorkLogFragment inside a layout with a shared header. onCreate binds the back button and
 * title, sets the title text, and on first creation only adds the fragment into home_content. The
 * back button finishes the activity; all the list content comes from the fragment.
 */
package com.school.mg.ui.my.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.school.mg.R;
import com.school.mg.baseActivity.BaseActivity;
import com.school.mg.ui.my.user.fragment.MyWorkLogFragment;

public class MyWorkLogActivity extends BaseActivity implements View.OnClickListener {

    private View header_back = null;
    private TextView tv_title = null;

    /**
     * Launches with no extras, because the title is set in initData and the fragment takes no
     * arguments.
     */
    public static void startMyWorkLogActivity(Context context) {
        Intent intent = new Intent(context, MyWorkLogActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_home);
        initView();
        initListener();
        initData();

        // The fragment is added after the views are bound, into home_content under the tag
        // "workLog", where the fragment manager can look it up. A recreated activity gets it
        // back from the fragment manager instead.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            MyWorkLogFragment workLogFragment = MyWorkLogFragment.newInstance();
            fragmentTransaction.add(R.id.home_content,workLogFragment,"workLog").show(workLogFragment).commit();
        }
    }

    public void initView() {
        header_back = findViewById(R.id.header_back);
        tv_title = findViewById(R.id.tv_title);
    }

    public void initListener() {
        header_back.setOnClickListener(this);
    }

    public void initData() {
        // The title is set in code rather than passed in, unlike the BaseWorksActivity screens
        // that read header_title from the intent.
        tv_title.setText("成长记录");
    }

    @Override
    public void onClick(View v) {
        if(v == header_back) {
            finish();
        }
    }
}
