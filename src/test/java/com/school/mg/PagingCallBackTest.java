/*
 * Pins down how the list callbacks turn one parsed ListBaseBean answer into refresh or load-more
 * hooks, when paging stops, and what a not-logged-in code does. Recorder subclasses
 * ListHttpCallBack and turns every hook into a tagged string in call order, so each test compares
 * the whole sequence that fromData produced. isFirst selects refresh hooks (true) or load-more
 * hooks (false), and a fresh Recorder is made for each answer. The not-logged-in tests also check
 * that the saved token is emptied and that LoginActivity is started from the activity. The last
 * test checks that ListViewCallBack hides and then shows the refresh layout.
 */
package com.school.mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.school.mg.bean.BaseBean;
import com.school.mg.bean.ListBaseBean;
import com.school.mg.ui.login.LoginActivity;
import com.school.mg.utils.GsonUtils;
import com.school.mg.utils.LoginUserInfoUtils;
import com.school.mg.utils.http.HttpCallBack;
import com.school.mg.utils.http.ListHttpCallBack;
import com.school.mg.utils.http.ListViewCallBack;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules every list screen rests on: how a page of ListBaseBean becomes a refresh or a
 * load-more, when paging stops, and what a not-logged-in answer does.
 */
@RunWith(RobolectricTestRunner.class)
public class PagingCallBackTest {

    private Activity activity;

    /**
     * Every overridden hook only appends a tag plus its argument, so both the order and the number
     * of calls fromData makes are visible in calls.
     */
    static class Recorder extends ListHttpCallBack<String> {
        final List<String> calls = new ArrayList<>();

        Recorder(Context context, boolean isFirst) {
            // The anonymous TypeToken subclass keeps the generic type ListBaseBean<String> at
            // runtime, which a plain Class object cannot express for Gson.
            super(context, isFirst, new TypeToken<ListBaseBean<String>>() {
            });
        }

        /**
         * Skips the network: the JSON is parsed with the same generic type and the resulting bean
         * goes straight into fromData, which is where the hooks are called from.
         */
        void feed(String json) {
            fromData(GsonUtils.fromJson(json, new TypeToken<ListBaseBean<String>>() {
            }.getType()));
        }

        @Override
        public void isEnableLoadMore(boolean enable) {
            calls.add("loadMore:" + enable);
        }

        @Override
        public void onPageChange(int page) {
            calls.add("page:" + page);
        }

        @Override
        public void refreshFail(int code, String msg) {
            calls.add("refreshFail:" + code);
        }

        @Override
        public void refreshSuccess(List<String> list) {
            calls.add("refresh:" + list);
        }

        @Override
        public void loadMoreSuccess(List<String> list) {
            calls.add("more:" + list);
        }

        @Override
        public void loadMoreFail(int code, String msg) {
            calls.add("moreFail:" + code);
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * A new Recorder for every answer keeps isFirst and the recorded calls from carrying over
     * between the two answers of one test.
     */
    private List<String> feed(boolean isFirst, String json) {
        Recorder recorder = new Recorder(activity, isFirst);
        recorder.feed(json);
        return recorder.calls;
    }

    @Test
    public void fullPageKeepsPagingAndShortPageEndsIt() {
        // Page 1 holds 2 of a total of 3 with pageSize 2, so more remain and load-more stays on.
        // Page 2 brings the count to 3 of 3 with a list shorter than pageSize, so load-more is
        // switched off. In both cases the list hook comes first, then the page number.
        assertEquals(Arrays.asList("refresh:[a, b]", "page:1", "loadMore:true"),
                feed(true, "{code:20000,data:{list:[a,b],page:1,pageSize:2,total:3}}"));
        assertEquals(Arrays.asList("more:[c]", "page:2", "loadMore:false"),
                feed(false, "{code:20000,data:{list:[c],page:2,pageSize:2,total:3}}"));
    }

    @Test
    public void emptyPagesAndServerErrorsAreNoData() {
        // An empty first page is reported as a refresh failure with NO_DATA before load-more is
        // turned off, while an empty later page turns load-more off first and then reports the
        // load-more failure; the asserted lists fix both orders.
        assertEquals(Arrays.asList("refreshFail:" + ListHttpCallBack.NO_DATA, "loadMore:false"),
                feed(true, "{code:20000,data:{list:[],page:1,pageSize:10,total:0}}"));
        assertEquals(Arrays.asList("loadMore:false", "moreFail:" + ListHttpCallBack.NO_DATA),
                feed(false, "{code:20000,data:{list:[],page:3,pageSize:10,total:20}}"));
        // A non-success code with no data is handled like an empty first page, as NO_DATA rather
        // than as a network error.
        assertEquals(Arrays.asList("refreshFail:" + ListHttpCallBack.NO_DATA, "loadMore:false"),
                feed(true, "{code:40001,msg:'失败'}"));
        // Text that is not JSON reaches fromData as whatever GsonUtils returns for it, and only
        // NET_ERROR is recorded, with no change to load-more.
        assertEquals(Arrays.asList("refreshFail:" + ListHttpCallBack.NET_ERROR), feed(true, "not json"));
    }

    @Test
    public void notLoggedInClearsTheUserAndOpensLogin() {
        // A token is saved first so that its clearing by the not-logged-in answer can be observed.
        LoginUserInfoUtils.saveToken("old", "0");
        assertEquals(Arrays.asList("refreshFail:" + ListHttpCallBack.NO_LOGIN, "loadMore:false"),
                feed(true, "{code:40000,msg:'请先登录'}"));
        assertEquals("", LoginUserInfoUtils.getToken());
        // Robolectric's shadow records startActivity calls, so the login launch is checked without
        // the login screen actually running.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void singleAnswerNotLoggedInStillReachesOnSuccess() {
        LoginUserInfoUtils.saveToken("old", "0");
        List<Boolean> seen = new ArrayList<>();
        // For a single-object HttpCallBack, the not-logged-in answer still reaches onSuccess with
        // a bean whose isSuccess is false, and it also clears the token and opens login;
        // subclasses must check isSuccess themselves.
        HttpCallBack<BaseBean> callBack = new HttpCallBack<BaseBean>(activity, BaseBean.class) {
            @Override
            public void onSuccess(BaseBean bean) {
                seen.add(bean.isSuccess());
            }

            @Override
            public void onFailure() {
            }
        };
        callBack.handleSuccess(GsonUtils.fromJson("{code:40000}", BaseBean.class));
        assertEquals(Arrays.asList(false), seen);
        assertEquals("", LoginUserInfoUtils.getToken());
        assertTrue(shadowOf(activity).getNextStartedActivity().getComponent().getClassName().endsWith("LoginActivity"));
    }

    @Test
    public void aRefreshThatSucceedsAfterAFailureShowsTheListAgain() {
        // ListViewCallBack hides the refresh layout on a failed refresh. A later successful
        // refresh must make it VISIBLE again, or the list would stay hidden after a retry.
        SmartRefreshLayout layout = new SmartRefreshLayout(activity);
        ListViewCallBack<String> callBack = new ListViewCallBack<String>(activity, true, new TypeToken<ListBaseBean<String>>() {
        });
        callBack.setSmartRefreshLayout(layout);
        callBack.refreshFail(ListHttpCallBack.NET_ERROR, "网络异常");
        assertEquals(View.GONE, layout.getVisibility());
        callBack.refreshSuccess(Arrays.asList("a"));
        assertEquals(View.VISIBLE, layout.getVisibility());
    }
}
