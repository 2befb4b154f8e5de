/*
 * Fetches invited-family info via a GET to /family with no parameters and hands the result to the
 * given callback.
 */
package com.school.mg.ui.invitefriend.viewmodel;

import com.school.mg.utils.http.HttpCallBack;
import com.school.mg.utils.http.MgRequest;

public class InvitefriendViewModel {
    /**
     * 获取邀请家人个人信息
     */
    public void getInviteFriendInfo(HttpCallBack callBack) {
        MgRequest.get("/family", null, callBack);
    }
}
