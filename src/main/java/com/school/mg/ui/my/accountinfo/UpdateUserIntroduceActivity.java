/*
 * Edits the user's introduction. The stored profile's description fills the text field, and
 * submitting validates the text and posts it to /user/profile as the "description" field. On
 * success it sets RESULT_OK and closes, which lets AccountInfoActivity, which starts it with
 * request code 10000, reload the profile.
 */
package com.school.mg.ui.my.accountinfo;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.EditText;

import com.school.mg.R;
import com.school.mg.baseActivity.BaseActivity;
import com.school.mg.bean.BaseBean;
import com.school.mg.bean.UserInfoBean;
import com.school.mg.utils.LoadingDialog;
import com.school.mg.utils.LoginUserInfoUtils;
import com.school.mg.utils.ToastUtils;
import com.school.mg.utils.http.HttpCallBack;
import com.school.mg.utils.http.MgRequest;

import java.util.Map;

public class UpdateUserIntroduceActivity extends BaseActivity implements View.OnClickListener
{
	private View header_back = null;
	private View submit_btn = null;
	private EditText user_introduce_et = null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_user_introduce);
		initView();
		initListener();
		initData();
	}

	public void initView()
	{
		header_back = findViewById(R.id.header_back);
		submit_btn = findViewById(R.id.submit_btn);
		user_introduce_et = findViewById(R.id.user_introduce_et);
	}

	public void initListener()
	{
		header_back.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
	}

	public void initData()
	{
		UserInfoBean.DataBean userInfo = LoginUserInfoUtils.getUserInfo();
		if(userInfo != null)
		{
			user_introduce_et.setText(userInfo.getDescription());
			// The cursor is placed at the end of the prefilled text so typing continues after it.
			user_introduce_et.setSelection(userInfo.getDescription().length());
		}
	}

	@Override
	public void onClick(View v)
	{
		if(v==submit_btn)
		{
			submitUpdateIntroduce();
		}else if(v==header_back)
		{
			finish();
		}
	}

	public void submitUpdateIntroduce()
	{
		String introduce = user_introduce_et.getText().toString();
		// Empty input is rejected with a toast and nothing is sent.
		if(TextUtils.isEmpty(introduce))
		{
			ToastUtils.show(UpdateUserIntroduceActivity.this, "请输入简介");
			return;
		}
		// The limit counts Java chars, so 100 characters pass and 101 are refused with a toast.
		if(introduce.length() > 100)
		{
			ToastUtils.show(UpdateUserIntroduceActivity.this, "当前文字长度超过100个字!");
			return;
		}
		LoadingDialog loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		// Only the description field is sent in this request.
		Map<String, String> params = new ArrayMap<>();
		params.put("description", introduce);
		MgRequest.post("/user/profile", params, new HttpCallBack<BaseBean>(UpdateUserIntroduceActivity.this, BaseBean.class) {
			@Override
			public void onSuccess(BaseBean response) {
				if(loadingDialog != null) {
					loadingDialog.cancel();
				}
				if(response.isSuccess()) {
					ToastUtils.show(UpdateUserIntroduceActivity.this,"简介修改成功");
					// setResult comes before finish so that the caller receives RESULT_OK.
					setResult(Activity.RESULT_OK);
					finish();
				}else{
					ToastUtils.show(UpdateUserIntroduceActivity.this, response.getMsg());
				}
			}

			@Override
			public void onFailure() {
				if(loadingDialog != null) {
					loadingDialog.cancel();
				}
				// On failure the screen stays open with the typed text kept, so the user can
				// submit again.
				ToastUtils.show(UpdateUserIntroduceActivity.this, R.string.network_error);
			}
		});
	}
}
