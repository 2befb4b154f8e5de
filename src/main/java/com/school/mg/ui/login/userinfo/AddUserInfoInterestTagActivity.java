/*
 * Collects the user's interest tags and then submits the whole profile. On start it requests
 * recommended topics (page 1, six per page) and shows them in a three-column grid; tapping a tag
 * toggles its check and updates the count on the submit button. Submit needs at least three
 * checked tags and joins their ids with commas. It then runs two requests in a chain: it uploads
 * the image file at authorPath, then posts the profile using the returned server path plus the
 * sex, birthday and username from the intent. One loading dialog spans both requests, and the
 * screen closes with result code 10000 once the profile is accepted.
 */
package com.school.mg.ui.login.userinfo;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.school.mg.R;
import com.school.mg.baseActivity.BaseActivity;
import com.school.mg.bean.InterestTagBean;
import com.school.mg.bean.UploadImageInfoBean;
import com.school.mg.bean.UploadUserInfoResultBean;
import com.school.mg.config.Const;
import com.school.mg.ui.login.adapter.UserInfoInterestTagAdapter;
import com.school.mg.utils.LoadingDialog;
import com.school.mg.utils.ToastUtils;
import com.school.mg.utils.http.HttpCallBack;
import com.school.mg.utils.http.MgRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddUserInfoInterestTagActivity extends BaseActivity {
    public static final String TAG = "AddUserInfoInterestTag";

    private Button submit = null;
    private View error_layout = null;

    /**
     * Copied from the launching intent and forwarded unchanged as the gender, birthday and
     * username profile fields.
     */
    private String sex = null;
    private String birthday = null;
    private String username = null;

    /**
     * Local file path of the portrait image to upload. In updateUserInfo a parameter with the same
     * name holds the server path instead and hides this field.
     */
    private String authorPath = null;
    /**
     * Stays null until the first successful topic load. The submit handler checks for null, and
     * the item click listener is only attached after this is set.
     */
    private UserInfoInterestTagAdapter userInfoInterestTagAdapter = null;

    private GridView interest_tag_grid = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user_info_interest_tag);

        this.sex = getIntent().getStringExtra("sex");
        this.birthday = getIntent().getStringExtra("birthday");
        this.username = getIntent().getStringExtra("username");
        this.authorPath = getIntent().getStringExtra("authorPath");

        interest_tag_grid = (GridView) findViewById(R.id.interest_tag_grid);
        submit = (Button) findViewById(R.id.submit);

        View backView = findViewById(R.id.header_back);
        error_layout = findViewById(R.id.error_layout);


        interest_tag_grid.setNumColumns(3);
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Counts the checked tags and builds a comma-terminated id list in a single pass
                // over the adapter's list.
                int tag_select_number = 0;
                String tag_ids = "";
                // Before the tags have loaded there is nothing checked.
                List<InterestTagBean.DataBean.ListBean> list = userInfoInterestTagAdapter == null
                        ? new ArrayList<InterestTagBean.DataBean.ListBean>() : userInfoInterestTagAdapter.getInterestTagList();
                for (InterestTagBean.DataBean.ListBean listBean : list) {
                    if (listBean.isCheck()) {
                        tag_select_number++;
                        tag_ids += listBean.getId() + ",";
                    }
                }

                // With fewer than three tags checked, a toast is shown and no request is sent.
                if (tag_select_number < 3) {
                    ToastUtils.show(AddUserInfoInterestTagActivity.this, "请至少选择3个兴趣爱好!");
                    return;
                }

                // 进行提交
                tag_ids = tag_ids.substring(0, tag_ids.length() - 1);

                // For checked ids 4, 9 and 12 the loop builds "4,9,12,"; the substring above drops
                // the final comma to give "4,9,12". At least three tags are checked here, so the
                // string is never empty when trimmed.
                uploadUserInfo(tag_ids);

            }
        });

        // Tapping the error layout reloads the topic list.
        error_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLoadInterestTagList();
            }
        });

        onLoadInterestTagList();
    }


    /**
     * 加载兴趣列表
     */
    public void onLoadInterestTagList() {
        // 显示LoadingDialog
        final LoadingDialog loadingDialog = new LoadingDialog(AddUserInfoInterestTagActivity.this);
        loadingDialog.setMessage("正在加载中").show();
        // Requests the first page of topics with recommend_state 1, six items per page.
        Map<String, String> params = new HashMap<>();
        params.put("recommend_state", "1");
        params.put("page", "1");
        params.put("page_size", "6");

        MgRequest.get("/topic", params, new HttpCallBack<InterestTagBean>(AddUserInfoInterestTagActivity.this, InterestTagBean.class) {
            @Override
            public void onFailure() {
                Log.i(TAG, "onFailure");
                // The dialog is closed on every outcome, so it never stays on screen after a
                // response or failure.
                if (loadingDialog != null) loadingDialog.cancel();
                ToastUtils.show(AddUserInfoInterestTagActivity.this, R.string.network_error);
            }

            @Override
            public void onSuccess(InterestTagBean interestTagBean) {
                if (loadingDialog != null) loadingDialog.cancel();
                // Only a code equal to Const.SUCCESS shows the grid; any other code shows the
                // error layout with the server message.
                if (interestTagBean.getCode() == Const.SUCCESS) {
                    // 获取数据进行展示

                    interest_tag_grid.setVisibility(View.VISIBLE);
                    error_layout.setVisibility(View.INVISIBLE);
                    // A fresh adapter is built from the returned list, so every tag starts in
                    // whatever check state the server list holds.
                    userInfoInterestTagAdapter = new UserInfoInterestTagAdapter(AddUserInfoInterestTagActivity.this, R.layout.item_interest_tag, interestTagBean.getData().getList());
                    interest_tag_grid.setAdapter(userInfoInterestTagAdapter);
                    // The click listener is attached only after the adapter exists, which is why
                    // onItemClick can use the adapter without a null check.
                    interest_tag_grid.setOnItemClickListener(onItemClickListener);
                } else {
                    interest_tag_grid.setVisibility(View.INVISIBLE);
                    error_layout.setVisibility(View.VISIBLE);
                    ToastUtils.show(AddUserInfoInterestTagActivity.this, interestTagBean.getMsg());
                }
            }
        });

    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // 判断 状态 是否是选择, =>>>  取消选择    选择
            if (userInfoInterestTagAdapter.getItem(i).isCheck()) {
                userInfoInterestTagAdapter.getItem(i).setCheck(false);
            } else {
                userInfoInterestTagAdapter.getItem(i).setCheck(true);
            }
            userInfoInterestTagAdapter.notifyDataSetChanged();
            // Recounts all checked tags after each tap rather than keeping a running total, so the
            // count cannot drift from the data.
            int tag_select_number = 0;
            List<InterestTagBean.DataBean.ListBean> list = userInfoInterestTagAdapter.getInterestTagList();
            for (InterestTagBean.DataBean.ListBean listBean : list) {
                if (listBean.isCheck()) {
                    tag_select_number++;
                }
            }
            submit.setText("已喜欢"+tag_select_number+"个，开始新星营之旅");
        }
    };


    /**
     * 上传头像后提交用户信息
     */
    public void uploadUserInfo(final String tagIds) {
        // 显示LoadingDialog
        final LoadingDialog loadingDialog = new LoadingDialog(AddUserInfoInterestTagActivity.this);
        // This dialog is not closed when the upload succeeds; it is passed to updateUserInfo,
        // which closes it when the profile request ends.
        loadingDialog.setMessage("正在发送中").show();

        // First step: upload the portrait file. Only a successful upload leads to the profile
        // post.
        MgRequest.postFile("/upload/uploadImage", authorPath, new HttpCallBack<UploadImageInfoBean>(AddUserInfoInterestTagActivity.this, UploadImageInfoBean.class) {
            @Override
            public void onFailure() {
                Log.i(TAG, "onFailure");
                if (loadingDialog != null) loadingDialog.cancel();
                ToastUtils.show(AddUserInfoInterestTagActivity.this, R.string.network_error);
            }

            @Override
            public void onSuccess(UploadImageInfoBean uploadImageInfoBean) {
                // A null parsed body is handled like a network error: the dialog closes and the
                // chain stops.
                if (uploadImageInfoBean == null) {
                    if (loadingDialog != null) loadingDialog.cancel();
                    ToastUtils.show(AddUserInfoInterestTagActivity.this, R.string.network_error);
                    return;
                }

                Log.i(TAG, uploadImageInfoBean.getCode() + "");
                Log.i(TAG, uploadImageInfoBean.getMsg());
                Log.i(TAG, uploadImageInfoBean.getData() + "");

                if (uploadImageInfoBean.getCode() == Const.SUCCESS) {
                    // Passes the server-side image path and the tag ids to the second request,
                    // which also takes over the open dialog.
                    updateUserInfo(uploadImageInfoBean.getData().getPath(), tagIds, loadingDialog);
                } else {
                    if (loadingDialog != null) loadingDialog.cancel();
                    ToastUtils.show(AddUserInfoInterestTagActivity.this, uploadImageInfoBean.getMsg());
                }
            }
        });
    }


    /**
     * 提交用户资料
     */
    public void updateUserInfo(String authorPath, String tagIds, final LoadingDialog loadingDialog) {
        // 上传用户信息
        Map<String, String> params = new HashMap<>();
        // The profile fields are sent as strings. gender is whatever string the previous screen
        // put in "sex", and description is always sent empty.
        params.put("gender", sex);
        params.put("birthday", birthday);
        params.put("username", username);
        // The path returned by the upload, not the local file path.
        params.put("portrait", authorPath);
        params.put("topic", tagIds);
        params.put("description", "");

        MgRequest.post("/user/profile", params, new HttpCallBack<UploadUserInfoResultBean>(AddUserInfoInterestTagActivity.this, UploadUserInfoResultBean.class) {
            @Override
            public void onFailure() {
                Log.i(TAG, "onFailure");
                if (loadingDialog != null) loadingDialog.cancel();
                ToastUtils.show(AddUserInfoInterestTagActivity.this, R.string.network_error);
            }

            @Override
            public void onSuccess(UploadUserInfoResultBean uploadUserInfoResultBean) {
                // The dialog is closed first, before any branch, so every response path ends with
                // it dismissed.
                if (loadingDialog != null) loadingDialog.cancel();
                if (uploadUserInfoResultBean == null) {
                    ToastUtils.show(AddUserInfoInterestTagActivity.this, R.string.network_error);
                    return;
                }
                Log.i(TAG, uploadUserInfoResultBean.getCode() + "");
                Log.i(TAG, uploadUserInfoResultBean.getMsg());
                Log.i(TAG, uploadUserInfoResultBean.getData() + "");

                if (uploadUserInfoResultBean.getCode() == Const.SUCCESS) {
                    ToastUtils.show(AddUserInfoInterestTagActivity.this, "用户资料提交成功!");
                    // Result code 10000 marks the completed profile; AddUserInfoSexActivity
                    // finishes when it receives a result with this code.
                    setResult(10000);
                    finish();
                } else {
                    // On a rejected profile the screen stays open with its checks kept. Submitting
                    // again uploads the image again before posting.
                    ToastUtils.show(AddUserInfoInterestTagActivity.this, uploadUserInfoResultBean.getMsg());
                }
            }
        });
    }
}
