package com.school.mg;

import android.app.Application;

import com.school.mg.utils.GuidePageUtils;
import com.school.mg.utils.IsUserAgreeUtils;
import com.school.mg.utils.LoginUserInfoUtils;
import com.school.mg.utils.SearchKeywordUtils;
import com.school.mg.utils.http.MgRequest;
import com.school.mg.utils.sts.StsUtils;

public class MgApplication extends Application {

    /**
     * The token every request sends in its "token" header; empty or null before login.
     */
    private static String token = null;

    @Override
    public void onCreate() {
        super.onCreate();
        MgRequest.newInstance(this);
        LoginUserInfoUtils.newInstance(this);
        GuidePageUtils.newInstance(this);
        IsUserAgreeUtils.newInstance(this);
        SearchKeywordUtils.newInstance(this);
        StsUtils.newInstance(this);
        // A user who logged in before stays logged in after a restart.
        token = LoginUserInfoUtils.getToken();
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        MgApplication.token = token;
    }
}
