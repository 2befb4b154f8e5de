/*
 * Drives the login screens under Robolectric against the API server from AppRunner.server(),
 * checking what the app stores and which screen it starts next. Each test opens activities through
 * open(), which records their controllers so tearDown() can take them through the rest of their
 * lifecycle. The static helpers next(), click(), type() and answerWithImage() are also called from
 * MeTabTest, so changing them changes both classes. SMS codes are never guessed: a test clicks
 * send, idles, then reads the code the server holds for that phone. WeChat login is played through
 * the WeChat SDK's own message path into WXEntryActivity.
 */
package com.school.mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;


import com.hyphenate.chat.EMClient;
import com.school.mg.bean.InterestTagBean;
import com.school.mg.config.Config;
import com.school.mg.ui.WebActivity;
import com.school.mg.ui.home.MainActivity;
import com.school.mg.ui.login.LoginActivity;
import com.school.mg.ui.login.WxBindMobileActivity;
import com.school.mg.ui.login.adapter.UserInfoInterestTagAdapter;
import com.school.mg.ui.login.userinfo.AddUserInfoAuthorActivity;
import com.school.mg.ui.login.userinfo.AddUserInfoInterestTagActivity;
import com.school.mg.ui.login.userinfo.AddUserInfoSexActivity;
import com.school.mg.ui.my.accountinfo.AccountInfoActivity;
import com.school.mg.utils.FileUtils;
import com.school.mg.utils.GsonUtils;
import com.school.mg.utils.GuidePageUtils;
import com.school.mg.utils.IsUserAgreeUtils;
import com.school.mg.utils.LoginUserInfoUtils;
import com.school.mg.wxapi.WXEntryActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import mgapi.ApiServer;

/**
 * Login by SMS code and by WeChat, binding a phone, the new-user wizard, and the rules they rest
 * on (routing by is_binding / is_login, the token saved only after the IM login).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Controllers of every activity opened in a test, in opening order, including launchers built
     * directly in a test. tearDown walks this list, so an activity built without being added here
     * is never torn down.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void freshFileProvider() {
        // Runs before each test, ahead of any activity creation, since several tests write image
        // files that screens later read back.
        AppRunner.freshFileProvider();
    }

    @After
    public void tearDown() {
        // Every recorded controller goes through pause, stop and destroy, even when its activity
        // already called finish() itself, so no screen stays created into the next test.
        for (ActivityController<?> c : controllers) c.pause().stop().destroy();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the returned activity has
        // its views attached and can take clicks at once.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        return c.get();
    }

    /** The newest started screen of this type; the screens started before it are passed over. */
    static Intent next(Activity from, Class<?> type) {
        // Drains the whole started-activity queue of from and keeps the last intent whose explicit
        // component class matches. Intents without a component are skipped. Because the queue is
        // emptied, later calls see only starts made after this one. For example, if a click
        // started WebActivity and then LoginActivity, next(a, LoginActivity.class) returns the
        // second and both are gone from the queue.
        Intent found = null, intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) found = intent;
        }
        // Fails the test when no queued start matched, naming the class that was expected.
        assertNotNull(type.getName() + " not started", found);
        return found;
    }

    /** Clicks the shown view whose text is this. */
    static boolean click(View view, String text) {
        // Depth-first search in child order. The first TextView (buttons included, as subclasses)
        // whose whole text equals the target is clicked and its performClick result returned. A
        // match without a click listener returns false, so the search goes on to later views.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view.performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * setText fires the screen's text watchers as typing would. The view under id must be an
     * EditText or the cast fails.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Asks for a code, types the one the replacement made, ticks the agreement and logs in. */
    private static void smsLogin(LoginActivity login, String phone) {
        type(login, R.id.mobile, phone);
        login.findViewById(R.id.send_msg_btn).performClick();
        // Idles so the send request has been answered before the code is read from the server for
        // this phone.
        AppRunner.idle();
        type(login, R.id.msg_code, AppRunner.server().smsCode(phone));
        // The agreement must be ticked, or the login click only shows a toast, as
        // loginChecksAndAWrongCode checks.
        login.findViewById(R.id.user_agreement).performClick();
        login.findViewById(R.id.login).performClick();
        AppRunner.idle();
    }

    /** Answers the camera or crop request as those apps do: an image written where the request asked. */
    static void answerWithImage(Activity a, Intent request) throws IOException {
        // Only the last path segment of the request's EXTRA_OUTPUT Uri is used, and the file goes
        // under FileUtils.getRootPath(). The request must therefore point at a file by name in
        // that directory.
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(new File(FileUtils.getRootPath(), output.getLastPathSegment()))) {
            // A blank 40x40 bitmap written as JPEG at quality 90 gives the screen a readable image
            // at the asked location.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data intent, so the screen has to read the image from the output
        // location it asked for.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, null);
    }

    /** Sends the WeChat request, then answers it as the WeChat app does, into WXEntryActivity. */
    private WXEntryActivity wechatAnswers(LoginActivity login, String code) {
        login.findViewById(R.id.weixin_btn).performClick();
        // Takes the first queued start, which must be the WeChat request made by the click. Its
        // package, command type and scope are then checked.
        Intent request = shadowOf(login).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        assertEquals(ConstantsAPI.COMMAND_SENDAUTH, request.getIntExtra("_wxapi_command_type", 0));
        assertEquals("snsapi_userinfo", request.getStringExtra("_wxapi_sendauth_req_scope"));

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        // The state is copied from the request so the answer matches what the screen sent.
        resp.state = request.getStringExtra("_wxapi_sendauth_req_state");
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The token key and message value come from ConstantsAPI and are added next to the
        // response fields, with the app id in content. This gives the answer the shape the SDK's
        // send path carries.
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.school.mg";
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=" + Config.WX_APPID;
        // MMessageActV2.send starts the target package from the application context. That is why
        // the answer is taken from the application's queue and not from the login screen's.
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        WXEntryActivity entry = open(WXEntryActivity.class, answer);
        // WXEntryActivity finishes during setup, handing the code on. The idle then lets the login
        // requests that follow it complete.
        assertTrue(entry.isFinishing());
        AppRunner.idle();
        return entry;
    }

    @Test
    public void smsLoginFromTheMeTabSavesTokenAndProfileAndReturns() {
        AppRunner.server();
        // Marking consent and guide as seen keeps the first-start dialog and guide pager from
        // covering the Me tab.
        IsUserAgreeUtils.saveShowUserAgree();
        GuidePageUtils.saveShowGuide();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(main);
        main.get().findViewById(R.id.tab_my).performClick();
        main.get().findViewById(R.id.my_fans_btn).performClick();
        // Logged out, the fans button starts LoginActivity. next() takes that intent so the login
        // screen opens as the Me tab started it.
        LoginActivity login = open(LoginActivity.class, next(main.get(), LoginActivity.class));

        type(login, R.id.mobile, "13800000002");
        login.findViewById(R.id.send_msg_btn).performClick();
        AppRunner.idle();
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
        // After a sent code the send button is disabled and shows a countdown label.
        TextView send = login.findViewById(R.id.send_msg_btn);
        assertFalse(send.isEnabled());
        assertTrue(send.getText().toString().startsWith("剩余"));
        String code = AppRunner.server().smsCode("13800000002");
        type(login, R.id.msg_code, code);
        login.findViewById(R.id.user_agreement).performClick();
        login.findViewById(R.id.login).performClick();
        AppRunner.idle();

        assertTrue(login.isFinishing());
        // No captured log line may hold both the sms_code key and this code's value. This checks
        // that the login request's code is never logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, String.valueOf(item.msg).contains("sms_code") && String.valueOf(item.msg).contains(code));
        }
        // The IM user is the server's user id with an mg_ prefix. For this phone that is u1002.
        assertEquals("mg_u1002", EMClient.getInstance().getCurrentUser());
        // The in-memory token and the stored token must agree after login.
        assertEquals(MgApplication.getToken(), LoginUserInfoUtils.getToken());
        assertEquals("王老师", LoginUserInfoUtils.getUserInfo().getUsername());

        // Pausing and resuming the launcher makes the Me tab read the saved user again. The
        // profile name then shows without a restart.
        main.pause().resume();
        AppRunner.idle();
        assertTrue(AppRunner.visibleTexts(main.get()).contains("王老师"));
    }

    @Test
    public void loginChecksAndAWrongCode() {
        AppRunner.server();
        LoginActivity login = open(LoginActivity.class, new Intent());
        // Ten digits: both send and login reject the number before any request is made.
        type(login, R.id.mobile, "1380000000");
        login.findViewById(R.id.send_msg_btn).performClick();
        assertEquals("请输入11位手机号!", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入11位手机号!", ShadowToast.getTextOfLatestToast());
        type(login, R.id.mobile, "13800000003");
        // A five-digit code is refused before the agreement is checked. With six digits, the
        // agreement check is reached next.
        type(login, R.id.msg_code, "12345");
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入6位验证码!", ShadowToast.getTextOfLatestToast());
        type(login, R.id.msg_code, "123456");
        login.findViewById(R.id.login).performClick();
        assertEquals("请勾选用户服务协议!", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.send_msg_btn).performClick();
        AppRunner.idle();
        String right = AppRunner.server().smsCode("13800000003");
        // Picks a six-digit code that surely differs from the real one. If the real code is 000000
        // it types 111111; otherwise it types 000000.
        type(login, R.id.msg_code, right.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.user_agreement).performClick();
        login.findViewById(R.id.login).performClick();
        AppRunner.idle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // The store reports an empty string, not null, when no token is saved.
        assertEquals("", LoginUserInfoUtils.getToken());
    }

    @Test
    public void userAgreementOpensItsPage() {
        AppRunner.server();
        LoginActivity login = open(LoginActivity.class, new Intent());
        login.findViewById(R.id.user_agreement_btn).performClick();
        assertEquals(Config.USER_AGREEMENT_URL, next(login, WebActivity.class).getStringExtra("url"));
    }

    @Test
    public void wechatLoginOfAUserWithoutPhoneGoesOnToBindOneThenTheWizard() {
        ApiServer server = AppRunner.server();
        LoginActivity login = open(LoginActivity.class, new Intent());
        // For this code the server answers with a user that has no phone bound. After the IM login
        // the screen goes on to binding.
        wechatAnswers(login, "wxcode-bind-1");

        assertTrue(login.isFinishing());
        // The IM user comes from the saved profile's external id with the mg_ prefix. The token is
        // already stored before any phone is bound.
        assertEquals("mg_" + LoginUserInfoUtils.getUserInfo().getExternalId(), EMClient.getInstance().getCurrentUser());
        assertFalse(LoginUserInfoUtils.getToken().isEmpty());
        Intent bindIntent = next(login, WxBindMobileActivity.class);
        // The extra is read with a default of true, so a false result shows the login flow passed
        // isLogin as false.
        assertFalse(bindIntent.getBooleanExtra("isLogin", true));

        WxBindMobileActivity bind = open(WxBindMobileActivity.class, bindIntent);
        type(bind, R.id.new_mobile_et, "13911110001");
        bind.findViewById(R.id.send_sms_btn).performClick();
        AppRunner.idle();
        assertFalse(bind.findViewById(R.id.send_sms_btn).isEnabled());
        type(bind, R.id.msg_code_et, server.smsCode("13911110001"));
        bind.findViewById(R.id.submit_btn).performClick();
        AppRunner.idle();
        assertEquals("手机号绑定成功", ShadowToast.getTextOfLatestToast());
        // On success the bind screen sets RESULT_OK. Reached from login, it also starts the first
        // wizard step.
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        next(bind, AddUserInfoSexActivity.class);
        // The server records the WeChat link on the new phone's user as the code with a wx_
        // prefix.
        assertEquals("wx_wxcode-bind-1", server.user("13911110001").get("wx").getAsString());
    }

    @Test
    public void bindAPhoneFromAccountInfo() {
        ApiServer server = AppRunner.server();
        LoginActivity login = open(LoginActivity.class, new Intent());
        wechatAnswers(login, "wxcode-bind-2");
        AppRunner.idle();
        AccountInfoActivity info = open(AccountInfoActivity.class, new Intent());
        // The WeChat user has no phone yet, so the bind row is shown.
        assertTrue(info.findViewById(R.id.user_bind_mobile_layout).isShown());
        info.findViewById(R.id.user_bind_mobile_layout).performClick();
        Intent bindIntent = next(info, WxBindMobileActivity.class);

        WxBindMobileActivity bind = open(WxBindMobileActivity.class, bindIntent);
        // Nine digits are refused on submit; the phone length is checked before the code.
        type(bind, R.id.new_mobile_et, "139111100");
        bind.findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入11位手机号!", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.new_mobile_et, "13911110002");
        type(bind, R.id.msg_code_et, "1234");
        bind.findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入6位验证码!", ShadowToast.getTextOfLatestToast());
        bind.findViewById(R.id.send_sms_btn).performClick();
        AppRunner.idle();
        type(bind, R.id.msg_code_et, server.smsCode("13911110002"));
        bind.findViewById(R.id.submit_btn).performClick();
        AppRunner.idle();
        assertTrue(bind.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());

        // Robolectric does not deliver the bind screen's result by itself. receiveResult hands
        // RESULT_OK to AccountInfoActivity with the intent it started. The screen then shows the
        // new phone and the phone row.
        shadowOf(info).receiveResult(bindIntent, Activity.RESULT_OK, null);
        AppRunner.idle();
        assertEquals("13911110002", LoginUserInfoUtils.getUserInfo().getCellphone());
        assertTrue(info.findViewById(R.id.user_mobile_layout).isShown());
    }

    @Test
    public void newUserIsLedThroughTheWizardAndItsProfilePosted() throws Exception {
        ApiServer server = AppRunner.server();
        LoginActivity login = open(LoginActivity.class, new Intent());
        // This phone is new to the server. Login therefore leads into the profile wizard instead
        // of just closing.
        smsLogin(login, "13911110003");
        assertTrue(login.isFinishing());
        AddUserInfoSexActivity sex = open(AddUserInfoSexActivity.class, next(login, AddUserInfoSexActivity.class));

        sex.findViewById(R.id.next).performClick();
        assertEquals("请选择出生年月!", ShadowToast.getTextOfLatestToast());
        sex.findViewById(R.id.girl_layout).performClick();
        sex.findViewById(R.id.birthday_btn).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so updateDate(2015, 5, 1) is June 1. The screen passes
        // that on unpadded as 2015-6-1.
        picker.updateDate(2015, 5, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle(0);
        sex.findViewById(R.id.next).performClick();
        Intent authorIntent = next(sex, AddUserInfoAuthorActivity.class);
        // Choosing girl_layout passes sex as "2".
        assertEquals("2", authorIntent.getStringExtra("sex"));
        assertEquals("2015-6-1", authorIntent.getStringExtra("birthday"));

        AddUserInfoAuthorActivity author = open(AddUserInfoAuthorActivity.class, authorIntent);
        author.findViewById(R.id.next).performClick();
        assertEquals("请输入姓名!", ShadowToast.getTextOfLatestToast());
        type(author, R.id.username, "小新");
        author.findViewById(R.id.next).performClick();
        assertEquals("请选择头像!", ShadowToast.getTextOfLatestToast());
        // Permissions are granted before the cover click so the chooser dialog's gallery entry can
        // start the pick.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        author.findViewById(R.id.upload_author_cover).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(author).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked content Uri leads the screen to start a crop. answerWithImage writes the
        // crop's output file and returns RESULT_OK.
        shadowOf(author).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(author).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        answerWithImage(author, crop);
        author.findViewById(R.id.next).performClick();
        Intent tagIntent = next(author, AddUserInfoInterestTagActivity.class);
        assertEquals("小新", tagIntent.getStringExtra("username"));

        AddUserInfoInterestTagActivity tags = open(AddUserInfoInterestTagActivity.class, tagIntent);
        AppRunner.idle();
        GridView grid = tags.findViewById(R.id.interest_tag_grid);
        // At least three tags must load, or the three-tag minimum could not be reached.
        assertTrue(grid.getAdapter().getCount() >= 3);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 0);
        tags.findViewById(R.id.submit).performClick();
        // Two selections are refused. The third changes the submit label to the counted prompt
        // checked below.
        assertEquals("请至少选择3个兴趣爱好!", ShadowToast.getTextOfLatestToast());
        grid.performItemClick(null, 2, 0);
        assertEquals("已喜欢3个，开始新星营之旅", ((TextView) tags.findViewById(R.id.submit)).getText().toString());
        tags.findViewById(R.id.submit).performClick();
        AppRunner.idle(1500);
        assertEquals("用户资料提交成功!", ShadowToast.getTextOfLatestToast());
        // The tag step finishes with result code 10000 after a successful profile post.
        assertEquals(10000, shadowOf(tags).getResultCode());
        assertTrue(tags.isFinishing());

        // Results are delivered by hand in reverse order: tags to author, then author to sex. Each
        // step that receives 10000 passes it on and finishes, closing the whole chain.
        shadowOf(author).receiveResult(tagIntent, 10000, null);
        assertEquals(10000, shadowOf(author).getResultCode());
        assertTrue(author.isFinishing());
        shadowOf(sex).receiveResult(authorIntent, 10000, null);
        assertTrue(sex.isFinishing());

        com.google.gson.JsonObject user = server.user("13911110003");
        assertEquals("小新", user.get("username").getAsString());
        assertEquals("2015-6-1", user.get("birthday").getAsString());
        assertEquals("2", user.get("gender").getAsString());
        // The portrait is the uploaded file's URL on the server. After the profile post, the user
        // no longer carries the newUser flag.
        assertTrue(user.get("portrait").getAsString().contains("/files/up"));
        assertFalse(user.has("newUser"));
    }

    @Test
    public void leavingLoginKeepsTheAppUsableLoggedOut() {
        AppRunner.server();
        IsUserAgreeUtils.saveShowUserAgree();
        GuidePageUtils.saveShowGuide();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(main);
        // Gives the launcher's start-up requests a second of idle time before the tab is used.
        AppRunner.idle(1000);
        main.get().findViewById(R.id.tab_my).performClick();
        main.get().findViewById(R.id.my_work_btn).performClick();
        LoginActivity login = open(LoginActivity.class, next(main.get(), LoginActivity.class));
        // The header back button finishes login without logging in.
        login.findViewById(R.id.header_back).performClick();
        assertTrue(login.isFinishing());

        main.pause().resume();
        // Back on the Me tab, the logged-out layout shows. Home still loads its feed and settings
        // still open.
        assertTrue(main.get().findViewById(R.id.login_user_info_layout).isShown());
        main.get().findViewById(R.id.tab_home).performClick();
        AppRunner.idle();
        assertTrue(AppRunner.visibleTexts(main.get()).contains("少儿中国舞基本功示范"));
        main.get().findViewById(R.id.setter_btn).performClick();
        next(main.get(), com.school.mg.ui.my.setter.SetterActivity.class);
    }

    @Test
    public void tokenIsSavedOnlyAfterTheImLoginAndANotLoggedInAnswerClearsTheUser() {
        ApiServer server = AppRunner.server();
        LoginActivity first = open(LoginActivity.class, new Intent());
        smsLogin(first, "13911110004");
        // Clears the local user and IM session left by the first login so the second login starts
        // logged out.
        LoginUserInfoUtils.clearUserInfo();
        EMClient.getInstance().logout(true, null);
        // Setting this user's im property to empty on the server is how the test makes the second
        // IM login fail.
        server.user("13911110004").addProperty("im", "");

        LoginActivity login = open(LoginActivity.class, new Intent());
        smsLogin(login, "13911110004");
        // With the IM step failed, the screen shows the network error and stays open. Neither the
        // stored nor the in-memory token is set.
        assertEquals(login.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals("", LoginUserInfoUtils.getToken());
        assertNull(MgApplication.getToken());

        AppRunner.login("13800000006");
        // Replaces the saved token with one the server rejects, while the saved user stays.
        LoginUserInfoUtils.saveToken("expired-token", "0");
        AccountInfoActivity info = open(AccountInfoActivity.class, new Intent());
        info.findViewById(R.id.user_sex_layout).performClick();
        // Confirming the sex sheet sends an update with the rejected token. The not-logged-in
        // answer clears the user and token and starts LoginActivity.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        AppRunner.idle();
        assertNull(LoginUserInfoUtils.getUserInfo());
        assertEquals("", LoginUserInfoUtils.getToken());
        next(info, LoginActivity.class);
    }

    @Test
    public void interestTagsThatDidNotLoadOrWereReplacedCountRight() {
        AppRunner.server();
        // Every request through this proxy gets code 50000, so the tag list never loads.
        HttpServer failing = AppRunner.proxy((path, answer) -> "{\"code\":50000,\"msg\":\"服务器错误\"}");
        try {
            AddUserInfoInterestTagActivity tags = open(AddUserInfoInterestTagActivity.class, new Intent());
            AppRunner.idle();
            tags.findViewById(R.id.submit).performClick();
            // With no tags loaded, submit still gives the three-tag minimum toast.
            assertEquals("请至少选择3个兴趣爱好!", ShadowToast.getTextOfLatestToast());
        } finally {
            failing.stop(0);
            // Runs even when an assertion fails, so the proxy is stopped and AppRunner.server() is
            // called again before the adapter check.
            AppRunner.server();
        }

        Activity activity = open(Activity.class, new Intent());
        InterestTagBean bean = GsonUtils.fromJson("{code:20000,data:{list:[{name:'舞蹈'},{name:'钢琴'},{name:'书法'}]}}", InterestTagBean.class);
        UserInfoInterestTagAdapter adapter = new UserInfoInterestTagAdapter(activity, R.layout.item_interest_tag, bean.getData().getList());
        // setInterestTagList replaces the list the adapter counts. After subList(1, 2) only the
        // second of three tags remains, so the count is 1 and item 0 is that tag.
        adapter.setInterestTagList(bean.getData().getList().subList(1, 2));
        adapter.notifyDataSetChanged();
        assertEquals(1, adapter.getCount());
        assertEquals("钢琴", adapter.getItem(0).getName());
    }
}
