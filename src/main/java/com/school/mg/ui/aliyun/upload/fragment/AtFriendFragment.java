/*
 * Lists the users the current user follows, paged through BaseInitFragment, so that one can be
 * picked. Picking a row ends the hosting activity with the chosen user's name and id as its
 * result.
 */
package com.school.mg.ui.aliyun.upload.fragment;

import android.app.Activity;
import android.content.Intent;
import android.util.ArrayMap;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.school.mg.baseActivity.BaseActivity;
import com.school.mg.bean.FriendBean;
import com.school.mg.config.Const;
import com.school.mg.ui.aliyun.upload.adapter.AtFriendListAdapter;
import com.school.mg.utils.http.ListViewCallBack;
import com.school.mg.utils.http.MgRequest;

import java.util.Map;

public class AtFriendFragment extends BaseInitFragment implements AtFriendListAdapter.IAtFriendItemClickListener {

    public static AtFriendFragment newInstance() {

        AtFriendFragment fragment = new AtFriendFragment();

        return fragment;

    }


    @Override
    public RecyclerView.Adapter getAdapter() {

        // Returns a new adapter on each call. The base class calls this while building the view
        // and then keeps the result as both list adapter and data sink.
        return new AtFriendListAdapter(mContext,this);
    }

    @Override
    public void onLoadData(int page, ListViewCallBack back) {

        // Asks the fans-to-follow endpoint for the given page, with mold set to "follow" and the
        // shared page size.
        Map<String, String> paramMap = new ArrayMap<>();
        paramMap.put("page", String.valueOf(page));
        paramMap.put("page_size", Const.PAGE_SIZE);
        paramMap.put("mold","follow");
        MgRequest.get("/user/fansToFollow", paramMap, back);

    }

    @Override
    public void toItemClick(FriendBean bean) {

        Log.i("test","data:"+bean.getUsername()+" "+bean.getExternal_id());

        // getActivity is null once the fragment is detached, and then the tap is ignored. The host
        // must be a BaseActivity, or the cast throws. Callers read the extras "name" (username)
        // and "uid" (external id).
        if (getActivity()!=null) {

            Intent intent = new Intent();
            intent.putExtra("name",bean.getUsername());
            intent.putExtra("uid",bean.getExternal_id());
            ((BaseActivity)getActivity()).setResult(Activity.RESULT_OK,intent);
            ((BaseActivity)getActivity()).finish();

        }

    }

    @Override
    public String getName() {
        return "AtFriendFragment";
    }
}
