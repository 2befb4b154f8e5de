/*
 * Drives video publishing end to end under Robolectric against the server that AppRunner provides,
 * checking both the screens and what the server stored. setUp logs one account in, keeps its token
 * for direct HTTP calls and records that account's last video; tearDown takes every started
 * activity down through its lifecycle and deletes videos the test added. Most tests reach the
 * publish screen through publishScreen or handOver, which feed a byte array through the content
 * resolver to VideoEditActivity and open the PublishActivity it starts. Pickers are either skipped
 * by delivering a result directly (pick) or run for real with a row clicked (answer), and row and
 * find locate views by their text.
 */
package com.school.mg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.svideo.base.Constants;
import com.aliyun.svideo.editor.VideoEditActivity;
import com.aliyun.svideo.editor.publish.CoverEditActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.school.mg.adapter.SearchAddressListAdapter;
import com.school.mg.bean.AddressListBean;
import com.school.mg.ui.aliyun.upload.AtFriendActivity;
import com.school.mg.ui.aliyun.upload.PublishActivity;
import com.school.mg.ui.aliyun.upload.SearchAddressListActivity;
import com.school.mg.ui.aliyun.upload.TopicListActivity;
import com.school.mg.ui.home.MainActivity;
import com.school.mg.ui.login.LoginActivity;
import com.school.mg.utils.GsonUtils;
import com.school.mg.utils.GuidePageUtils;
import com.school.mg.utils.IsUserAgreeUtils;
import com.school.mg.utils.LoginUserInfoUtils;
import com.school.mg.widget.MentionEditText;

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

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Publishing a video: the publish control, the editor stand-in's hand-off, compose, cover,
 * mentions, topic, place, organisation, the uploads and the checks.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishVideoTest {

    /**
     * The single account every test logs into; all server-side checks look up the last video
     * stored for it.
     */
    private static final String PHONE = "13800000001";

    /**
     * Every activity started through start is kept here so tearDown can run each one down to
     * destroy, keeping screens from one test out of the next.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The account's last video before the test ran. The checks test compares against it to prove
     * nothing was published, and tearDown deletes until it comes back.
     */
    private JsonObject before;
    /**
     * Read after login and sent as the token header by call, so direct requests act as the same
     * user as the app.
     */
    private String token;

    @Before
    public void setUp() {
        AppRunner.login(PHONE);
        token = LoginUserInfoUtils.getToken();
        before = AppRunner.server().lastVideo(PHONE);
    }

    @After
    public void tearDown() throws Exception {
        // Pause, stop and destroy follow the lifecycle order, so each screen's teardown code runs
        // as it would on a device.
        for (ActivityController<?> controller : controllers) controller.pause().stop().destroy();
        // Videos published here leave the shared feed as it was.
        for (int i = 0; i < 3 && AppRunner.server().lastVideo(PHONE) != before; i++) {
            // Each pass deletes the account's current newest video through the authenticated API,
            // and the loop caps this at three deletions per test.
            call("DELETE", "/video/" + AppRunner.server().lastVideo(PHONE).get("id").getAsString());
        }
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume. AppRunner.idle is then run
        // before the activity is returned, and the controller is recorded for tearDown.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        AppRunner.idle();
        return controller.get();
    }

    /**
     * The next screen started, past the system's permission requests.
     */
    private Intent next(Activity from, Class<?> type) {
        Intent intent;
        do {
            // Started intents with no component, such as the system's permission requests, are
            // drained and skipped. A null ends the loop and then fails the assertNotNull, so a
            // missing screen is reported rather than skipped.
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Hands the system picker's answer to the editor stand-in and opens what it starts.
     */
    private PublishActivity handOver(Intent editorIntent, byte[] video) {
        VideoEditActivity editor = start(VideoEditActivity.class, editorIntent);
        // The editor asks for a video with startActivityForResult. The test takes that request so
        // it can answer it with its own content URI.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        // nanoTime makes each URI distinct, so a stream registered by an earlier hand-over in the
        // same run is never picked up again.
        Uri uri = Uri.parse("content://media/external/video/media/" + System.nanoTime());
        // Registers the bytes as the content behind the URI, so whatever the editor reads from the
        // resolver is exactly the given array.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(video));
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // Polls up to 50 times with 100 ms of idle each, about five seconds, for the editor to
        // finish after it hands on to the publish screen.
        for (int i = 0; i < 50 && !editor.isFinishing(); i++) {
            AppRunner.idle(100);
        }
        // The intent the editor started is replayed as a real PublishActivity, so its extras are
        // exactly what the editor passed.
        PublishActivity publish = start(PublishActivity.class, next(editor, PublishActivity.class));
        AppRunner.idle(800);
        // After the app-side idle, the main looper's clock is moved three seconds on, so delayed
        // posts on the main thread have run before the screen is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return publish;
    }

    private PublishActivity publishScreen(byte[] video) {
        // A blank activity is the caller, because startLocalVideo needs an activity to start the
        // editor from.
        Activity caller = start(Activity.class, new Intent());
        VideoEditActivity.startLocalVideo(caller, PublishActivity.class);
        return handOver(next(caller, VideoEditActivity.class), video);
    }

    private static byte[] video(int size) {
        byte[] b = new byte[size];
        // i * 7 is cut to a byte, so the content is a repeating pattern rather than zeros; for
        // example i = 37 gives 259, which is stored as 3. This makes a byte-for-byte comparison
        // meaningful.
        for (int i = 0; i < size; i++) b[i] = (byte) (i * 7);
        return b;
    }

    /**
     * Clicks a control of the publish screen and answers the picker it opened with result.
     */
    private void pick(PublishActivity publish, int control, Class<?> picker, Intent result) {
        publish.findViewById(control).performClick();
        // Checks that the control opened the expected picker for a result before the prepared
        // answer is delivered.
        Intent intent = shadowOf(publish).getNextStartedActivityForResult().intent;
        assertEquals(picker.getName(), intent.getComponent().getClassName());
        // The picker itself never runs; the publish screen receives RESULT_OK and the result
        // intent as if the picker had answered.
        shadowOf(publish).receiveResult(intent, Activity.RESULT_OK, result);
    }

    /**
     * The picker screen's own answer, after it was started from the publish screen.
     */
    private Intent answer(PublishActivity publish, int control, Class<? extends Activity> picker, String text) {
        publish.findViewById(control).performClick();
        Intent intent = shadowOf(publish).getNextStartedActivityForResult().intent;
        // Unlike pick, the picker really runs. Its row is clicked, and its own result code and
        // intent are forwarded to the publish screen.
        Activity screen = start(picker, intent);
        AppRunner.idle(800);
        row(screen.getWindow().getDecorView(), text).performClick();
        // The row click must finish the picker; otherwise its result code and intent would not be
        // the answer that is forwarded.
        assertTrue(screen.isFinishing());
        shadowOf(publish).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return shadowOf(screen).getResultIntent();
    }

    /**
     * The view showing text; in a list, the row that holds it.
     */
    private static View row(View root, String text) {
        View view = find(root, text);
        // Climbs from the matching view to the ancestor whose parent is a RecyclerView, so the
        // click lands on the list item rather than on the text inside it.
        for (View v = view; v != null && v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof RecyclerView) return v;
        }
        // Outside a list this is the matching view itself, and null when no view shows the text,
        // which the topic test relies on.
        return view;
    }

    private static View find(View view, String text) {
        // Depth-first search in child order that returns the first TextView whose text equals the
        // given string. contentEquals compares characters, so styled text still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private JsonObject call(String method, String path) throws Exception {
        // Every request goes to AppRunner's server with the token from setUp. The builder defaults
        // to GET, so only DELETE needs setting.
        Request.Builder request = new Request.Builder().url(AppRunner.server().baseUrl() + path).header("token", token);
        if (method.equals("DELETE")) request.delete();
        // try-with-resources closes the response. The body must be a JSON object, or
        // getAsJsonObject throws and the test fails.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    private boolean lists(JsonObject answer, String videoId) {
        // A plain text search on the serialised list for the exact "video_id":"<id>" pair, so only
        // a row for this video counts.
        return answer.getAsJsonObject("data").get("list").toString().contains("\"video_id\":\"" + videoId + "\"");
    }

    private void submit(PublishActivity publish) {
        publish.findViewById(R.id.submit_btn).performClick();
        // Gives the submit, the upload and the server's answer 1500 ms of idle time before callers
        // inspect the result.
        AppRunner.idle(1500);
    }

    @Test
    public void publishControlOpensTheEditorAndTheComposedVideoGetsItsFirstFrame() throws Exception {
        // Both flags are saved before MainActivity starts, so the main screen's publish control
        // can be clicked directly.
        IsUserAgreeUtils.saveShowUserAgree();
        GuidePageUtils.saveShowGuide();
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        main.findViewById(R.id.publish_btn).performClick();
        // The recording option must also open the editor. The test then clicks the control again
        // and takes the local-video path, which it follows through.
        ShadowDialog.getLatestDialog().findViewById(R.id.record_video_btn).performClick();
        next(main, VideoEditActivity.class);
        main.findViewById(R.id.publish_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.local_video_btn).performClick();

        byte[] video = video(300_000);
        PublishActivity publish = handOver(next(main, VideoEditActivity.class), video);
        // After hand-over there must be exactly one file ending in -compose.mp4 in the editor's
        // directory. Its bytes equal the picked video, so composing kept the content unchanged.
        File[] composed = new File(Constants.SDCardConstants.getDir(app)).listFiles((dir, name) -> name.endsWith("-compose.mp4"));
        assertEquals(1, composed.length);
        assertArrayEquals(video, Files.readAllBytes(composed[0].toPath()));
        // Once composing is done, progress reads 100, the cover image holds the first frame, the
        // compose overlay is gone and cover selection is enabled.
        assertEquals(100, ((ProgressBar) publish.findViewById(R.id.publish_progress)).getProgress());
        assertNotNull(((ImageView) publish.findViewById(R.id.publish_cover_image)).getDrawable());
        assertEquals(View.GONE, publish.findViewById(R.id.compose_progress_view).getVisibility());
        assertTrue(publish.findViewById(R.id.publish_cover_select).isEnabled());

        // Logged out, the control opens login instead.
        LoginUserInfoUtils.clearUserInfo();
        // With the user info cleared, the same publish control must open LoginActivity instead of
        // the editor.
        main.findViewById(R.id.publish_btn).performClick();
        next(main, LoginActivity.class);
    }

    @Test
    public void coverChosenInTheCoverEditorIsTheOneUploaded() throws Exception {
        PublishActivity publish = publishScreen(video(1000));
        publish.findViewById(R.id.publish_cover_select).performClick();
        Intent intent = shadowOf(publish).getNextStartedActivityForResult().intent;
        // The cover editor really runs with the publish screen's request. The row with the given
        // text is clicked, and the editor's own result code and intent are forwarded.
        CoverEditActivity cover = start(CoverEditActivity.class, intent);
        AppRunner.idle();
        row(cover.getWindow().getDecorView(), "完成").performClick();
        shadowOf(publish).receiveResult(intent, shadowOf(cover).getResultCode(), shadowOf(cover).getResultIntent());

        ((EditText) publish.findViewById(R.id.upload_video_content)).setText("新封面");
        // A topic is set because submit rejects a video without one, as the checks test shows.
        pick(publish, R.id.add_topic_btn, TopicListActivity.class, new Intent().putExtra("topicName", "小小画家").putExtra("topicId", "3"));
        submit(publish);
        JsonObject v = AppRunner.server().lastVideo(PHONE);
        assertEquals("新封面", v.get("description").getAsString());
        // The stored video carries a width of 360 and a height of 640, which the test expects
        // after the cover editor's answer.
        assertEquals(360, v.get("w").getAsInt());
        assertEquals(640, v.get("h").getAsInt());
    }

    @Test
    public void mentionPicksSomeoneIFollow() {
        PublishActivity publish = publishScreen(video(1000));
        MentionEditText text = publish.findViewById(R.id.upload_video_content);
        text.setText("看我跳舞");
        // The mention picker runs for real. Its result carries the chosen user's uid, the name is
        // appended to the text with a leading @ and a trailing space, and MentionEditText keeps
        // the uid.
        Intent result = answer(publish, R.id.tv_at_friend, AtFriendActivity.class, "王老师");
        assertEquals("u1002", result.getStringExtra("uid"));
        assertEquals("看我跳舞@王老师 ", text.getText().toString());
        assertEquals("u1002", text.getUidStr());
    }

    @Test
    public void topicIsSearchedAndChosen() {
        PublishActivity publish = publishScreen(video(1000));
        publish.findViewById(R.id.add_topic_btn).performClick();
        Intent intent = shadowOf(publish).getNextStartedActivityForResult().intent;
        TopicListActivity topics = start(TopicListActivity.class, intent);
        AppRunner.idle(800);
        // Rows show the topic name after # and two spaces, so find needs that exact text. Before
        // any search the full list is shown.
        assertNotNull(row(topics.getWindow().getDecorView(), "#  书法入门"));
        ((EditText) topics.findViewById(R.id.search_et)).setText("画家");
        topics.findViewById(R.id.search_btn).performClick();
        AppRunner.idle(800);
        // After searching by keyword, a topic that does not match is gone from the list, and row
        // returns null for it.
        assertEquals(null, row(topics.getWindow().getDecorView(), "#  书法入门"));
        row(topics.getWindow().getDecorView(), "#  小小画家").performClick();
        // Clicking a row finishes the picker with that topic's id in the result, which is then
        // forwarded so the publish screen shows the name.
        assertEquals("3", shadowOf(topics).getResultIntent().getStringExtra("topicId"));
        shadowOf(publish).receiveResult(intent, shadowOf(topics).getResultCode(), shadowOf(topics).getResultIntent());
        assertEquals("小小画家", ((TextView) publish.findViewById(R.id.tv_topic)).getText().toString());
    }

    @Test
    public void placeIsTheNearestToTheFixOrFoundByKeyword() {
        // Location permission and a simulated GPS fix are in place before the publish screen
        // opens, so the place list can be ordered from that fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9401);
        fix.setLongitude(116.4786);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        PublishActivity publish = publishScreen(video(1000));

        publish.findViewById(R.id.address_btn).performClick();
        Intent intent = shadowOf(publish).getNextStartedActivityForResult().intent;
        SearchAddressListActivity places = start(SearchAddressListActivity.class, intent);
        AppRunner.idle(1000);
        List<String> texts = AppRunner.visibleTexts(places);
        // The nearer place must be listed before the farther one. The visible texts go into the
        // failure message to show the actual order.
        assertTrue(texts.toString(), texts.indexOf("朝阳公园") >= 0 && texts.indexOf("朝阳公园") < texts.indexOf("国贸大厦"));
        ((EditText) places.findViewById(R.id.search_et)).setText("SOHO");
        places.findViewById(R.id.search_btn).performClick();
        AppRunner.idle(800);
        assertFalse(AppRunner.visibleTexts(places).contains("朝阳公园"));
        row(places.getWindow().getDecorView(), "建外SOHO").performClick();
        shadowOf(publish).receiveResult(intent, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        assertEquals("建外SOHO", ((TextView) publish.findViewById(R.id.address_tv)).getText().toString());
    }

    @Test
    public void publishedVideoIsUploadedAndShowsInWorksTopicAndFeed() throws Exception {
        byte[] video = video(200_000);
        PublishActivity publish = publishScreen(video);
        // For this account the organisation list is visible. Clicking a row tags the video, and
        // the stored org id below shows which one.
        assertEquals(View.VISIBLE, publish.findViewById(R.id.org_layout).getVisibility());
        row(publish.findViewById(R.id.org_list_layout), "阳光艺术培训中心").performClick();
        ((EditText) publish.findViewById(R.id.upload_video_content)).setText("第一次上台");
        answer(publish, R.id.tv_at_friend, AtFriendActivity.class, "王老师");
        pick(publish, R.id.add_topic_btn, TopicListActivity.class, new Intent().putExtra("topicName", "舞蹈小达人").putExtra("topicId", "1"));
        // The extras mirror what the place picker returns: name, address, coordinates as strings,
        // and the region names.
        pick(publish, R.id.address_btn, SearchAddressListActivity.class, new Intent().putExtra("name", "朝阳公园")
                .putExtra("address", "北京市朝阳区朝阳公园南路1号").putExtra("latitude", "39.94").putExtra("longitude", "116.4785")
                .putExtra("province", "北京市").putExtra("city", "北京市").putExtra("district", "朝阳区"));
        submit(publish);

        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        Intent home = next(publish, MainActivity.class);
        // Home is opened with FLAG_ACTIVITY_CLEAR_TOP, and the publish screen finishes after a
        // successful publish.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(publish.isFinishing());
        JsonObject v = AppRunner.server().lastVideo(PHONE);
        // ready is true only after the upload completed; the failed upload in the checks test
        // leaves it false.
        assertTrue(v.get("ready").getAsBoolean());
        // The description is trimmed because the mention inserted into the text ends in a space.
        assertEquals("第一次上台@王老师", v.get("description").getAsString().trim());
        assertEquals("[\"u1002\"]", v.get("mentions").toString());
        assertEquals("u1003", v.get("org").getAsString());
        assertEquals("朝阳公园", v.get("address_name").getAsString());
        String id = v.get("id").getAsString();
        // The new video must appear in the user's works, in the topic's newest list and in the
        // general feed.
        assertTrue(lists(call("GET", "/user/video?home_type=1"), id));
        assertTrue(lists(call("GET", "/video/topic/1?sort=newest"), id));
        assertTrue(lists(call("GET", "/video"), id));
        // The file URL replaces /v1 in the base URL with /files/video<id>.mp4; for example, id 7
        // gives …/files/video7.mp4. The stored bytes must equal the picked video.
        try (Response file = new OkHttpClient().newCall(new Request.Builder()
                .url(AppRunner.server().baseUrl().replace("/v1", "/files/video" + id + ".mp4")).build()).execute()) {
            assertArrayEquals(video, file.body().bytes());
        }
    }

    @Test
    public void checksOrganisationToggleLeavingAndUploadFailure() throws Exception {
        // An empty byte array composes, but its upload later fails, which the second half of this
        // test relies on.
        PublishActivity publish = publishScreen(new byte[0]);
        EditText text = publish.findViewById(R.id.upload_video_content);
        // The checks run in order: an empty description is refused first, then a missing topic,
        // and neither attempt stores a video.
        submit(publish);
        assertEquals("请输入视频详情!", ShadowToast.getTextOfLatestToast());
        text.setText("空视频");
        submit(publish);
        assertEquals("请选择话题!", ShadowToast.getTextOfLatestToast());
        assertEquals(before, AppRunner.server().lastVideo(PHONE));

        // A second tap on the tagged organisation takes the tag off.
        View org = row(publish.findViewById(R.id.org_list_layout), "阳光艺术培训中心");
        // The first click tags the organisation and the second removes the tag, so the stored org
        // is empty.
        org.performClick();
        org.performClick();
        pick(publish, R.id.add_topic_btn, TopicListActivity.class, new Intent().putExtra("topicName", "小小画家").putExtra("topicId", "3"));
        submit(publish);
        JsonObject v = AppRunner.server().lastVideo(PHONE);
        assertEquals("", v.get("org").getAsString());
        // The video record is created but stays not ready. A failure message is shown and the
        // screen stays open for another try.
        assertFalse(v.get("ready").getAsBoolean());
        assertEquals("视频发布失败", ShadowToast.getTextOfLatestToast());
        assertFalse(publish.isFinishing());

        // Back asks for confirmation. The positive button keeps the publish screen open, and only
        // the negative button finishes it.
        publish.onBackPressed();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(publish.isFinishing());
        publish.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(publish.isFinishing());
    }

    @Test
    public void placeRowsShowADistanceOnlyFromAFix() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With both providers disabled there is no fix, so the place rows must show no distance
        // such as 350m.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        SearchAddressListActivity places = start(SearchAddressListActivity.class, new Intent(app, SearchAddressListActivity.class));
        AppRunner.idle(1000);
        List<String> texts = AppRunner.visibleTexts(places);
        assertTrue(texts.toString(), texts.contains("朝阳公园"));
        for (String text : texts) assertFalse(texts.toString(), text.matches("\\d+m"));

        // a row shown again for a place without a distance drops the distance it showed
        RecyclerView list = places.findViewById(R.id.list);
        SearchAddressListAdapter adapter = (SearchAddressListAdapter) list.getAdapter();
        // Two places are set, one with distance 350 and one with distance 0, to test how a reused
        // row is bound.
        adapter.replaceAll(Arrays.asList(GsonUtils.fromJson("{name:'近处',distance:350}", AddressListBean.class),
                GsonUtils.fromJson("{name:'远处',distance:0}", AddressListBean.class)));
        // One holder is bound twice. Distance 350 gives "350m", and binding the zero-distance
        // place must clear that text rather than keep it.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, 0);
        assertEquals("350m", ((TextView) row.itemView.findViewById(R.id.distance_tv)).getText().toString());
        adapter.bindViewHolder(row, 1);
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.distance_tv)).getText().toString());
    }

    @Test
    public void aVideoThatCannotBeComposedEndsThePageWithAMessage() throws Exception {
        File project = new File(app.getCacheDir(), "lost.json");
        // One project file names a video that does not exist, and the second path names no file at
        // all. Both must end the page with the compose-failure message.
        Files.write(project.toPath(), ("{\"video_path\":\"" + new File(app.getCacheDir(), "lost.mp4") + "\"}").getBytes());
        for (File given : new File[]{project, new File(app.getCacheDir(), "none.json")}) {
            // Toasts are reset on each pass, so the message checked belongs to that pass's screen.
            ShadowToast.reset();
            PublishActivity publish = start(PublishActivity.class, new Intent(app, PublishActivity.class)
                    .putExtra(PublishActivity.KEY_PARAM_CONFIG, given.getPath())
                    .putExtra(PublishActivity.KEY_PARAM_THUMBNAIL, new File(app.getCacheDir(), "cover.jpg").getPath()));
            AppRunner.idle(500);
            assertEquals("视频合成失败", ShadowToast.getTextOfLatestToast());
            assertTrue(publish.isFinishing());
        }
    }
}
