/*
 * Shows the password-change layout with a working back button only. onCreate sets the layout first
 * because initView looks the button up in it, and a click on the button closes the screen.
 */
package com.school.mg.ui.my.accountinfo;

import android.os.Bundle;
import android.view.View;

import com.school.mg.R;
import com.school.mg.baseActivity.BaseActivity;

public class UpdatePasswordActivity extends BaseActivity
{

    private View header_back = null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_password);
		initView();
		initListener();
	}

	public void initView()
	{
		header_back = findViewById(R.id.header_back);
	}

	public void initListener()
	{
		header_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
