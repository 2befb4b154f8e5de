/*
 * Drives the family screens under Robolectric against the server that AppRunner provides, checking
 * both what the views show and, through direct HTTP calls to /family, what the server stored. Each
 * test logs in or creates a user and opens a screen, either by clicking through the launcher's Me
 * tab or by building the activity from an Intent. It then clicks views and lets queued work run
 * with AppRunner.idle before asserting. Every activity built through open goes into a shared list
 * that tearDown takes down. Started Intents are read from the activity shadow's queue, which tests
 * drain before the click whose Intent they want.
 */
package com.school.mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.school.mg.bean.InviteFriendBean;
import com.school.mg.dialog.ShareDialog;
import com.school.mg.ui.home.MainActivity;
import com.school.mg.ui.home.viewmodel.HomeViewModel;
import com.school.mg.ui.invitefriend.InvitefriendActivity;
import com.school.mg.ui.invitefriend.InvitefriendRulesActivity;
import com.school.mg.ui.invitefriend.dialog.HomeInviteFriendDialogFragment;
import com.school.mg.ui.invitefriend.dialog.InviteFriendDialogFragment;
import com.school.mg.ui.my.InviteShareActivity;
import com.school.mg.ui.user.UserHomePageActivity;
import com.school.mg.utils.GuidePageUtils;
import com.school.mg.utils.IsUserAgreeUtils;
import com.school.mg.utils.http.HttpCallBack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Families: my family from the Me tab, creating it the first time, the WeChat invitation (the
 * request the SDK hands on to the absent WeChat app), binding my relation after the feed says I
 * joined a family, and my invite code as a QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyTest {

    /**
     * JUnit builds a new instance for each test, so this list holds only the controllers of the
     * running test; open adds to it and tearDown walks it.
     */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Runs pause, stop and destroy in lifecycle order for every controller, including the
        // MainActivity opened by home and menu, so no activity outlives its test.
        for (ActivityController<? extends Activity> controller : controllers) controller.pause().stop().destroy();
    }

    /**
     * setup drives the activity through create, start and resume with the given Intent; the idle
     * afterwards lets the screen's queued loads finish before the caller reads its views.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        AppRunner.idle();
        return controller.get();
    }

    /**
     * Pops Intents off the shadow's started-activity queue until one names an explicit component;
     * implicit ones are consumed and lost. It returns null when the queue runs dry, so a caller
     * that dereferences the result fails with a NullPointerException if no screen was started.
     */
    private static Intent next(Activity activity) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) return intent;
        }
        return null;
    }

    /**
     * The launcher after its first run, its Home tab loaded.
     */
    private MainActivity home() {
        // Recording both as already shown before launch is what makes this the after-first-run
        // launcher that the Javadoc describes.
        IsUserAgreeUtils.saveShowUserAgree();
        GuidePageUtils.saveShowGuide();
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        // The longer idle gives the Home tab time to load, so callers can look for fragments it
        // attaches, such as HomeInviteFriendDialogFragment.
        AppRunner.idle(1000);
        return main;
    }

    /**
     * Launcher → Me tab → the menu item with this code: the screen it starts.
     */
    private Intent menu(String code) {
        MainActivity main = home();
        main.findViewById(R.id.tab_my).performClick();
        AppRunner.idle();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // Menu items are found by their view tag, the code string passed in, searched across the
        // whole window.
        main.getWindow().getDecorView().findViewWithTag(code).performClick();
        return next(main);
    }

    /**
     * Returns the first attached fragment of the given type, or null if there is none; it is used
     * both to fetch dialogs and to assert that they are gone.
     */
    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * /family as the replacement answers it to the user with this phone.
     */
    private static JsonObject family(String phone) {
        // Logs in on the server side to get a token, apart from the app's own login, so any
        // phone's family can be read whoever the app is logged in as.
        String token = AppRunner.server().login(phone);
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(AppRunner.server().baseUrl() + "/family")
                .header("token", token).build()).execute()) {
            // try-with-resources closes the Response. Only the data object is returned, and an
            // IOException becomes an AssertionError, so the test fails instead of declaring a
            // checked exception.
            return JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("data");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void meTabShowsMyFamilyAndAMemberOpensTheirPage() {
        AppRunner.login("13800000001");
        Intent intent = menu("27");
        assertEquals(InvitefriendActivity.class.getName(), intent.getComponent().getClassName());
        InvitefriendActivity page = open(InvitefriendActivity.class, intent);
        // This user already has a family, so no creation dialog is attached, unlike for the new
        // users in the next two tests.
        assertNull(shown(page, InviteFriendDialogFragment.class));
        assertEquals("妈妈", text(page, R.id.tv_mother_title));
        assertEquals("小明妈妈", text(page, R.id.tv_mother_name));
        assertEquals(View.VISIBLE, page.findViewById(R.id.father_invite_layout).getVisibility());
        assertTrue(AppRunner.visibleTexts(page).contains("+ 爷爷"));

        LinearLayout members = page.findViewById(R.id.friend_layout);
        View member = null;
        // Scans every member row and keeps the last one whose name matches; if none matches,
        // member stays null and the click below throws.
        for (int i = 0; i < members.getChildCount(); i++) {
            if (text(members.getChildAt(i), R.id.tv_author_name).equals("小红爸爸")) member = members.getChildAt(i);
        }
        member.performClick();
        Intent user = next(page);
        assertEquals(UserHomePageActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("u1004", user.getStringExtra("uid"));
    }

    @Test
    public void firstVisitCreatesMyFamilyAsTheFather() {
        // A fresh user has no family, so opening the screen attaches InviteFriendDialogFragment
        // for creating one.
        AuthenticationTest.newUser("13777100011");
        InvitefriendActivity page = open(InvitefriendActivity.class, new Intent(app, InvitefriendActivity.class));
        InviteFriendDialogFragment create = shown(page, InviteFriendDialogFragment.class);
        create.getView().findViewById(R.id.invite_father_btn).performClick();
        create.getView().findViewById(R.id.confirm_btn).performClick();
        AppRunner.idle(1000);
        assertEquals("家庭创建成功", ShadowToast.getTextOfLatestToast());
        assertNull(shown(page, InviteFriendDialogFragment.class));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_father_name).getVisibility());
        // The expected name is 用户 followed by the user's ext value without its first character;
        // for example, an ext of X123 would give 用户123.
        assertEquals("用户" + AppRunner.server().user("13777100011").get("ext").getAsString().substring(1),
                text(page, R.id.tv_father_name));
        // Checks the server side as well: the new family's familyCode starts with F.
        assertTrue(family("13777100011").get("familyInfo").getAsJsonObject().get("familyCode").getAsString().startsWith("F"));
    }

    @Test
    public void creationDialogChoosesTheMotherByDefault() {
        AuthenticationTest.newUser("13777100012");
        InvitefriendActivity page = open(InvitefriendActivity.class, new Intent(app, InvitefriendActivity.class));
        // Confirms without picking a parent, so the dialog's default is sent; the server must then
        // list the user under parents.mother with relationId "1".
        shown(page, InviteFriendDialogFragment.class).getView().findViewById(R.id.confirm_btn).performClick();
        AppRunner.idle(1000);
        JsonObject mine = family("13777100012");
        assertTrue(mine.get("hasFamily").getAsBoolean());
        assertEquals("1", mine.getAsJsonObject("parents").getAsJsonObject("mother").get("relationId").getAsString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_mother_name).getVisibility());
    }

    @Test
    public void inviteSendsTheFamilyLinkToWeChat() {
        AppRunner.login("13800000001");
        InvitefriendActivity page = open(InvitefriendActivity.class, new Intent(app, InvitefriendActivity.class));
        page.findViewById(R.id.invite_father_btn).performClick();
        AppRunner.idle(1500);
        // The invite click shows the ShareDialog only after a delay, hence the longer idle; the
        // dialog is taken as the latest one Robolectric recorded.
        ShareDialog share = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        while (shadowOf(page).getNextStartedActivity() != null) ;
        share.findViewById(R.id.weixin_btn).performClick();
        AppRunner.idle();
        assertFalse(share.isShowing());

        // The SDK's request is an Intent to the com.tencent.mm package with extras. The test reads
        // them directly: scene 0, a title built from the family owner's name, a link ending in the
        // family code, and a thumbnail byte array.
        Intent sent = shadowOf(page).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        assertEquals(0, sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals("邀请你加入小明妈妈的家庭", sent.getStringExtra("_wxobject_title"));
        assertTrue(sent.getStringExtra("_wxwebpageobject_webpageUrl").endsWith("/page/family/FAM001"));
        assertNotNull(sent.getByteArrayExtra("_wxobject_thumbdata"));
    }

    @Test
    public void joiningThroughTheFeedThenBindingMyRelation() {
        AuthenticationTest.newUser("13777100013");
        // Joins the new user to FAM001 on the server side before launch, so home() finds
        // HomeInviteFriendDialogFragment announcing the join.
        assertTrue(AppRunner.server().joinFamily("FAM001", "13777100013"));
        MainActivity main = home();
        HomeInviteFriendDialogFragment joined = shown(main, HomeInviteFriendDialogFragment.class);
        assertEquals("你已加入小明妈妈亲友团", text(joined.getView(), R.id.tv_title));
        while (shadowOf(main).getNextStartedActivity() != null) ;
        joined.getView().findViewById(R.id.confirm_btn).performClick();
        // Confirming the popup starts the relation screen with the family code as an extra, and
        // that Intent is then opened as its own activity.
        Intent intent = next(main);
        assertEquals("FAM001", intent.getStringExtra("familyCode"));

        InvitefriendRulesActivity rules = open(InvitefriendRulesActivity.class, intent);
        choose(rules, "爷爷");
        rules.findViewById(R.id.submit_btn).performClick();
        AppRunner.idle();
        assertEquals("关系绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(rules.isFinishing());
        boolean bound = false;
        // Reads the family of the FAM001 owner, phone 13800000001, and looks for a member whose
        // externalId equals the joiner's ext and whose familyCall is the chosen relation; |= keeps
        // bound true once any member matches.
        for (JsonElement member : family("13800000001").getAsJsonArray("memberList")) {
            bound |= member.getAsJsonObject().get("externalId").getAsString().equals(AppRunner.server().user("13777100013").get("ext").getAsString())
                    && member.getAsJsonObject().get("familyCall").getAsString().equals("爷爷");
        }
        assertTrue(bound);
        // Also checks from the joiner's side that the first entry of their familyList is the
        // owner.
        assertEquals("小明妈妈", family("13777100013").getAsJsonArray("familyList").get(0).getAsJsonObject().get("username").getAsString());
    }

    /**
     * Clicks the tv_name of every grid child whose text matches. Only children currently attached
     * to the RecyclerView are searched, so the relation must be laid out on screen.
     */
    private static void choose(InvitefriendRulesActivity rules, String relation) {
        RecyclerView grid = rules.findViewById(R.id.gv_rules);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (text(grid.getChildAt(i), R.id.tv_name).equals(relation)) grid.getChildAt(i).findViewById(R.id.tv_name).performClick();
        }
        AppRunner.idle(100);
    }

    @Test
    public void aRelationMustBeChosenAndTheMothersPlaceIsTaken() {
        AuthenticationTest.newUser("13777100014");
        AppRunner.server().joinFamily("FAM001", "13777100014");
        InvitefriendRulesActivity rules = open(InvitefriendRulesActivity.class, new Intent(app, InvitefriendRulesActivity.class)
                .putExtra("familyCode", "FAM001"));
        // The first submit is checked with no idle in between: the missing-choice toast must
        // already be the latest.
        rules.findViewById(R.id.submit_btn).performClick();
        assertEquals("请选择关系!", ShadowToast.getTextOfLatestToast());
        // The mother slot in FAM001 is taken, so after the server answers, the toast reports it
        // and the screen must stay open.
        choose(rules, "妈妈");
        rules.findViewById(R.id.submit_btn).performClick();
        AppRunner.idle();
        assertEquals("该身份已被占用", ShadowToast.getTextOfLatestToast());
        assertFalse(rules.isFinishing());
    }

    @Test
    public void myInviteCodeShowsAsTextAndQrCode() {
        AppRunner.login("13800000001");
        Intent intent = menu("30");
        assertEquals(InviteShareActivity.class.getName(), intent.getComponent().getClassName());
        InviteShareActivity share = open(InviteShareActivity.class, intent);
        // The code shown must equal the code extra that the menu passed and must not be empty; the
        // QR bitmap must be 500 pixels wide.
        assertEquals(intent.getStringExtra("code"), text(share, R.id.tv_share_code));
        assertFalse(text(share, R.id.tv_share_code).isEmpty());
        Bitmap qr = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        assertNotNull(qr);
        assertEquals(500, qr.getWidth());
    }

    @Test
    public void inviteCheckReadsMyFamily() {
        AppRunner.login("13800000001");
        List<InviteFriendBean> answers = new ArrayList<>();
        // Calls the view model directly instead of going through a screen. onSuccess collects the
        // parsed bean and onFailure adds nothing, so answers.get(0) throws if the request failed.
        new HomeViewModel().checkInviteFriend(app, new HttpCallBack<InviteFriendBean>(app, InviteFriendBean.class) {
            @Override
            public void onSuccess(InviteFriendBean bean) {
                answers.add(bean);
            }

            @Override
            public void onFailure() {
            }
        });
        AppRunner.idle();
        assertTrue(answers.get(0).getData().isHasFamily());
        assertNotNull(answers.get(0).getData().getFamilyInfo().getFamilyCode());
    }
}
