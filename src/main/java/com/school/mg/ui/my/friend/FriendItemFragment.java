/*
 * Supplies pages to the friend list base for one of two lists, chosen by the "mold" string given
 * to newInstance. Each page request goes to /user/fansToFollow with the page number, the shared
 * page size and that mold.
 */
package com.school.mg.ui.my.friend;

import android.os.Bundle;
import android.util.ArrayMap;

import com.school.mg.config.Const;
import com.school.mg.utils.http.ListViewCallBack;
import com.school.mg.utils.http.MgRequest;

import java.util.Map;

public class FriendItemFragment extends BaseFriendItemFragment {

    private String mold = null;

    /**
     * Creates a fragment for one list; the activity in this code passes "follow" or "fans".
     */
    public static FriendItemFragment newInstance(String mold) {
        FriendItemFragment friendItemFragment = new FriendItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mold", mold);
        friendItemFragment.setArguments(bundle);
        return friendItemFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read back from the arguments, which the system keeps when it recreates the fragment.
        mold = getArguments().getString("mold");
    }

    @Override
    public void onLoadData(int pageNo, ListViewCallBack listViewCallBack) {
        Map<String, String> map = new ArrayMap<>();
        map.put("page", String.valueOf(pageNo));
        map.put("page_size", Const.PAGE_SIZE);
        map.put("mold", mold);
        MgRequest.get("/user/fansToFollow", map, listViewCallBack);
    }

    @Override
    public String getName() {
        return "FriendItemFragment";
    }
}
