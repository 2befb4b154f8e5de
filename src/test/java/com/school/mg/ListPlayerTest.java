/*
 * Exercises the video list player under Robolectric against the API replacement. api sends raw
 * OkHttp calls to seed and check server state, and open starts the player as a Home-tab video card
 * would, from the feed's first page. The page helpers read the current video's view from the
 * player's inner RecyclerView. Tests click through pages, menus and dialogs, swap the share
 * dialog's WeChat API for a recording proxy, and feed gallery and crop results back to the
 * complaint screen. The file provider is reset before each test and every built controller is torn
 * down after it.
 */
package com.school.mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.player.AliListPlayer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.school.mg.bean.HomePageBean;
import com.school.mg.bean.ListBaseBean;
import com.school.mg.config.Config;
import com.school.mg.dialog.ShareDialog;
import com.school.mg.listplayer.MgListPlayerActivity;
import com.school.mg.listplayer.view.AliyunListPlayerView;
import com.school.mg.ui.VideoComplaintActivity;
import com.school.mg.ui.login.LoginActivity;
import com.school.mg.ui.topic.TopicHomePageActivity;
import com.school.mg.ui.user.UserHomePageActivity;
import com.school.mg.utils.FileUtils;
import com.school.mg.utils.GsonUtils;
import com.school.mg.utils.LoginUserInfoUtils;
import com.school.mg.utils.sts.StsUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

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
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The list player: watching and swiping, and the actions on the current video.
 */
@RunWith(RobolectricTestRunner.class)
public class ListPlayerTest {

    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Set by the instance open and read by every page helper, so each test calls open before using
     * them.
     */
    private MgListPlayerActivity activity;

    @Before
    public void freshFileProvider() {
        // Runs before each test, so every test starts with a fresh file provider.
        AppRunner.freshFileProvider();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) controller.pause().stop().destroy();
    }

    /** A call to the API replacement as the given token; the answer's envelope. */
    static JsonObject api(String method, String path, RequestBody body, String token) {
        // Relative paths get Config.ROOT_RUL prepended; absolute URLs, such as the upload address
        // a publish answers, are used as they are.
        Request.Builder request = new Request.Builder().url(path.startsWith("http") ? path : Config.ROOT_RUL + path).method(method, body);
        // The token goes in both headers; null sends the call logged out.
        if (token != null) request.header("token", token).header("Authorization", token);
        // try-with-resources closes the response; the body is parsed as a JSON envelope whatever
        // the HTTP status, so callers read its code field themselves.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            // Wrapped unchecked so test helpers need not declare IOException.
            throw new UncheckedIOException(e);
        }
    }

    /** As a video card of the Home tab opens it: the feed's first page of videos, on one of them. */
    static MgListPlayerActivity open(List<ActivityController<?>> controllers, String videoId) {
        AppRunner.server();
        // The anonymous TypeToken subclass keeps the generic list type, so Gson builds
        // HomePageBean items rather than maps.
        ListBaseBean<HomePageBean> feed = GsonUtils.fromJson(api("GET", "/video?page=1&page_size=10", null, null).toString(),
                new TypeToken<ListBaseBean<HomePageBean>>() {
                }.getType());
        // A throwaway activity only records the start intent, which is then built into the real
        // player.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        MgListPlayerActivity.startHomePageListPlayerActivity(home, feed.getData().getList(), videoId, 1);
        ActivityController<MgListPlayerActivity> controller =
                Robolectric.buildActivity(MgListPlayerActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        controllers.add(controller);
        AppRunner.idle();
        return controller.get();
    }

    private MgListPlayerActivity open(String videoId) {
        return activity = open(controllers, videoId);
    }

    private AliyunListPlayerView player() {
        return activity.findViewById(R.id.list_player_view);
    }

    private RecyclerView pages() {
        // Relies on the paging RecyclerView being the player view's first child.
        return (RecyclerView) ((ViewGroup) player()).getChildAt(0);
    }

    /** The page of the current video. */
    private View page() {
        // Fails with a NullPointerException if the current position has no laid-out holder yet.
        return pages().findViewHolderForAdapterPosition(player().getCurrentPosition()).itemView;
    }

    private String text(int id) {
        return ((TextView) page().findViewById(id)).getText().toString();
    }

    /** A swipe to the next (+1) or the previous (-1) video: the list scrolls and settles there. */
    private void swipe(int direction) {
        // Scrolls to the neighbouring page; the idle gives the smooth scroll time to settle and
        // the player time to switch videos.
        pages().smoothScrollToPosition(player().getCurrentPosition() + direction);
        AppRunner.idle(1500);
    }

    private Intent started(Activity from, Class<?> type) {
        Intent next;
        // Drains the recorded intents until one targets the wanted class; the skipped ones are
        // consumed, and null means none was started.
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) return next;
        }
        return null;
    }

    /** The "more" menu's rows. */
    private ListView more() {
        activity.findViewById(R.id.more_btn).performClick();
        // Only valid when the click showed the AlertDialog menu; logged out, the click opens login
        // instead.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    @Test
    public void watchSwipesFetchesEachVideoAndLoadsMoreAtTheEnd() {
        open("3");
        // Video 3 sits at index 2 of the first feed page.
        assertEquals(2, player().getCurrentPosition());
        // STS credentials are already fetched by the time the player has opened.
        assertNotNull(StsUtils.getSts());
        // the feed carries no comment count: it comes with /video/3
        assertEquals("评论\n1", text(R.id.lp_tv_comment));
        assertEquals("阳光艺术汇报演出精彩片段", text(R.id.lp_tv_description));
        assertEquals("#舞蹈小达人", text(R.id.lp_tv_topic));
        // it plays: a tap pauses (the play mark shows) and another resumes
        page().performClick();
        // A short idle is enough for the pause and its play mark to show.
        AppRunner.idle(100);
        assertEquals(View.VISIBLE, page().findViewById(R.id.lp_tv_play).getVisibility());
        page().performClick();
        AppRunner.idle(100);
        assertEquals(View.GONE, page().findViewById(R.id.lp_tv_play).getVisibility());

        swipe(1);
        assertEquals("4", player().getCurrentItem().getVideo_id());
        assertEquals("#钢琴练习打卡", text(R.id.lp_tv_topic));
        swipe(-1);
        assertEquals("3", player().getCurrentItem().getVideo_id());

        // the last video of the page: the next page comes from /video
        open("10");
        assertEquals(9, player().getCurrentPosition());
        assertEquals(12, pages().getAdapter().getItemCount());
        swipe(1);
        assertEquals("11", player().getCurrentItem().getVideo_id());
        assertEquals("#舞蹈小达人", text(R.id.lp_tv_topic));
    }

    @Test
    public void likeAndFollowToggleOnScreenAndAtTheServer() {
        AppRunner.login("13800000004");
        // Kept so the server's view of the like can be checked as this same user.
        String token = LoginUserInfoUtils.getToken();
        open("4");
        assertEquals("点赞\n0", text(R.id.lp_tv_like));
        page().findViewById(R.id.lp_tv_like).performClick();
        AppRunner.idle();
        assertEquals("点赞\n1", text(R.id.lp_tv_like));
        assertTrue(api("GET", "/video/4", null, token).getAsJsonObject("data").get("is_like").getAsBoolean());
        page().findViewById(R.id.lp_tv_like).performClick();
        AppRunner.idle();
        assertEquals("点赞\n0", text(R.id.lp_tv_like));
        // The count is read back from the server, not only from the label, so the unlike is known
        // to have reached the server.
        assertEquals(0, api("GET", "/video/4", null, token).getAsJsonObject("data").get("like_num").getAsInt());

        assertEquals("+关注", text(R.id.lp_tv_follow));
        page().findViewById(R.id.lp_tv_follow).performClick();
        AppRunner.idle();
        assertEquals("已关注", text(R.id.lp_tv_follow));
        // The user's follows list on the server gains and then loses u1006.
        assertTrue(AppRunner.server().user("13800000004").getAsJsonArray("follows").toString().contains("u1006"));
        page().findViewById(R.id.lp_tv_follow).performClick();
        AppRunner.idle();
        assertEquals("+关注", text(R.id.lp_tv_follow));
        assertFalse(AppRunner.server().user("13800000004").getAsJsonArray("follows").toString().contains("u1006"));
    }

    @Test
    public void shareSendsTheVideoPageToWeChat() throws Exception {
        // a video published with a photo-sized cover, over the 64 KB that WeChat takes as a thumbnail
        AppRunner.login("13800000004");
        String token = LoginUserInfoUtils.getToken();
        // Random pixels compress poorly, so a 720×1280 JPEG stays over 65536 bytes; the fixed seed
        // makes the size the same on every run.
        java.awt.image.BufferedImage photo = new java.awt.image.BufferedImage(720, 1280, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.util.Random random = new java.util.Random(7);
        for (int y = 0; y < 1280; y++) for (int x = 0; x < 720; x++) photo.setRGB(x, y, random.nextInt(0x1000000));
        java.io.ByteArrayOutputStream cover = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(photo, "jpg", cover);
        assertTrue(cover.size() > 65536);
        // The cover is uploaded first, and its returned path is published as the video's cover.
        JsonObject upload = api("POST", "/upload/uploadImage", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "cover.jpg", RequestBody.create(MediaType.parse("image/jpeg"), cover.toByteArray())).build(), token);
        JsonObject published = api("POST", "/video/publish", new FormBody.Builder().add("description", "分享测试").add("topic_id", "2")
                .add("cover_url", upload.getAsJsonObject("data").get("path").getAsString()).build(), token).getAsJsonObject("data");
        String id = published.get("videoId").getAsString();
        // The video body goes by PUT to the address the publish answered, authorised by its upload
        // auth instead of the login token.
        api("PUT", published.get("uploadAddress").getAsString(), RequestBody.create(MediaType.parse("video/mp4"), new byte[64]),
                published.get("uploadAuth").getAsString());
        open(id);
        List<SendMessageToWX.Req> sent = new ArrayList<>();
        // Round 0 presses the chat button and round 1 the friends button; each round opens a new
        // dialog.
        for (int scene = 0; scene < 2; scene++) {
            page().findViewById(R.id.lp_tv_share).performClick();
            // Gives the dialog time to show and the share image time to download.
            AppRunner.idle(1000);
            ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
            // The private iwxapi field is replaced after the dialog shows and before the button is
            // clicked, so the send reaches the proxy.
            Field api = ShareDialog.class.getDeclaredField("iwxapi");
            api.setAccessible(true);
            api.set(dialog, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
                if (method.getName().equals("sendReq")) sent.add((SendMessageToWX.Req) args[0]);
                // sendReq calls are recorded, boolean methods answer true, and all others answer
                // null.
                return method.getReturnType() == boolean.class ? true : null;
            }));
            dialog.findViewById(scene == 0 ? R.id.weixin_btn : R.id.friend_btn).performClick();
        }
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.get(0).scene);
        assertEquals("小红爸爸的作品", sent.get(0).message.title);
        assertTrue(((WXWebpageObject) sent.get(0).message.mediaObject).webpageUrl.endsWith("/page/video/" + id));
        // the share image was downloaded as the thumbnail, and the WeChat SDK takes it
        assertTrue(sent.get(0).message.thumbData.length > 0);
        // checkArgs must pass, so the thumbnail made from the large cover still meets the SDK's
        // own checks.
        assertTrue(sent.get(0).checkArgs());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.get(1).scene);
        assertEquals("小红爸爸的作品 - 分享测试", sent.get(1).message.title);
        // Deletes the published video so later tests see the seeded data only.
        api("DELETE", "/video/" + id, null, token);
    }

    @Test
    public void onlyTheAuthorDeletesAVideoAndItLeavesListAndServer() {
        AppRunner.login("13800000004");
        String token = LoginUserInfoUtils.getToken();
        JsonObject published = api("POST", "/video/publish", new FormBody.Builder()
                .add("description", "删除测试").add("topic_id", "2").build(), token).getAsJsonObject("data");
        String id = published.get("videoId").getAsString();
        api("PUT", published.get("uploadAddress").getAsString(), RequestBody.create(MediaType.parse("video/mp4"), new byte[64]),
                published.get("uploadAuth").getAsString());
        open(id);
        ListView menu = more();
        // The author's own video offers two rows, with delete first.
        assertEquals(2, menu.getAdapter().getCount());
        assertEquals("删除", menu.getAdapter().getItem(0));
        menu.performItemClick(null, 0, 0);
        AppRunner.idle();
        // The deleted video leaves the page, and play moves on to video 1.
        assertEquals(9, pages().getAdapter().getItemCount());
        assertEquals("1", player().getCurrentItem().getVideo_id());
        // The server then answers the deleted id with code 40001, the same code it gives the
        // refused delete below.
        assertEquals(40001, api("GET", "/video/" + id, null, token).get("code").getAsInt());

        // someone else's video: only the complaint, and the server refuses its delete
        assertEquals(40001, api("DELETE", "/video/1", null, token).get("code").getAsInt());
        // The current video is now video 1, someone else's, so the menu offers only the complaint
        // row.
        menu = more();
        assertEquals(1, menu.getAdapter().getCount());
        assertEquals("投诉", menu.getAdapter().getItem(0));
    }

    @Test
    public void moreMenuLoggedOutOpensLogin() {
        open("1");
        activity.findViewById(R.id.more_btn).performClick();
        // Logged out, the more button starts LoginActivity instead of showing the menu.
        assertNotNull(started(activity, LoginActivity.class));
    }

    @Test
    public void authorInstitutionAndTopicOpenTheirPages() {
        open("1");
        page().findViewById(R.id.lp_iv_avatar).performClick();
        assertEquals("u1002", started(activity, UserHomePageActivity.class).getStringExtra("uid"));
        page().findViewById(R.id.lp_tv_org).performClick();
        assertEquals("u1003", started(activity, UserHomePageActivity.class).getStringExtra("uid"));
        page().findViewById(R.id.lp_tv_topic).performClick();
        assertEquals("1", started(activity, TopicHomePageActivity.class).getStringExtra("top_id"));
    }

    /** Picks a picture in the gallery and crops it, as the two outside apps would. */
    private void addPhoto(VideoComplaintActivity complaint) throws IOException {
        complaint.findViewById(R.id.add_image_btn).performClick();
        // Choosing the gallery in the picker dialog starts a pick for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        ShadowActivity shadow = shadowOf(complaint);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // A 40×40 PNG in the cache folder is what the gallery hands back.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The crop request exists only after the pick result arrives, so the steps must run in
        // this order.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The cropped image is written under FileUtils.getRootPath with the name taken from
        // EXTRA_OUTPUT; the crop result carries no data, so the screen reads that file.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90,
                new FileOutputStream(new File(FileUtils.getRootPath(), output.getLastPathSegment())));
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void reportChecksItsFormUploadsPhotosAndSubmits() throws IOException {
        AppRunner.login("13800000004");
        open("1");
        // Row 0 is the complaint, the only row for someone else's video.
        more().performItemClick(null, 0, 0);
        Intent intent = started(activity, VideoComplaintActivity.class);
        assertEquals("1", intent.getStringExtra("video_id"));
        ActivityController<VideoComplaintActivity> controller = Robolectric.buildActivity(VideoComplaintActivity.class, intent).setup();
        controllers.add(controller);
        VideoComplaintActivity complaint = controller.get();
        AppRunner.idle();
        ViewGroup types = complaint.findViewById(R.id.complaint_type_layout);
        assertEquals(5, types.getChildCount());
        View submit = complaint.findViewById(R.id.submit_btn);
        TextView content = complaint.findViewById(R.id.et_content);

        // The form checks in a fixed order: type first, then an empty description, then a length
        // of 200.
        submit.performClick();
        assertEquals("请先选择举报的类型", ShadowToast.getTextOfLatestToast());
        types.getChildAt(4).performClick();
        submit.performClick();
        assertEquals("请输入举报描述", ShadowToast.getTextOfLatestToast());
        // 201 null chars each replaced by one character make a description just over the limit.
        content.setText(new String(new char[201]).replace('\0', '长'));
        submit.performClick();
        assertEquals("举报描述不能超过200个汉字", ShadowToast.getTextOfLatestToast());

        // Permissions are granted up front so adding photos asks for none.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Three photos fill the grid, and a fourth attempt is refused.
        for (int i = 0; i < 3; i++) addPhoto(complaint);
        assertEquals(3, ((ViewGroup) complaint.findViewById(R.id.image_layout)).getChildCount());
        complaint.findViewById(R.id.add_image_btn).performClick();
        assertEquals("最多只能上传3张图片", ShadowToast.getTextOfLatestToast());

        content.setText("视频内容与话题无关");
        submit.performClick();
        // Waits for the photo uploads and the submit; on success the screen finishes.
        AppRunner.idle(1500);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        assertTrue(complaint.isFinishing());
    }

    @Test
    public void playbackGoesOnAfterAPauseWithoutAStop() throws Exception {
        open("3");
        // The private AliListPlayer is read by reflection to check its own state.
        Field engine = AliyunListPlayerView.class.getDeclaredField("mListPlayer");
        engine.setAccessible(true);
        AliListPlayer listPlayer = (AliListPlayer) engine.get(player());
        assertEquals(AliListPlayer.STARTED, listPlayer.getState());
        ActivityController<?> controller = controllers.get(controllers.size() - 1);
        // pause() alone pauses playback, and resume() restarts it without a stop in between.
        controller.pause();
        assertEquals(AliListPlayer.PAUSED, listPlayer.getState());
        controller.resume();
        assertEquals(AliListPlayer.STARTED, listPlayer.getState());
    }
}
