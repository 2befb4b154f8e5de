/*
 * Robolectric drives the real activities against the ApiServer replacement. Each test then checks
 * both what the screens show and the record the server stored for the user. Tests log in a seed
 * user or create a fresh one with newUser, so each test's application state starts from a user no
 * other test changes. Results are read from toasts, started intents and the server's user JSON.
 * Activities opened through open are torn down after each test, and route repeats the tap from
 * AuthenticationActivity to whichever screen it starts.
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
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.school.mg.ui.aliyun.upload.SearchAddressListActivity;
import com.school.mg.ui.home.MainActivity;
import com.school.mg.ui.login.LoginActivity;
import com.school.mg.ui.my.authentication.AuthenticationActivity;
import com.school.mg.ui.my.authentication.InstitutionAuthenticationActivity;
import com.school.mg.ui.my.authentication.InstitutionAuthenticationInfoActivity;
import com.school.mg.ui.my.authentication.TeacherAuthenticationActivity;
import com.school.mg.ui.my.authentication.TeacherAuthenticationInfoActivity;
import com.school.mg.utils.FileUtils;
import com.school.mg.utils.GuidePageUtils;
import com.school.mg.utils.IsUserAgreeUtils;
import com.school.mg.utils.LoginUserInfoUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import mgapi.ApiServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Teacher and institution verification: from the Me tab's 身份认证, routed by the state of the
 * application, the two forms with their checks, photos and the place search, the status pages and
 * a re-application that keeps unchanged photos.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest {

    /**
     * Every activity opened by open, kept so that tearDown can pause, stop and destroy each one.
     */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before every test so that FileProvider resolves its roots in this test's storage,
        // not in an earlier test's.
        AppRunner.freshFileProvider();
        // Granted up front, so the camera, gallery and location paths run without a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> controller : controllers) controller.pause().stop().destroy();
    }

    /**
     * A user of this test's own, logged in through the replacement's SMS login.
     */
    static void newUser(String phone) {
        // The user is created with the same two HTTP calls the app makes: ask for an SMS code,
        // then post it with the phone number to /login. smsCode reads the code that the
        // replacement issued.
        ApiServer server = AppRunner.server();
        OkHttpClient client = new OkHttpClient();
        try (Response sms = client.newCall(new Request.Builder().url(server.baseUrl() + "/sms/login?phone=" + phone).build()).execute();
             Response login = client.newCall(new Request.Builder().url(server.baseUrl() + "/login").post(new FormBody.Builder()
                     .add("phone", phone).add("sms_code", server.smsCode(phone)).build()).build()).execute()) {
            // Only the login answer is checked; the SMS answer is just closed.
            assertTrue(login.isSuccessful());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // AppRunner.login then logs the same phone number in again, so the app saves its token and
        // profile.
        AppRunner.login(phone);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start and resume and makes the window visible, so views can be found
        // by id.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        // Gives the screen's first requests time to answer before the test reads the screen.
        AppRunner.idle();
        return controller.get();
    }

    private static Intent next(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        Intent intent;
        // Skips started intents that have no component and returns the first one that has, or null
        // once the queue is empty.
        while ((intent = shadow.getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) return intent;
        }
        return null;
    }

    /**
     * Empties the queue of started intents, so the next read sees only what the following action
     * starts.
     */
    private static void drain(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) ;
    }

    /**
     * AuthenticationActivity (as MyFragment opens it): a tap on teacher or institution, and the
     * screen that it routes to.
     */
    private Intent route(boolean teacher) {
        AuthenticationActivity auth = open(AuthenticationActivity.class, new Intent(app, AuthenticationActivity.class));
        // Clears whatever AuthenticationActivity started while opening, so next returns the intent
        // started by the tap.
        drain(auth);
        auth.findViewById(teacher ? R.id.teacher_layout : R.id.institution_layout).performClick();
        // Lets any network answer the routing waits on arrive before next reads the queue.
        AppRunner.idle();
        return next(auth);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Submits the form and answers the first message it shows (a check's, or the server's).
     */
    private String submit(Activity form) {
        // Reset first, so a toast from an earlier submit cannot be taken for this one's.
        ShadowToast.reset();
        form.findViewById(R.id.submit_btn).performClick();
        // Polls up to 50 times, 100 ms each, for any toast. If none appears, null is returned and
        // the caller's assertEquals fails on it.
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) AppRunner.idle(100);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * "确定" on the picker dialog: its first options.
     */
    private static void confirmPicker() {
        ArrayList<View> found = new ArrayList<>();
        // Finds the button by its text anywhere in the latest dialog's window. get(0) throws if no
        // view shows that text.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /**
     * A picture for the image view, picked from the gallery or taken with the camera (which
     * writes it where the capture intent says).
     */
    private void pick(Activity form, int imageId, int color, boolean camera) {
        // One file per image view id, so the three photos of a form are separate files.
        File png = new File(app.getCacheDir(), "photo" + imageId + ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // Each colour gives different pixel bytes, so the photos picked for different views differ
        // in content.
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        pick(form, imageId, png, camera);
    }

    private void pick(Activity form, int imageId, File png, boolean camera) {
        // Drained first, so the intent read below is the one this click starts.
        drain(form);
        form.findViewById(imageId).performClick();
        // The click opens a dialog with camera and gallery options, and the chosen option starts
        // the intent read next.
        ShadowDialog.getLatestDialog().findViewById(camera ? R.id.camera : R.id.gallery).performClick();
        Intent chooser = shadowOf(form).getNextStartedActivity();
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, chooser.getAction());
            Uri photo = chooser.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try {
                // The camera is simulated. The PNG is copied under FileUtils.getRootPath() with
                // the file name taken from the output Uri, and the result comes back with no data,
                // so the form has to read the file it named.
                Files.copy(png.toPath(), new File(FileUtils.getRootPath(), photo.getLastPathSegment()).toPath());
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, null);
        } else {
            assertEquals(Intent.ACTION_PICK, chooser.getAction());
            // The gallery answer carries a file Uri of the PNG as its data.
            shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        }
        AppRunner.idle();
    }

    private void pick(Activity form, int imageId, int color) {
        pick(form, imageId, color, false);
    }

    private static JsonObject auth(String phone, String kind) {
        // The server's stored application for this user; kind is "teacher" or "org".
        return AppRunner.server().user(phone).getAsJsonObject("auth").getAsJsonObject(kind);
    }

    @Test
    public void meTabOpensVerificationAndARejectedTeacherGetsTheFormAgain() {
        AppRunner.login("13800000004");
        IsUserAgreeUtils.saveShowUserAgree();
        GuidePageUtils.saveShowGuide();
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        main.findViewById(R.id.tab_my).performClick();
        AppRunner.idle();
        drain(main);
        // The Me tab's entries carry tags, and "20" is the entry whose click starts
        // AuthenticationActivity, as the assertion below checks.
        main.getWindow().getDecorView().findViewWithTag("20").performClick();
        Intent auth = next(main);
        assertEquals(AuthenticationActivity.class.getName(), auth.getComponent().getClassName());

        // This seed user's teacher application was turned down, so the route leads back to the
        // form, filled with the earlier data and the server's remark.
        Intent form = route(true);
        assertEquals(TeacherAuthenticationActivity.class.getName(), form.getComponent().getClassName());
        TeacherAuthenticationActivity teacher = open(TeacherAuthenticationActivity.class, form);
        assertEquals("证件照片不清晰,请重新上传", text(teacher, R.id.tip_tv));
        assertEquals("刘强", text(teacher, R.id.username_et));
        assertEquals("游泳教练", text(teacher, R.id.remark));
    }

    @Test
    public void routingFollowsTheApplicationsState() {
        // With no user saved, the teacher tap leads to LoginActivity.
        LoginUserInfoUtils.clearUserInfo();
        assertEquals(LoginActivity.class.getName(), route(true).getComponent().getClassName());

        newUser("13777100001");
        Intent blank = route(true);
        assertEquals(TeacherAuthenticationActivity.class.getName(), blank.getComponent().getClassName());
        // A user with no application gets an empty form with no data extra.
        assertNull(blank.getStringExtra("data"));
        blank = route(false);
        assertEquals(InstitutionAuthenticationActivity.class.getName(), blank.getComponent().getClassName());
        assertNull(blank.getStringExtra("data"));

        // Seed users with applications on file get the status pages instead of a form.
        AppRunner.login("13800000002");
        assertEquals(TeacherAuthenticationInfoActivity.class.getName(), route(true).getComponent().getClassName());
        AppRunner.login("13800000003");
        assertEquals(InstitutionAuthenticationInfoActivity.class.getName(), route(false).getComponent().getClassName());
    }

    @Test
    public void teacherAppliesWithSubjectYearsAndThreePhotos() {
        newUser("13777100002");
        TeacherAuthenticationActivity form = open(TeacherAuthenticationActivity.class, route(true));
        type(form, R.id.username_et, "赵老师");
        type(form, R.id.mobile_et, "13777100002");
        type(form, R.id.id_card_et, "110101199001011234");
        type(form, R.id.teaching_years_et, "5");
        type(form, R.id.remark, "钢琴教师");
        form.findViewById(R.id.teacher_course_type_select).performClick();
        // Accepts the picker's preselected first options, after which the subject text shows two
        // parts joined by " - ".
        confirmPicker();
        assertTrue(text(form, R.id.teacher_course_type_tv).contains(" - "));
        pick(form, R.id.professional_certification_image, Color.RED);
        pick(form, R.id.id_card_on_image, Color.GREEN);
        pick(form, R.id.id_card_off_image, Color.BLUE);

        // The toast comes only after all three uploads and the submission, and the form then
        // closes.
        assertEquals("认证资料提交成功,正在审核中...", submit(form));
        assertTrue(form.isFinishing());
        JsonObject applied = auth("13777100002", "teacher");
        assertEquals(1, applied.get("state").getAsInt());
        assertEquals("赵老师", applied.get("name").getAsString());
        // The years, typed as text, are stored as a number.
        assertEquals(5, applied.get("teachYear").getAsInt());
        // Photo fields hold the URLs returned by the uploads, not the picked files' local paths.
        assertTrue(applied.get("occupation_cert").getAsString().contains("/files/up"));
        assertTrue(applied.get("id_card_off").getAsString().endsWith(".png"));
    }

    @Test
    public void teacherFormChecksEachFieldAndTheServerRefusesASecondApplication() {
        newUser("13777100003");
        TeacherAuthenticationActivity form = open(TeacherAuthenticationActivity.class, route(true));
        // Each submit shows only the first failing check, so filling the fields one by one walks
        // through the checks in the order the form applies them.
        assertEquals("请输入姓名!", submit(form));
        // 21 characters, one over the name limit of 20.
        type(form, R.id.username_et, "一二三四五六七八九十一二三四五六七八九十一");
        assertEquals("请输入20个用户名!", submit(form));
        type(form, R.id.username_et, "钱老师");
        assertEquals("请输入手机号!", submit(form));
        // 7 digits, short of the 11 a phone number needs.
        type(form, R.id.mobile_et, "1377710");
        assertEquals("请输入11位手机号!", submit(form));
        type(form, R.id.mobile_et, "13777100003");
        assertEquals("请输入身份证号!", submit(form));
        // 19 digits, one more than the 18 allowed.
        type(form, R.id.id_card_et, "1101011990010112345");
        assertEquals("请输入18位以内身份证号!", submit(form));
        type(form, R.id.id_card_et, "110101199001011234");
        assertEquals("请输入教课科目!", submit(form));
        form.findViewById(R.id.teacher_course_type_select).performClick();
        confirmPicker();
        assertEquals("请输入教师教龄!", submit(form));
        type(form, R.id.teaching_years_et, "2");
        assertEquals("请输入申请认证理由!", submit(form));
        // A string of 201 NUL characters with each one replaced, giving 201 copies of one
        // character, one over the limit of 200.
        type(form, R.id.remark, new String(new char[201]).replace('\0', '字'));
        assertEquals("请输入200个字以内申请认证理由!", submit(form));
        type(form, R.id.remark, "书法");
        assertEquals("请上传职业正面材料!", submit(form));
        pick(form, R.id.professional_certification_image, Color.RED);
        assertEquals("请上传身份证正面!", submit(form));
        pick(form, R.id.id_card_on_image, Color.GREEN);
        assertEquals("请上传身份证反面!", submit(form));
        pick(form, R.id.id_card_off_image, Color.BLUE);
        assertEquals("认证资料提交成功,正在审核中...", submit(form));

        // This second application by the same user passes every check in the form, so the refusal
        // comes from the server and the form stays open.
        TeacherAuthenticationActivity again = open(TeacherAuthenticationActivity.class, new Intent(app, TeacherAuthenticationActivity.class));
        type(again, R.id.username_et, "钱老师");
        type(again, R.id.mobile_et, "13777100003");
        type(again, R.id.id_card_et, "110101199001011234");
        again.findViewById(R.id.teacher_course_type_select).performClick();
        confirmPicker();
        type(again, R.id.teaching_years_et, "2");
        type(again, R.id.remark, "书法");
        pick(again, R.id.professional_certification_image, Color.RED);
        pick(again, R.id.id_card_on_image, Color.GREEN);
        pick(again, R.id.id_card_off_image, Color.BLUE);
        assertEquals("认证资料审核中,请勿重复提交", submit(again));
        assertTrue(!again.isFinishing());
    }

    @Test
    public void institutionAppliesWithTypeAPlaceNearbyAndThreePhotos() {
        newUser("13777100004");
        InstitutionAuthenticationActivity form = open(InstitutionAuthenticationActivity.class, route(false));
        type(form, R.id.institution_name_et, "彩虹美术馆");
        form.findViewById(R.id.institution_type_tv).performClick();
        // The picker's first institution type is the one shown afterwards.
        confirmPicker();
        assertEquals("艺术培训", text(form, R.id.institution_type_tv));

        drain(form);
        // The region field starts the place search; the started intent is kept so the search's
        // result can be returned to the form later.
        form.findViewById(R.id.tv_region).performClick();
        Intent search = shadowOf(form).getNextStartedActivity();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9054);
        here.setLongitude(116.4587);
        here.setTime(System.currentTimeMillis());
        // A fixed GPS fix is fed to Robolectric's LocationManager for the search screen to read
        // when it lists places nearby.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        SearchAddressListActivity places = open(SearchAddressListActivity.class, search);
        // Longer wait, because the location fix and the nearby search both have to answer.
        AppRunner.idle(1500);
        RecyclerView list = places.findViewById(R.id.list);
        assertEquals("建外SOHO", ((TextView) list.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
        // A keyword search replaces the nearby list with a single matching row.
        type(places, R.id.search_et, "海淀");
        places.findViewById(R.id.search_btn).performClick();
        AppRunner.idle(1500);
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();
        // Robolectric does not pass results between activities on its own, so the search screen's
        // result code and intent are handed to the form explicitly.
        shadowOf(form).receiveResult(search, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        // Choosing a place fills both the region, as province > city > district, and the address.
        assertEquals("北京市 > 北京市 > 海淀区", text(form, R.id.tv_region));
        assertEquals("北京市海淀区中关村大街", text(form, R.id.address_et));

        type(form, R.id.username_et, "孙虹");
        type(form, R.id.mobile_et, "13777100004");
        type(form, R.id.id_card_et, "110101198001011234");
        type(form, R.id.remark, "少儿美术");
        pick(form, R.id.business_license_image, Color.RED);
        pick(form, R.id.id_card_on_image, Color.GREEN);
        pick(form, R.id.id_card_off_image, Color.BLUE);
        assertEquals("认证资料提交成功,正在审核中...", submit(form));
        JsonObject applied = auth("13777100004", "org");
        assertEquals(1, applied.get("state").getAsInt());
        assertEquals("彩虹美术馆", applied.get("orgName").getAsString());
        // The chosen place's district and latitude are stored, not those of the fix the search
        // started from.
        assertEquals("海淀区", applied.get("county").getAsString());
        assertEquals("39.9835", applied.get("lat").getAsString());
        assertTrue(applied.get("business_license").getAsString().contains("/files/up"));
    }

    @Test
    public void institutionFormChecksEachField() {
        newUser("13777100005");
        InstitutionAuthenticationActivity form = open(InstitutionAuthenticationActivity.class, route(false));
        // The same walk through the checks as for the teacher form, in the institution form's
        // order.
        assertEquals("请输入机构名称!", submit(form));
        type(form, R.id.institution_name_et, "彩虹美术馆");
        assertEquals("请输入机构类型!", submit(form));
        form.findViewById(R.id.institution_type_tv).performClick();
        confirmPicker();
        assertEquals("请选择机构地区!", submit(form));
        // A result intent with province, city, district, an empty address and coordinates is fed
        // straight to the form. The empty address makes the address check the next one to fail.
        Intent place = new Intent().putExtra("province", "北京市").putExtra("city", "北京市").putExtra("district", "东城区")
                .putExtra("address", "").putExtra("latitude", "39.9").putExtra("longitude", "116.4");
        form.findViewById(R.id.tv_region).performClick();
        // getNextStartedActivity gives the intent the region click started, which receiveResult
        // needs in order to match the request.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, place);
        assertEquals("请输入地址!", submit(form));
        type(form, R.id.address_et, "东长安街1号");
        assertEquals("请输入姓名!", submit(form));
        type(form, R.id.username_et, "孙虹");
        assertEquals("请输入手机号!", submit(form));
        type(form, R.id.mobile_et, "13777100005");
        assertEquals("请输入身份证号!", submit(form));
        type(form, R.id.id_card_et, "110101198001011234");
        assertEquals("请输入申请认证理由!", submit(form));
        type(form, R.id.remark, "少儿美术");
        assertEquals("请上传营业执照!", submit(form));
        pick(form, R.id.business_license_image, Color.RED);
        assertEquals("请上传身份证正面!", submit(form));
        pick(form, R.id.id_card_on_image, Color.GREEN);
        assertEquals("请上传身份证反面!", submit(form));
    }

    @Test
    public void statusPagesShowTheSubmittedDataAndPhotos() {
        AppRunner.login("13800000002");
        TeacherAuthenticationInfoActivity teacher = open(TeacherAuthenticationInfoActivity.class, route(true));
        // The status pages load their data after opening; the extra wait lets the photos load as
        // well, which the getDrawable check relies on.
        AppRunner.idle(1000);
        assertEquals("认证已通过", text(teacher, R.id.tip_tv));
        assertEquals("王芳", text(teacher, R.id.username_tv));
        // The years come back with a unit appended.
        assertEquals("8年", text(teacher, R.id.teaching_years_tv));
        assertTrue(text(teacher, R.id.teacher_course_type_tv).contains(" - "));
        assertNotNull(((ImageView) teacher.findViewById(R.id.professional_certification_image)).getDrawable());

        AppRunner.login("13800000003");
        InstitutionAuthenticationInfoActivity org = open(InstitutionAuthenticationInfoActivity.class, route(false));
        AppRunner.idle(1000);
        assertEquals("阳光艺术培训中心", text(org, R.id.institution_name_tv));
        assertEquals("艺术培训", text(org, R.id.institution_type_tv));
        assertEquals("北京市 > 北京市 > 朝阳区", text(org, R.id.tv_region));
        assertEquals("张阳", text(org, R.id.username_tv));
        assertNotNull(((ImageView) org.findViewById(R.id.business_license_image)).getDrawable());
    }

    @Test
    public void reapplyingAfterARejectionUploadsOnlyTheChangedPhoto() {
        newUser("13777100006");
        // A turned-down teacher application is written straight into the server's user record. Its
        // photo fields hold bare file names.
        JsonObject rejected = JsonParser.parseString("{state:2, remark:'证件照片不清晰', name:'周强', phone:'13777100006',"
                + " idCard:'110101198511201234', subjectParent:1, subjectSub:11, teachYear:3, description:'舞蹈',"
                + " occupation_cert:'c5.png', id_card_on:'c2.png', id_card_off:'c3.png'}").getAsJsonObject();
        JsonObject authRecord = new JsonObject();
        authRecord.add("teacher", rejected);
        AppRunner.server().user("13777100006").add("auth", authRecord);

        TeacherAuthenticationActivity form = open(TeacherAuthenticationActivity.class, route(true));
        assertEquals("证件照片不清晰", text(form, R.id.tip_tv));
        // Only the front of the ID card is replaced, taken with the camera; the other two photos
        // stay as the server stored them.
        pick(form, R.id.id_card_on_image, Color.YELLOW, true);
        assertEquals("认证资料提交成功,正在审核中...", submit(form));
        JsonObject applied = auth("13777100006", "teacher");
        assertEquals(1, applied.get("state").getAsInt());
        // The unchanged photos are sent by their stored names, so the record keeps them under
        // /files/ without a new upload.
        assertTrue(applied.get("occupation_cert").getAsString().endsWith("/files/c5.png"));
        assertTrue(applied.get("id_card_off").getAsString().endsWith("/files/c3.png"));
        assertTrue(applied.get("id_card_on").getAsString().contains("/files/up"));
    }

    /** Picks the three photos; the one at refused is a file that came out empty, which the server refuses. */
    private void photos(Activity form, int[] ids, int refused) {
        File empty = new File(app.getCacheDir(), "empty.png");
        try {
            // Creating the stream creates or truncates the file, so it is zero bytes even if an
            // earlier round wrote to it.
            new FileOutputStream(empty).close();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        for (int i = 0; i < ids.length; i++) {
            // Only the index equal to refused gets the empty file; a value outside the array's
            // indexes gives three normal photos.
            if (i == refused) pick(form, ids[i], empty, false);
            else pick(form, ids[i], Color.RED);
        }
    }

    /** A photo upload that the server refuses, at any step of the chain, ends the wait with its message. */
    @Test
    public void aRefusedPhotoUploadEndsTheWaitAtEachStep() {
        newUser("13777100007");
        // refused values 0, 1 and 2 put the empty file at the first, second and third upload in
        // turn, for both forms.
        for (int refused = 0; refused < 3; refused++) {
            TeacherAuthenticationActivity teacher = open(TeacherAuthenticationActivity.class, new Intent(app, TeacherAuthenticationActivity.class));
            type(teacher, R.id.username_et, "吴老师");
            type(teacher, R.id.mobile_et, "13777100007");
            type(teacher, R.id.id_card_et, "110101199001011234");
            type(teacher, R.id.teaching_years_et, "3");
            type(teacher, R.id.remark, "围棋");
            teacher.findViewById(R.id.teacher_course_type_select).performClick();
            confirmPicker();
            photos(teacher, new int[]{R.id.professional_certification_image, R.id.id_card_on_image, R.id.id_card_off_image}, refused);
            // Each round expects the same message, whichever of the three uploads is refused.
            assertEquals("请选择图片", submit(teacher));
            // The latest dialog must be closed after the refusal; one left showing would mean the
            // wait never ended.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());

            InstitutionAuthenticationActivity org = open(InstitutionAuthenticationActivity.class, new Intent(app, InstitutionAuthenticationActivity.class));
            type(org, R.id.institution_name_et, "围棋社");
            org.findViewById(R.id.institution_type_tv).performClick();
            confirmPicker();
            org.findViewById(R.id.tv_region).performClick();
            shadowOf(org).receiveResult(shadowOf(org).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("province", "北京市")
                    .putExtra("city", "北京市").putExtra("district", "东城区").putExtra("address", "").putExtra("latitude", "39.9").putExtra("longitude", "116.4"));
            type(org, R.id.address_et, "东长安街1号");
            type(org, R.id.username_et, "吴虹");
            type(org, R.id.mobile_et, "13777100007");
            type(org, R.id.id_card_et, "110101198001011234");
            type(org, R.id.remark, "少儿围棋");
            photos(org, new int[]{R.id.business_license_image, R.id.id_card_on_image, R.id.id_card_off_image}, refused);
            assertEquals("请选择图片", submit(org));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
