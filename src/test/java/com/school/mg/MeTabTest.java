/*
 * Exercises the Me tab, settings, account info and about screens, starting from the launcher. It
 * runs against AppRunner's API server and, in one test, a local probe server. Activities open
 * through open() or follow(), and all controllers are torn down after each test. Logged-in state
 * comes from AppRunner.login(phone) for preset users, or from ownUser() for phones these tests
 * create. Edits to profile or phone therefore do not touch users other tests read. started()
 * drains the start queue; calling it before a click discards older starts, so only that click's
 * starts are compared.
 */
package com.school.mg;

import static java.nio.charset.StandardCharsets.UTF_8;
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
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.mg.easeim.DemoHelper;
import com.mg.easeim.section.me.activity.CommonSettingsActivity;
import com.mg.easeim.section.me.activity.MessageReceiveSetActivity;
import com.school.mg.config.Config;
import com.school.mg.ui.WebActivity;
import com.school.mg.ui.home.MainActivity;
import com.school.mg.ui.home.dialog.UpdateAppDialogFragment;
import com.school.mg.ui.invitefriend.InvitefriendActivity;
import com.school.mg.ui.login.LoginActivity;
import com.school.mg.ui.my.InviteShareActivity;
import com.school.mg.ui.my.accountinfo.AccountInfoActivity;
import com.school.mg.ui.my.accountinfo.UpdateUserIntroduceActivity;
import com.school.mg.ui.my.accountinfo.UpdateUserMobileActivity;
import com.school.mg.ui.my.accountinfo.UpdateUserNameActivity;
import com.school.mg.ui.my.authentication.AuthenticationActivity;
import com.school.mg.ui.my.friend.MyFriendActivity;
import com.school.mg.ui.my.order.MyOrderActivity;
import com.school.mg.ui.my.order.MySellerOrderActivity;
import com.school.mg.ui.my.org.MyCourseGoodsActivity;
import com.school.mg.ui.my.org.MyStudentActivity;
import com.school.mg.ui.my.org.MyTeacherActivity;
import com.school.mg.ui.my.setter.AboutActivity;
import com.school.mg.ui.my.setter.SetterActivity;
import com.school.mg.ui.my.user.MyCourseListActivity;
import com.school.mg.ui.my.user.MyLikeActivity;
import com.school.mg.ui.my.user.MySchoolActivity;
import com.school.mg.ui.my.user.MyWorksActivity;
import com.school.mg.utils.AppUtils;
import com.school.mg.utils.FileUtils;
import com.school.mg.utils.GuidePageUtils;
import com.school.mg.utils.IsUserAgreeUtils;
import com.school.mg.utils.LoginUserInfoUtils;
import com.school.mg.utils.http.MgRequest;
import com.school.mg.utils.http.listener.OnDownloadListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mgapi.ApiServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The Me tab, settings, account info and about, from the launcher, and the rules they rest on
 * (menus by identity, length checks, logout clearing the token, the debug header).
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    /**
     * Controllers of every activity opened in a test, including launchers built by meTab();
     * tearDown walks them in opening order.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void freshFileProvider() {
        // Runs before each test, ahead of any activity creation, since avatar and update tests
        // write files under the root path.
        AppRunner.freshFileProvider();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : controllers) c.pause().stop().destroy();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        return c.get();
    }

    /** The launcher after consent and guide, on its Me tab. */
    private ActivityController<MainActivity> meTab() {
        // Consent and guide are recorded as seen so neither covers the tab. The idle after the Me
        // tab click lets its profile request be answered.
        AppRunner.server();
        IsUserAgreeUtils.saveShowUserAgree();
        GuidePageUtils.saveShowGuide();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(main);
        main.get().findViewById(R.id.tab_my).performClick();
        AppRunner.idle();
        return main;
    }

    /** Opens the screen that this click starts. */
    private <T extends Activity> T follow(Activity from, int id, Class<T> type) {
        from.findViewById(id).performClick();
        // LoginTest.next drains from's whole queue, so any other starts queued on from are dropped
        // here.
        return open(type, LoginTest.next(from, type));
    }

    /** A user of these tests alone: made through the replacement's SMS login, then logged in as the app does. */
    private static void ownUser(String phone) throws IOException {
        ApiServer server = AppRunner.server();
        OkHttpClient http = new OkHttpClient();
        // Asks for a code so the server holds one for this phone. It then posts phone and that
        // code to /login as the login screen does, creating the user on the server. Responses are
        // closed unread.
        http.newCall(new Request.Builder().url(Config.ROOT_RUL + "/sms/login?phone=" + phone).build()).execute().close();
        http.newCall(new Request.Builder().url(Config.ROOT_RUL + "/login").post(new FormBody.Builder()
                .add("phone", phone).add("sms_code", server.smsCode(phone)).build()).build()).execute().close();
        AppRunner.login(phone);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first, first match in child order; returns null when no view of the type exists.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the class names of all queued starts and empties the queue. Intents without an
     * explicit component are left out.
     */
    private static List<String> started(Activity a) {
        List<String> names = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(a).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void meTabShowsMyProfileAndLoggedOutEveryProtectedButtonOpensLogin() {
        AppRunner.login("13800000001");
        ActivityController<MainActivity> main = meTab();
        MainActivity a = main.get();
        // Name, identity, works count and follow count shown on the tab come from the saved
        // profile of this preset user.
        assertEquals("小明妈妈", text(a, R.id.user_name_tv));
        assertEquals(LoginUserInfoUtils.getUserInfo().getIdentity_name(), text(a, R.id.tv_user_identity));
        assertEquals(String.valueOf(LoginUserInfoUtils.getUserInfo().getVideoCount()), text(a, R.id.my_works_num_tv));
        assertEquals("2", text(a, R.id.my_follow_num_tv));

        // After clearing the user and resuming, the logged-out layout shows and the works count
        // reads --.
        LoginUserInfoUtils.clearUserInfo();
        main.pause().resume();
        assertTrue(a.findViewById(R.id.login_user_info_layout).isShown());
        assertEquals("--", text(a, R.id.my_works_num_tv));
        // Empties the queue so each button's starts are compared alone.
        started(a);
        for (int id : new int[]{R.id.my_work_btn, R.id.my_fans_btn, R.id.my_follow_btn, R.id.share_btn,
                R.id.business_cooperation_btn, R.id.consulting_service_btn, R.id.user_header_layout}) {
            a.findViewById(id).performClick();
            // Logged out, each protected button starts exactly LoginActivity and nothing else.
            // Settings alone opens its own screen.
            assertEquals(Arrays.asList(LoginActivity.class.getName()), started(a));
        }
        a.findViewById(R.id.setter_btn).performClick();
        assertEquals(Arrays.asList(SetterActivity.class.getName()), started(a));
    }

    @Test
    public void menuGridFollowsTheIdentityAndEachItemOpensItsScreen() throws ClassNotFoundException {
        ActivityController<MainActivity> main = meTab();
        Class<?>[] user = {AuthenticationActivity.class, MyOrderActivity.class, MyCourseListActivity.class,
                MyLikeActivity.class, MySchoolActivity.class, InvitefriendActivity.class, InviteShareActivity.class};
        // Each row pairs a preset phone with the screens its menu items must open in grid order.
        // Phones ending in 1 and 2 share the user menu; the one ending in 3 gets the other menu.
        Object[][] menus = {{"13800000001", user}, {"13800000002", user}, {"13800000003", new Class<?>[]{AuthenticationActivity.class,
                MySellerOrderActivity.class, MyCourseGoodsActivity.class, MyTeacherActivity.class, MyStudentActivity.class, InviteShareActivity.class}}};
        for (Object[] menu : menus) {
            String phone = (String) menu[0];
            AppRunner.login(phone);
            // Resuming after a new login rebuilds the grid for that user's identity.
            main.pause().resume();
            AppRunner.idle();
            ViewGroup grid = main.get().findViewById(R.id.menu_item_layout);
            List<Class<?>> opened = new ArrayList<>();
            List<Boolean> isUser = new ArrayList<>();
            started(main.get());
            for (int i = 0; i < grid.getChildCount(); i++) {
                grid.getChildAt(i).performClick();
                // Every item click must start one screen. A click that starts nothing gives a null
                // intent and the test fails there.
                Intent intent = shadowOf(main.get()).getNextStartedActivity();
                opened.add(Class.forName(intent.getComponent().getClassName()));
                if (intent.hasExtra("isUser")) isUser.add(intent.getBooleanExtra("isUser", false));
            }
            assertEquals(Arrays.asList((Class<?>[]) menu[1]), opened);
            // For the phone ending in 3 no item carries isUser. For the others exactly one item
            // does, with true for the phone ending in 1 and false for the one ending in 2.
            assertEquals(phone.endsWith("3") ? Arrays.asList() : Arrays.asList(phone.endsWith("1")), isUser);
        }
    }

    @Test
    public void countersOpenMyWorksFansAndFollows() {
        AppRunner.login("13800000002");
        MainActivity a = meTab().get();
        started(a);
        a.findViewById(R.id.my_work_btn).performClick();
        assertEquals(Arrays.asList(MyWorksActivity.class.getName()), started(a));
        // Fans and follows open the same screen, told apart by the mold extra.
        assertEquals("fans", follow(a, R.id.my_fans_btn, MyFriendActivity.class).getIntent().getStringExtra("mold"));
        assertEquals("follow", follow(a, R.id.my_follow_btn, MyFriendActivity.class).getIntent().getStringExtra("mold"));
    }

    @Test
    public void settingsOpenTheirScreensAndTheImSwitchesStaySet() {
        MainActivity a = meTab().get();
        SetterActivity setter = follow(a, R.id.setter_btn, SetterActivity.class);
        // Logged out, settings shows the login button and hides logout. Each protected row starts
        // only LoginActivity.
        assertTrue(setter.findViewById(R.id.login_btn).isShown());
        assertFalse(setter.findViewById(R.id.logout_btn).isShown());
        for (int id : new int[]{R.id.login_btn, R.id.user_info_layout, R.id.push_msg_agree_layout, R.id.message_receiver_agree_layout}) {
            setter.findViewById(id).performClick();
            assertEquals(Arrays.asList(LoginActivity.class.getName()), started(setter));
        }
        // Consent is recorded first so the test can see that clearing the cache also clears it.
        IsUserAgreeUtils.saveShowUserAgree();
        setter.findViewById(R.id.clear_cache_btn).performClick();
        AppRunner.idle();
        assertEquals(setter.getString(R.string.clear_cache), ShadowToast.getTextOfLatestToast());
        assertFalse(IsUserAgreeUtils.isShowUserAgree());
        setter.findViewById(R.id.user_agree_layout).performClick();
        assertEquals(Config.USER_AGREEMENT_URL, LoginTest.next(setter, WebActivity.class).getStringExtra("url"));
        setter.findViewById(R.id.about_layout).performClick();
        LoginTest.next(setter, AboutActivity.class);

        // Once logged in, the same rows open their own screens instead of login.
        AppRunner.login("13800000002");
        follow(setter, R.id.user_info_layout, AccountInfoActivity.class);
        CommonSettingsActivity push = follow(setter, R.id.push_msg_agree_layout, CommonSettingsActivity.class);
        ((SwitchCompat) push.findViewById(R.id.easeim_switch_push)).setChecked(false);
        MessageReceiveSetActivity receive = follow(setter, R.id.message_receiver_agree_layout, MessageReceiveSetActivity.class);
        ((SwitchCompat) receive.findViewById(R.id.easeim_switch_sound)).setChecked(false);
        // New instances of both IM settings screens read the switches back. The two turned off
        // stay off, and notify, never touched, stays on.
        assertFalse(((SwitchCompat) open(CommonSettingsActivity.class, new Intent()).findViewById(R.id.easeim_switch_push)).isChecked());
        MessageReceiveSetActivity again = open(MessageReceiveSetActivity.class, new Intent());
        assertFalse(((SwitchCompat) again.findViewById(R.id.easeim_switch_sound)).isChecked());
        assertTrue(((SwitchCompat) again.findViewById(R.id.easeim_switch_notify)).isChecked());
    }

    @Test
    public void logoutEndsTheSessionAtTheServerClearsTheUserAndSignsOutOfIm() throws IOException {
        AppRunner.login("13800000002");
        String token = LoginUserInfoUtils.getToken();
        // Logs into the IM client with a no-op callback and turns auto-login on, so the test can
        // see logout undo both.
        EMClient.getInstance().login("mg_u1002", "im", new com.hyphenate.EMCallBack() {
            public void onSuccess() { }
            public void onError(int code, String error) { }
            public void onProgress(int progress, String status) { }
        });
        DemoHelper.getInstance().setAutoLogin(true);
        SetterActivity setter = follow(meTab().get(), R.id.setter_btn, SetterActivity.class);
        assertTrue(setter.findViewById(R.id.logout_btn).isShown());
        setter.findViewById(R.id.logout_btn).performClick();
        AppRunner.idle();

        // Logout toasts, finishes settings and clears the stored token, the in-memory token, the
        // saved user, the IM user and auto-login.
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(setter.isFinishing());
        assertEquals("", LoginUserInfoUtils.getToken());
        assertNull(MgApplication.getToken());
        assertNull(LoginUserInfoUtils.getUserInfo());
        assertNull(EMClient.getInstance().getCurrentUser());
        assertFalse(DemoHelper.getInstance().isAutoLogin());
        // The old token sent straight to the server must now get code 40000. This shows the
        // session ended at the server, not only in the app.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(Config.ROOT_RUL + "/user/profile")
                .header("token", token).build()).execute()) {
            assertTrue(r.body().string().contains("40000"));
        }
    }

    @Test
    public void accountInfoChangesAvatarSexAndBirthday() throws IOException {
        // A user of its own, since this test changes portrait, gender and birthday on the server.
        ownUser("13922220001");
        ActivityController<MainActivity> main = meTab();
        SetterActivity setter = follow(main.get(), R.id.setter_btn, SetterActivity.class);
        AccountInfoActivity info = follow(setter, R.id.user_info_layout, AccountInfoActivity.class);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        info.findViewById(R.id.user_author_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        Intent camera = shadowOf(info).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera answer is followed by a crop request. Both are answered by writing an image
        // where each one asked.
        LoginTest.answerWithImage(info, camera);
        LoginTest.answerWithImage(info, shadowOf(info).getNextStartedActivity());
        AppRunner.idle(1000);
        assertEquals("用户头像修改成功", ShadowToast.getTextOfLatestToast());

        info.findViewById(R.id.user_sex_layout).performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // setValue(1) picks the sheet's second entry. The server then stores gender 2 and the
        // screen shows the matching label.
        find(sheet, NumberPicker.class).setValue(1);
        LoginTest.click(sheet, "确定");
        AppRunner.idle();
        assertEquals("用户性别修改成功", ShadowToast.getTextOfLatestToast());

        info.findViewById(R.id.user_age_layout).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so (2012, 2, 5) is March 5, stored and shown as 2012-3-5.
        picker.updateDate(2012, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
        assertEquals("用户生日修改成功", ShadowToast.getTextOfLatestToast());

        JsonObject user = AppRunner.server().user("13922220001");
        assertTrue(user.get("portrait").getAsString().contains("/files/up"));
        assertEquals("2", user.get("gender").getAsString());
        assertEquals("2012-3-5", user.get("birthday").getAsString());
        assertEquals("女", text(info, R.id.tv_user_sex));
        assertEquals("2012-3-5", text(info, R.id.tv_user_age));
        // The saved profile takes the server's new portrait URL. After resuming, the launcher
        // shows the saved name.
        assertEquals(user.get("portrait").getAsString(), LoginUserInfoUtils.getUserInfo().getPortrait());

        main.pause().resume();
        AppRunner.idle();
        assertEquals(LoginUserInfoUtils.getUserInfo().getUsername(), text(main.get(), R.id.user_name_tv));
    }

    @Test
    public void nicknameAndIntroductionAreCheckedThenSaved() throws IOException {
        ownUser("13922220002");
        AccountInfoActivity info = open(AccountInfoActivity.class, new Intent());
        UpdateUserNameActivity name = follow(info, R.id.username_layout, UpdateUserNameActivity.class);
        assertEquals(LoginUserInfoUtils.getUserInfo().getUsername(), text(name, R.id.user_name_et));
        name.findViewById(R.id.username_layout_clear_input).performClick();
        name.findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        // Twenty-one characters are refused and exactly twenty are accepted. The limit counts
        // characters, so each CJK character counts as one.
        LoginTest.type(name, R.id.user_name_et, "一二三四五六七八九十一二三四五六七八九十一");
        name.findViewById(R.id.submit_btn).performClick();
        assertEquals("当前文字长度超过20个字!", ShadowToast.getTextOfLatestToast());
        LoginTest.type(name, R.id.user_name_et, "一二三四五六七八九十一二三四五六七八九十");
        name.findViewById(R.id.submit_btn).performClick();
        AppRunner.idle();
        assertEquals("用户名修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(name).getResultCode());
        // The name screen's result is delivered to AccountInfoActivity by hand; the screen then
        // shows the new name.
        shadowOf(info).receiveResult(new Intent(info, UpdateUserNameActivity.class), Activity.RESULT_OK, null);
        AppRunner.idle();
        assertEquals("一二三四五六七八九十一二三四五六七八九十", text(info, R.id.tv_username));

        UpdateUserIntroduceActivity intro = follow(info, R.id.user_introduce_layout, UpdateUserIntroduceActivity.class);
        EditText box = intro.findViewById(R.id.user_introduce_et);
        box.setText("");
        intro.findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入简介", ShadowToast.getTextOfLatestToast());
        // A string of 101 characters, one over the introduction limit of 100.
        char[] long101 = new char[101];
        Arrays.fill(long101, '字');
        box.setText(new String(long101));
        intro.findViewById(R.id.submit_btn).performClick();
        assertEquals("当前文字长度超过100个字!", ShadowToast.getTextOfLatestToast());
        box.setText("爱画画的小朋友");
        intro.findViewById(R.id.submit_btn).performClick();
        AppRunner.idle();
        assertEquals("简介修改成功", ShadowToast.getTextOfLatestToast());
        // The saved introduction is checked on the server's description field.
        assertEquals("爱画画的小朋友", AppRunner.server().user("13922220002").get("description").getAsString());
    }

    @Test
    public void changingThePhoneLogsOutAndGoesHome() throws IOException {
        ownUser("13922220003");
        AccountInfoActivity info = open(AccountInfoActivity.class, new Intent());
        UpdateUserMobileActivity mobile = follow(info, R.id.user_mobile_layout, UpdateUserMobileActivity.class);
        // The tip shows the current phone.
        assertEquals("您正在更换的手机号为13922220003", text(mobile, R.id.user_mobile_tip_tv));
        // Ten digits are refused before any request. The same phone is refused with its own toast.
        LoginTest.type(mobile, R.id.new_mobile_et, "1392222000");
        mobile.findViewById(R.id.send_sms_btn).performClick();
        assertEquals("请输入11位手机号!", ShadowToast.getTextOfLatestToast());
        LoginTest.type(mobile, R.id.new_mobile_et, "13922220003");
        mobile.findViewById(R.id.send_sms_btn).performClick();
        AppRunner.idle();
        assertEquals("新手机号不能与当前手机号相同", ShadowToast.getTextOfLatestToast());
        LoginTest.type(mobile, R.id.new_mobile_et, "13922220004");
        mobile.findViewById(R.id.send_sms_btn).performClick();
        AppRunner.idle();
        // A valid new phone disables the send button during the countdown. A five-digit code is
        // refused before submit sends anything.
        assertFalse(mobile.findViewById(R.id.send_sms_btn).isEnabled());
        LoginTest.type(mobile, R.id.msg_code_et, "12345");
        mobile.findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入6位验证码!", ShadowToast.getTextOfLatestToast());
        LoginTest.type(mobile, R.id.msg_code_et, AppRunner.server().smsCode("13922220004"));
        mobile.findViewById(R.id.submit_btn).performClick();
        AppRunner.idle();

        assertEquals("手机号修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13922220004", AppRunner.server().user("13922220004").get("phone").getAsString());
        // A changed phone clears the token, finishes the screen and starts MainActivity with
        // FLAG_ACTIVITY_CLEAR_TOP. The user is sent home logged out.
        assertEquals("", LoginUserInfoUtils.getToken());
        assertTrue(mobile.isFinishing());
        assertTrue((LoginTest.next(mobile, MainActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void aboutShowsTheVersionItsPagesAndDialsCustomerService() {
        SetterActivity setter = follow(meTab().get(), R.id.setter_btn, SetterActivity.class);
        AboutActivity about = follow(setter, R.id.about_layout, AboutActivity.class);
        assertEquals("版本号 V1.0.0", text(about, R.id.tv_version_title));
        about.findViewById(R.id.uer_private_policy_btn).performClick();
        assertEquals(Config.USER_PRIVACY_POLICY, LoginTest.next(about, WebActivity.class).getStringExtra("url"));
        about.findViewById(R.id.user_agreement_btn).performClick();
        assertEquals(Config.USER_AGREEMENT_URL, LoginTest.next(about, WebActivity.class).getStringExtra("url"));

        about.findViewById(R.id.tel_phone_layout).performClick();
        // Without CALL_PHONE the first tap only requests the permission. Once it is granted, the
        // second tap starts ACTION_CALL to the configured number.
        assertNotNull(shadowOf(about).getLastRequestedPermission());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        about.findViewById(R.id.tel_phone_layout).performClick();
        Intent call = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + about.getString(R.string.tel_phone), call.getDataString());
    }

    @Test
    public void manualUpdateResumesTheDownloadChecksItsSizeAndAsksToInstall() throws IOException {
        AppRunner.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        File apk = new File(FileUtils.getRootPath(), "mangguo-2.0.0.apk");
        // Runs twice with a file already at the apk path. The first is 70000 bytes, more than the
        // 65536 served; the second is 1000 bytes, fewer.
        for (int size : new int[]{70000, 1000}) {
            try (OutputStream out = new FileOutputStream(apk)) {
                out.write(new byte[size]);
            }
            AboutActivity about = open(AboutActivity.class, new Intent());
            about.findViewById(R.id.check_update_info_btn).performClick();
            AppRunner.idle();
            UpdateAppDialogFragment update = null;
            for (Fragment f : about.getSupportFragmentManager().getFragments()) {
                // Stays null if no update dialog is attached, and the click below then fails the
                // test.
                if (f instanceof UpdateAppDialogFragment) update = (UpdateAppDialogFragment) f;
            }
            update.getView().findViewById(R.id.download_btn).performClick();
            AppRunner.idle(1500);
            // A file larger than the served size is deleted and no install follows. A shorter one
            // is resumed to 65536 bytes and handed to the installer.
            if (size > 65536) {
                assertFalse(apk.exists());
                continue;
            }
            Intent install = null;
            // Polls up to 30 times with 100 ms idles, since the install intent can come after the
            // download ends.
            for (int i = 0; i < 30 && install == null; i++) {
                install = shadowOf(about).getNextStartedActivity();
                AppRunner.idle(100);
            }
            assertEquals(65536, apk.length());
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
        }
    }

    @Test
    public void tenTapsOnTheVersionTurnOnTheDebugHeader() throws IOException {
        AppRunner.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> debug = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port. The probe records each request's debug header,
        // or "null" when absent.
        HttpServer probe = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        probe.createContext("/", ex -> {
            debug.add(String.valueOf(ex.getRequestHeaders().getFirst("debug")));
            byte[] body = "{\"code\":40001,\"msg\":\"当前已是最新版本\"}".getBytes(UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        probe.start();
        // Points the app's base URL at the probe. The finally block stops the probe and calls
        // AppRunner.server() again, even when an assertion fails.
        Config.ROOT_RUL = "http://127.0.0.1:" + probe.getAddress().getPort() + "/v1";
        try {
            AboutActivity about = open(AboutActivity.class, new Intent());
            // Nine taps leave the debug flag off, so the update check after them carries no debug
            // header.
            for (int i = 0; i < 9; i++) about.findViewById(R.id.tv_version_title).performClick();
            assertFalse(LoginUserInfoUtils.getDev());
            about.findViewById(R.id.check_update_info_btn).performClick();
            AppRunner.idle();
            // The tenth tap turns the flag on, and the next check sends debug: 1. The probe thus
            // records "null" and then "1".
            about.findViewById(R.id.tv_version_title).performClick();
            assertTrue(LoginUserInfoUtils.getDev());
            about.findViewById(R.id.check_update_info_btn).performClick();
            AppRunner.idle();
            assertEquals(Arrays.asList("null", "1"), debug);
        } finally {
            probe.stop(0);
            AppRunner.server();
        }
    }

    @Test
    public void installWaitsForTheUnknownSourcesGrantAndStartsFromAnyContext() throws IOException {
        AppRunner.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Installs are not permitted yet, so the download click must ask instead of starting the
        // installer.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
        File apk = new File(FileUtils.getRootPath(), "mangguo-2.0.0.apk");
        try (OutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[65536]);
        }
        AboutActivity about = open(AboutActivity.class, new Intent());
        about.findViewById(R.id.check_update_info_btn).performClick();
        AppRunner.idle();
        for (Fragment f : about.getSupportFragmentManager().getFragments()) {
            if (f instanceof UpdateAppDialogFragment) f.getView().findViewById(R.id.download_btn).performClick();
        }
        AppRunner.idle();
        // The request uses code 2000. Answering 2000 as granted, after installs are allowed, makes
        // the screen start the install view.
        assertEquals(2000, shadowOf(about).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        about.onRequestPermissionsResult(2000, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent install = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // as a finished download hands it over without an activity
        AppUtils.installApk(RuntimeEnvironment.getApplication(), apk.getPath());
        install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Called with the application context, the install intent must carry
        // FLAG_ACTIVITY_NEW_TASK to start outside an activity.
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aResumedDownloadThatTheServerRefusesFailsAndKeepsItsPart() throws Exception {
        // A 1000-byte part file in the cache, matching the byte count passed to the download.
        File part = new File(RuntimeEnvironment.getApplication().getCacheDir(), "part.apk");
        try (OutputStream out = new FileOutputStream(part)) {
            out.write(new byte[1000]);
        }
        List<String> seen = new CopyOnWriteArrayList<>();
        // Asks for a path under /files that the server does not have, resuming from 1000 bytes.
        MgRequest.download(AppRunner.server().baseUrl().replace("/v1", "/files/none.apk"), part.getPath(), 1000, new OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String filePath) {
                seen.add("success");
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed() {
                seen.add("failed");
            }
        });
        // The download reports asynchronously, hence the thread-safe list and polling for up to
        // five seconds.
        for (int i = 0; i < 50 && seen.isEmpty(); i++) Thread.sleep(100);
        assertEquals(Arrays.asList("failed"), seen);
        // Only the failure callback fires, and the 1000 bytes already held stay untouched.
        assertEquals(1000, part.length());
    }
}
