/*
 * Robolectric tests drive the course page, ordering with coupons, the WeChat Pay answer, the
 * payment-finished page, the order list and order details, and check them against ApiServer, the
 * server handle that AppRunner hands out. Activities are opened through ActivityController objects
 * that are torn down after each test, and started() follows the Intent each screen sends, so
 * navigation is checked one hop at a time. call(), placeOrder() and newUserCoupon() change server
 * state over HTTP as the logged-in user, so a test logs in before using them. payResult() builds
 * the Intent the WeChat SDK would deliver. After a pay click the tests read the static
 * BaseActivity.payOrderNo and payFromOrder fields.
 */
package com.school.mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.school.mg.baseActivity.BaseActivity;
import com.school.mg.dialog.ShareDialog;
import com.school.mg.dialog.VerifyCodeDialog;
import com.school.mg.ui.OfflineCourseDetailActivity;
import com.school.mg.ui.coupan.CoupanListDialogFragment;
import com.school.mg.ui.coupan.adapter.CoupanListAdapter;
import com.school.mg.ui.home.MainActivity;
import com.school.mg.ui.login.LoginActivity;
import com.school.mg.ui.my.order.MyOrderActivity;
import com.school.mg.ui.my.order.OrderDetailActivity;
import com.school.mg.ui.order.OrderActivity;
import com.school.mg.ui.order.PayFinishedActivity;
import com.school.mg.ui.user.UserHomePageActivity;
import com.school.mg.utils.LoginUserInfoUtils;
import com.school.mg.utils.TimeFormatUtils;
import com.school.mg.wxapi.WXPayEntryActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import mgapi.ApiServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Issue 11: a course, its purchase with a coupon, WeChat Pay and the payment-finished page.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseOrderTest {

    /**
     * Every controller made by open() and by couponListWithoutItsListClosesOrCountsNone is kept
     * here, so tearDown can end its activity.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    /**
     * Runs after each test. Each activity goes through pause, stop and destroy in lifecycle order,
     * so none outlives its test into the next one.
     */
    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) controller.pause().stop().destroy();
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible.
     * AppRunner.idle() then runs before the activity is returned, so callers assert on the screen
     * after that step.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        AppRunner.idle();
        return controller.get();
    }

    /** The screen the activity started last, opened from the Intent it sent. */
    static <T extends Activity> Intent started(Activity from, Class<T> type) {
        // getNextStartedActivity removes the Intent from the shadow's queue, so each start can be
        // checked only once; a second call for the same start finds nothing and fails
        // assertNotNull.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        // This compares class names, not the whole Intent, so extras and flags are left to the
        // caller to check.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The page is opened from a blank host through the activity's own static starter, so the test
     * receives exactly the extras that starter puts, not extras built by hand.
     */
    private OfflineCourseDetailActivity course(String id) {
        Activity host = open(Activity.class, new Intent());
        OfflineCourseDetailActivity.startOfflineCourseDetail(host, id);
        return open(OfflineCourseDetailActivity.class, started(host, OfflineCourseDetailActivity.class));
    }

    /**
     * Throws ClassCastException if the view with this id is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Sends a request as the user logged in, and answers its data. */
    static JsonElement call(String method, String path, String form) {
        // For GET the form goes into the query string after "?" and there is no body. Any other
        // method sends it as a url-encoded body. OkHttp rejects a GET with a body, which is why
        // null is passed here.
        boolean get = method.equals("GET");
        Request.Builder request = new Request.Builder().url(com.school.mg.config.Config.ROOT_RUL + path + (get ? "?" + form : ""))
                .method(method, get ? null : RequestBody.create(MediaType.get("application/x-www-form-urlencoded"), form));
        // The token header is added only while a user is logged in, so calls made while logged out
        // reach the server without one.
        if (LoginUserInfoUtils.getToken() != null) request.header("token", LoginUserInfoUtils.getToken());
        // try-with-resources closes the response after its body has been read. The answer is the
        // "data" member of the top-level JSON object; a reply without one yields null, and callers
        // then fail when they dereference it.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().get("data");
        } catch (IOException e) {
            // The IOException is wrapped as unchecked so the test methods and helpers need no
            // throws clause.
            throw new UncheckedIOException(e);
        }
    }

    /** Logs in a user of this test's own, signed up through the SMS login the first time. */
    static void loginNew(String phone) {
        // Signup runs only when the server has no user for this phone. It asks for an SMS code and
        // then logs in with the code the server recorded. A later call for the same phone skips
        // both requests and only logs in.
        ApiServer server = AppRunner.server();
        if (server.user(phone) == null) {
            // The SMS request goes out before anyone is logged in, so call() sends it without a
            // token.
            call("GET", "/sms/login", "phone=" + phone);
            call("POST", "/login", "phone=" + phone + "&sms_code=" + server.smsCode(phone));
        }
        AppRunner.login(phone);
    }

    /** The WeChat app's answer to the pay request, handed to the app as the SDK sends it. */
    static Intent payResult(int errCode) {
        // Only errCode varies between tests. payResultRouting passes -2 and -1 and expects the
        // cancel and failure toasts, while 0 is treated as success.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = "wx1";
        android.os.Bundle bundle = new android.os.Bundle();
        // The response is written into the bundle as the SDK serialises it, and the token key is
        // added next to it, so the bundle carries both.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The target is this app's WXPayEntryActivity, so the SDK's send starts that activity on
        // the application context.
        args.targetPkgName = "com.school.mg";
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        args.token = "com.tencent.mm.openapi.token";
        // The content carries the app id from Config, which is the form the SDK uses for a
        // response.
        args.content = "weixin://sendresp?appid=" + com.school.mg.config.Config.WX_APPID;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // send() starts the activity from the application, so the started Intent is taken from the
        // application's shadow queue. The caller opens WXPayEntryActivity with it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void viewCourse() {
        // The server handle is obtained before the page opens. No one logs in, so the course page
        // is checked as a visitor sees it.
        AppRunner.server();
        OfflineCourseDetailActivity activity = course("1");
        List<String> texts = AppRunner.visibleTexts(activity);
        assertTrue(texts.toString(), texts.contains("少儿中国舞启蒙班"));
        assertTrue(texts.contains("4-8岁零基础 · 小班教学"));
        assertTrue(texts.contains("￥1280.00"));
        assertTrue(texts.contains("阳光艺术培训中心"));
        assertTrue(texts.contains("艺术 - 舞蹈"));
        // The study count only has to be all digits, so the test does not depend on how many
        // orders earlier tests placed.
        assertTrue(text(activity, R.id.tv_course_study_num).matches("\\d+"));
        // The course description is loaded into the WebView from a URL that ends in the course
        // path for id 1.
        assertTrue(shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("/page/course/1"));
        ViewPager images = activity.findViewById(R.id.vp_course_image);
        assertEquals(2, images.getAdapter().getCount());
        // Advancing the main looper just over three seconds is expected to move the two-image
        // pager from the first image to the second.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3100));
        assertEquals(1, images.getCurrentItem());
    }

    @Test
    public void callFollowAndOpenTheInstitution() {
        loginNew("13900001101");
        // The permission is granted first so the phone button starts an ACTION_CALL Intent
        // straight away, checked next, rather than asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        OfflineCourseDetailActivity activity = course("1");
        assertEquals("关注", text(activity, R.id.tv_follow));

        activity.findViewById(R.id.org_mobile_btn).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-88886666", call.getDataString());

        // Following goes to the server. After idling, the label turns to the followed state and
        // the server's record for this user lists the institution's uid.
        activity.findViewById(R.id.org_follow_btn).performClick();
        AppRunner.idle();
        assertEquals("已关注", text(activity, R.id.tv_follow));
        assertTrue(AppRunner.server().user("13900001101").getAsJsonArray("follows").toString().contains("u1003"));

        // Tapping the institution row opens its home page, keyed by the same uid that was
        // followed.
        activity.findViewById(R.id.org_layout).performClick();
        assertEquals("u1003", started(activity, UserHomePageActivity.class).getStringExtra("uid"));
    }

    @Test
    public void shareTheCourse() {
        OfflineCourseDetailActivity activity = course("2");
        activity.findViewById(R.id.share_btn).performClick();
        // The test waits one second before reading the latest dialog, and no login is needed to
        // share.
        AppRunner.idle(1000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void buyOpensTheOrderPage() {
        // This is an existing account, so its name appears among the order page's texts.
        AppRunner.login("13800000001");
        OfflineCourseDetailActivity activity = course("1");
        activity.findViewById(R.id.pay_btn).performClick();
        Intent intent = started(activity, OrderActivity.class);
        // The course id is passed on as goods_no, which the order page then loads.
        assertEquals("1", intent.getStringExtra("goods_no"));
        OrderActivity order = open(OrderActivity.class, intent);
        List<String> texts = AppRunner.visibleTexts(order);
        assertTrue(texts.toString(), texts.contains("小明妈妈"));
        assertTrue(texts.contains("阳光艺术培训中心"));
        assertTrue(texts.contains("少儿中国舞启蒙班"));
        assertTrue(texts.contains("￥1680.00"));
        // tv_price shows the course price with no coupon chosen, while the page's texts also
        // include the higher amount checked just above.
        assertEquals("￥1280.00", text(order, R.id.tv_price));
    }

    /** Logged out the buyer logs in; an institution cannot buy its own course, at the app or at the server. */
    @Test
    public void buyRules() {
        AppRunner.server();
        // User info is cleared so the pay button sends a logged-out visitor to LoginActivity
        // instead of the order page.
        LoginUserInfoUtils.clearUserInfo();
        OfflineCourseDetailActivity activity = course("1");
        activity.findViewById(R.id.pay_btn).performClick();
        started(activity, LoginActivity.class);

        // Logs in as an account that owns course 1. Its pay click starts no screen and only shows
        // a toast.
        AppRunner.login("13800000003");
        activity = course("1");
        activity.findViewById(R.id.pay_btn).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("不能购买机构自己发布的商品", ShadowToast.getTextOfLatestToast());
        // The order page is then opened directly for goods 2, which skips the course page's check.
        // The page shows the same refusal, so the server enforces the rule as well.
        Intent intent = new Intent(activity, OrderActivity.class).putExtra("goods_no", "2").putExtra("buy_num", "1");
        OrderActivity order = open(OrderActivity.class, intent);
        assertTrue(AppRunner.visibleTexts(order).contains("不能购买机构自己发布的商品"));
    }

    /**
     * A click on the coupon row opens the list as a dialog fragment, which is found among the
     * fragments. The result is null when no dialog was added, for example when there is no usable
     * coupon.
     */
    private CoupanListDialogFragment coupons(OrderActivity order) {
        order.findViewById(R.id.coupan_layout).performClick();
        AppRunner.idle();
        for (Fragment fragment : order.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CoupanListDialogFragment) return (CoupanListDialogFragment) fragment;
        }
        return null;
    }

    /** Checks the coupon row with this title, or none, and confirms. */
    private void choose(OrderActivity order, String title) {
        CoupanListDialogFragment dialog = coupons(order);
        RecyclerView list = dialog.getView().findViewById(R.id.list);
        // Only rows laid out as RecyclerView children are searched, which is why the tests using
        // this set a tall screen qualifier. Every row whose texts contain the title is clicked.
        // With a null title none is, so confirming clears the choice.
        for (int i = 0; title != null && i < list.getChildCount(); i++) {
            if (AppRunner.visibleTexts(list.getChildAt(i)).contains(title)) list.getChildAt(i).performClick();
        }
        // Confirming closes the choice. Idling afterwards lets the order page refresh its price
        // texts before they are read.
        dialog.getView().findViewById(R.id.confirm_btn).performClick();
        AppRunner.idle();
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void chooseACouponOrNone() {
        AppRunner.login("13800000001");
        OrderActivity order = open(OrderActivity.class, new Intent().putExtra("goods_no", "1").putExtra("buy_num", "1"));
        choose(order, "课程8折券");
        // The percentage coupon on the 1280.00 course: 1280 × 0.8 = 1024.00, so the discount shown
        // is 1280 − 1024 = 256.00.
        assertEquals("￥1024.00", text(order, R.id.tv_price));
        assertEquals("-￥256.00", text(order, R.id.tv_coupan_price));
        assertEquals("已选1张", text(order, R.id.tv_coupan_count));
        // Choosing the fixed coupon replaces the first one: 1280 − 100 = 1180.00, and the count
        // stays at one.
        choose(order, "满1000减100");
        assertEquals("￥1180.00", text(order, R.id.tv_price));
        assertEquals("-￥100.00", text(order, R.id.tv_coupan_price));

        // Confirming with nothing checked brings back the full 1280.00, and the coupon count view
        // is hidden.
        choose(order, null);
        assertEquals("￥1280.00", text(order, R.id.tv_price));
        assertEquals(View.GONE, order.findViewById(R.id.tv_coupan_count).getVisibility());
    }

    @Test
    public void placeOrderAndPayWithWeChat() {
        // A fresh user is used, so the order number read back from the server belongs to this
        // click and no other test.
        loginNew("13900001102");
        OrderActivity order = open(OrderActivity.class, new Intent().putExtra("goods_no", "2").putExtra("buy_num", "1"));
        order.findViewById(R.id.pay_btn).performClick();
        AppRunner.idle();
        ApiServer server = AppRunner.server();
        // The pay click created the order on the server. The app keeps its number and the fact
        // that payment began on the order page in BaseActivity's static fields, and the order is
        // still in state 0, unpaid.
        String orderNo = server.lastOrderNo("13900001102");
        assertEquals(orderNo, BaseActivity.payOrderNo);
        assertTrue(BaseActivity.payFromOrder);
        assertEquals(0, server.orderState(orderNo));

        // The server marks the order paid before the WeChat success answer arrives, so the result
        // screen, when it checks the order, finds it paid.
        assertTrue(server.markOrderPaid(orderNo));
        WXPayEntryActivity result = open(WXPayEntryActivity.class, payResult(0));
        // Because the payment came from the order page, success finishes both the order page and
        // the result screen and opens the payment-finished page for that order.
        assertTrue(order.isFinishing());
        assertTrue(result.isFinishing());
        assertEquals(orderNo, started(result, PayFinishedActivity.class).getStringExtra("order_no"));
    }

    /** Places an order as the user logged in, as OrderActivity does, and answers its number. */
    static String placeOrder(String goodsId, String couponNo) {
        // The coupon parameter is added only when a coupon number is given; buy_num is always 1.
        String form = "goods_id=" + goodsId + "&buy_num=1" + (couponNo == null ? "" : "&coupon_no=" + couponNo);
        // The order number is read from the "data" object that call() returns.
        return call("POST", "/order", form).getAsJsonObject().get("order_no").getAsString();
    }

    @Test
    public void paymentFinishedPage() {
        loginNew("13900001103");
        String orderNo = placeOrder("2", null);
        Activity host = open(Activity.class, new Intent());
        // The page is started through its static starter from a blank host, so the order_no extra
        // it reads is the one the starter puts.
        PayFinishedActivity.startPayFinishedActivity(host, orderNo);
        PayFinishedActivity page = open(PayFinishedActivity.class, started(host, PayFinishedActivity.class));
        List<String> texts = AppRunner.visibleTexts(page);
        assertTrue(texts.toString(), texts.contains("少儿中国舞启蒙班"));

        page.findViewById(R.id.order_detail_btn).performClick();
        Intent detail = started(page, OrderDetailActivity.class);
        assertEquals(orderNo, detail.getStringExtra("order_no"));
        // getBooleanExtra defaults to true here, so false proves the extra was put explicitly as
        // false, meaning a buyer's view. The finished page closes itself as it opens the detail.
        assertFalse(detail.getBooleanExtra("isSeller", true));
        assertTrue(page.isFinishing());

        // A second page is opened directly with only the order_no extra, because the first one has
        // finished.
        page = open(PayFinishedActivity.class, new Intent().putExtra("order_no", orderNo));
        page.findViewById(R.id.back_home_btn).performClick();
        Intent home = started(page, MainActivity.class);
        // The home Intent must carry FLAG_ACTIVITY_CLEAR_TOP, checked by masking that bit out of
        // the flags.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /**
     * Finds the RecyclerView with id list in a fragment's view. The order tabs use it, and so does
     * the coupon dialog.
     */
    private static RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.list);
    }

    /** All my orders, paged; a pending one paid from the list; my redemption code; the tabs by state. */
    @Test
    public void myOrders() {
        loginNew("13900001104");
        // Eleven orders are placed, the course 1 order last. The first page shows only 10 of them,
        // and one more load brings the 11th.
        for (int i = 0; i < 10; i++) placeOrder("2", null);
        String newest = placeOrder("1", null);
        MyOrderActivity activity = open(MyOrderActivity.class, new Intent());
        // The fragments are read in tab order: index 0 is all orders, 1 unpaid, 2 awaiting
        // redemption.
        List<Fragment> tabs = activity.getSupportFragmentManager().getFragments();
        RecyclerView all = list(tabs.get(0));
        assertEquals(10, all.getAdapter().getItemCount());
        ((SmartRefreshLayout) tabs.get(0).getView().findViewById(R.id.refresh_layout)).autoLoadMore();
        AppRunner.idle(1500);
        assertEquals(11, all.getAdapter().getItemCount());

        // Row 0 is the newest order, the course 1 order, so the list is newest first. While unpaid
        // it offers a pay button.
        List<String> row = AppRunner.visibleTexts(all.getChildAt(0));
        assertTrue(row.toString(), row.contains("少儿中国舞启蒙班") && row.contains("待付款") && row.contains("付款"));
        all.getChildAt(0).findViewById(R.id.order_btn).performClick();
        AppRunner.idle();
        assertEquals(newest, BaseActivity.payOrderNo);
        // Payment started from the list leaves payFromOrder false. That is why the success answer
        // later only shows a toast and opens no screen.
        assertFalse(BaseActivity.payFromOrder);

        ApiServer server = AppRunner.server();
        assertTrue(server.markOrderPaid(newest));
        WXPayEntryActivity result = open(WXPayEntryActivity.class, payResult(0));
        assertNull(shadowOf(result).getNextStartedActivity());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // After idling, the same row shows the paid, awaiting-redemption state. Its button now
        // opens VerifyCodeDialog holding the verify_code the server stored for the order.
        AppRunner.idle();
        row = AppRunner.visibleTexts(all.getChildAt(0));
        assertTrue(row.toString(), row.contains("待核销") && row.contains("核销码"));
        all.getChildAt(0).findViewById(R.id.order_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof VerifyCodeDialog);
        assertTrue(AppRunner.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(server.order(newest).get("verify_code").getAsString()));

        // The unpaid tab then counts the ten course 2 orders, and the redemption tab only the one
        // that was just paid.
        activity.findViewById(R.id.cancel_pay_order_btn).performClick();
        AppRunner.idle();
        assertEquals(10, list(tabs.get(1)).getAdapter().getItemCount());
        activity.findViewById(R.id.order_verification_btn).performClick();
        AppRunner.idle();
        assertEquals(1, list(tabs.get(2)).getAdapter().getItemCount());

        // Tapping the row itself, not its button, opens the order's detail.
        all.getChildAt(0).performClick();
        assertEquals(newest, started(activity, OrderDetailActivity.class).getStringExtra("order_no"));
    }

    /**
     * Opens the detail page through its static starter with the buyer flag set to false, from a
     * blank host.
     */
    private OrderDetailActivity detail(String orderNo) {
        Activity host = open(Activity.class, new Intent());
        OrderDetailActivity.startOrderDetailActivity(host, orderNo, false);
        return open(OrderDetailActivity.class, started(host, OrderDetailActivity.class));
    }

    /** The new-user coupon, taken as the start-up popup takes it; answers its number. */
    private static String newUserCoupon() {
        // The same request the start-up popup makes, sent as the logged-in user. It returns the
        // number of the coupon received.
        return call("POST", "/marketing/receiveCoupon", "coupon_id=1").getAsJsonObject().get("coupon_no").getAsString();
    }

    @Test
    public void orderDetailByState() {
        loginNew("13900001105");
        // This coupon takes 20.00 off. couponAndOrderRules shows the same on course 1 as 1280 − 20
        // = 1260.00, so the detail is expected to list 960.00 to pay and 20.00 off.
        String orderNo = placeOrder("2", newUserCoupon());
        OrderDetailActivity activity = detail(orderNo);
        List<String> texts = AppRunner.visibleTexts(activity);
        assertTrue(texts.toString(), texts.contains("待付款") && texts.contains("960.00") && texts.contains("20.00") && texts.contains(orderNo));
        // An unpaid order hides the pay-type row and offers a pay button. The pay click records
        // the order for payment without marking it as coming from the order page.
        assertEquals(View.GONE, activity.findViewById(R.id.pay_type_layout).getVisibility());
        assertEquals("付款", text(activity, R.id.pay_btn));
        activity.findViewById(R.id.pay_btn).performClick();
        AppRunner.idle();
        assertEquals(orderNo, BaseActivity.payOrderNo);
        assertFalse(BaseActivity.payFromOrder);

        assertTrue(AppRunner.server().markOrderPaid(orderNo));
        // The detail page is not reopened after the success answer. Its texts then show the paid
        // state and the WeChat pay type, so the page has refreshed itself.
        open(WXPayEntryActivity.class, payResult(0));
        texts = AppRunner.visibleTexts(activity);
        assertTrue(texts.toString(), texts.contains("待核销") && texts.contains("微信支付"));
        assertEquals("核销码", text(activity, R.id.pay_btn));
        // Once paid, the same button opens the redemption code dialog, which must show the
        // server's verify_code.
        activity.findViewById(R.id.pay_btn).performClick();
        assertTrue(AppRunner.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(AppRunner.server().order(orderNo).get("verify_code").getAsString()));

        AppRunner.login("13800000001");
        // An order already redeemed on the existing account hides both the bottom buttons and the
        // coupon amount row.
        activity = detail("M20240002");
        assertTrue(AppRunner.visibleTexts(activity).contains("已核销"));
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.coupon_money_layout).getVisibility());
    }

    /** Coupons listed by their minimum; a coupon used meanwhile is refused; a used one is gone; a free order is paid at once. */
    @Test
    @Config(qualifiers = "h1000dp")
    public void couponAndOrderRules() {
        AppRunner.login("13800000001");
        // On course 2 the percentage coupon is listed but the 1000-minimum coupon is not, so
        // coupons are filtered by their minimum spend.
        OrderActivity order = open(OrderActivity.class, new Intent().putExtra("goods_no", "2").putExtra("buy_num", "1"));
        List<String> rows = AppRunner.visibleTexts(coupons(order).getView());
        assertTrue(rows.toString(), rows.contains("课程8折券") && !rows.contains("满1000减100"));

        loginNew("13900001106");
        String couponNo = newUserCoupon();
        order = open(OrderActivity.class, new Intent().putExtra("goods_no", "2").putExtra("buy_num", "1"));
        CoupanListDialogFragment dialog = coupons(order);
        ((RecyclerView) dialog.getView().findViewById(R.id.list)).getChildAt(0).performClick();
        placeOrder("1", couponNo);
        dialog.getView().findViewById(R.id.confirm_btn).performClick();
        AppRunner.idle();
        assertEquals("优惠券不可用", ShadowToast.getTextOfLatestToast());
        // The dialog stays open after the refusal. The server's last order is the API one, paying
        // 1280 − 20 = 1260.00.
        assertTrue(dialog.isAdded());
        assertEquals("1260.00", AppRunner.server().order(AppRunner.server().lastOrderNo("13900001106")).get("pay_amount").getAsString());
        dialog.dismiss();
        order.findViewById(R.id.coupan_layout).performClick();
        AppRunner.idle();
        // With the one coupon used, reopening the list only shows a toast, and coupons() would
        // find no dialog.
        assertEquals("暂无可用的优惠券", ShadowToast.getTextOfLatestToast());

        // Goods 4 costs nothing. Its pay click leaves the order in state 10 straight away, where a
        // new unpaid order is in state 0, and opens the payment-finished page without WeChat.
        order = open(OrderActivity.class, new Intent().putExtra("goods_no", "4").putExtra("buy_num", "1"));
        order.findViewById(R.id.pay_btn).performClick();
        AppRunner.idle();
        String free = AppRunner.server().lastOrderNo("13900001106");
        assertEquals(10, AppRunner.server().orderState(free));
        assertEquals(free, started(order, PayFinishedActivity.class).getStringExtra("order_no"));
    }

    /** Cancel and failure only tell the user; the order page stays. */
    @Test
    public void payResultRouting() {
        AppRunner.login("13800000001");
        OrderActivity order = open(OrderActivity.class, new Intent().putExtra("goods_no", "1").putExtra("buy_num", "1"));
        // The flag is set by hand as if payment had started on the order page. Even then, a
        // non-success answer leaves that page open and starts nothing.
        BaseActivity.payFromOrder = true;
        WXPayEntryActivity result = open(WXPayEntryActivity.class, payResult(-2));
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(result.isFinishing());
        assertFalse(order.isFinishing());
        assertNull(shadowOf(result).getNextStartedActivity());
        open(WXPayEntryActivity.class, payResult(-1));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(order.isFinishing());
    }

    /** An unpaid order past its 30 minutes can no longer be paid: cancelled, details only. */
    @Test
    public void expiredOrderOffersNoPayment() {
        loginNew("13900001107");
        String orderNo = placeOrder("2", null);
        JsonObject record = AppRunner.server().order(orderNo);
        // created is moved back 3600, an hour if it counts seconds, past the 30-minute pay window.
        // The server is not asked to cancel, so the cancelled state comes from the elapsed time.
        record.addProperty("created", record.get("created").getAsLong() - 3600);
        OrderDetailActivity activity = detail(orderNo);
        assertTrue(AppRunner.visibleTexts(activity).contains("已取消"));
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_layout).getVisibility());

        MyOrderActivity orders = open(MyOrderActivity.class, new Intent());
        View row = list(orders.getSupportFragmentManager().getFragments().get(0)).getChildAt(0);
        // The list row of the expired order offers only a details button. Clicking it does not put
        // this order up for payment.
        assertEquals("详情", ((TextView) row.findViewById(R.id.order_btn)).getText().toString());
        row.findViewById(R.id.order_btn).performClick();
        AppRunner.idle();
        assertNotEquals(orderNo, BaseActivity.payOrderNo);
    }

    /** A row shown again for another order keeps no button of the order before; a tab keeps its state when the screen is made again; a pay answer after leaving is dropped. */
    @Test
    public void myOrderRowsAndTabsOnReuseRecreationAndLeaving() {
        loginNew("13900001108");
        // Three orders, newest first in the list: position 0 is the paid course 1 order, 1 the
        // expired one and 2 the first, still payable.
        placeOrder("2", null);
        String expired = placeOrder("2", null);
        JsonObject record = AppRunner.server().order(expired);
        record.addProperty("created", record.get("created").getAsLong() - 3600);
        assertTrue(AppRunner.server().markOrderPaid(placeOrder("1", null)));
        // This controller is not kept in controllers, because the test destroys it itself at the
        // end.
        ActivityController<MyOrderActivity> controller = Robolectric.buildActivity(MyOrderActivity.class, new Intent()).setup();
        AppRunner.idle();
        RecyclerView all = list(controller.get().getSupportFragmentManager().getFragments().get(0));
        RecyclerView.Adapter adapter = all.getAdapter();
        // One view holder is made and bound first to the payable row and then to the expired row,
        // so what rebinding leaves behind is what gets tested.
        RecyclerView.ViewHolder row = adapter.createViewHolder(all, 0);
        adapter.bindViewHolder(row, 2);
        assertEquals("付款", ((TextView) row.itemView.findViewById(R.id.order_btn)).getText().toString());
        adapter.bindViewHolder(row, 1);
        // payOrderNo is cleared before the click. If it is still null afterwards, no pay action
        // from the earlier binding survived.
        BaseActivity.payOrderNo = null;
        row.itemView.findViewById(R.id.order_btn).performClick();
        AppRunner.idle();
        assertNull(BaseActivity.payOrderNo);

        // After recreate the test reopens the redemption tab on the new activity. That tab still
        // counts the one paid order.
        controller.recreate();
        Screens.pull(controller.get());
        controller.get().findViewById(R.id.order_verification_btn).performClick();
        AppRunner.idle();
        List<Fragment> tabs = controller.get().getSupportFragmentManager().getFragments();
        assertEquals(1, list(tabs.get(2)).getAdapter().getItemCount());

        // The payable row's button is clicked and the screen is destroyed before idling.
        // payOrderNo is still null, so a pay answer arriving after leaving is dropped.
        Screens.item(list(tabs.get(0)), 2).findViewById(R.id.order_btn).performClick();
        controller.pause().stop().destroy();
        AppRunner.idle();
        assertNull(BaseActivity.payOrderNo);
    }

    /** The coupon list made again by the system, without its caller's list, closes; an adapter given no list counts no rows. */
    @Test
    public void couponListWithoutItsListClosesOrCountsNone() {
        AppRunner.login("13800000001");
        ActivityController<OrderActivity> controller = Robolectric.buildActivity(OrderActivity.class,
                new Intent().putExtra("goods_no", "1").putExtra("buy_num", "1")).setup();
        controllers.add(controller);
        AppRunner.idle();
        // The coupon dialog must be showing before recreate, so its absence afterwards is down to
        // the recreation.
        assertNotNull(coupons(controller.get()));
        controller.recreate();
        AppRunner.idle();
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof CoupanListDialogFragment);
        }
        // An adapter given null for its list reports 0 rows instead of throwing.
        assertEquals(0, new CoupanListAdapter(controller.get(), null, null).getItemCount());
    }

    /** Order times read on a 24-hour clock. */
    @Test
    public void orderTimesShowTheAfternoonHour() {
        java.util.Calendar afternoon = java.util.Calendar.getInstance();
        // Calendar months count from zero, so the month set here prints one higher. fromDate takes
        // seconds, hence the division of the milliseconds by 1000.
        afternoon.set(2024, 4, 20, 15, 30, 5);
        // The hour prints as 15, not 03, and the year prints as two digits.
        assertEquals("24-05-20 15:30:05", TimeFormatUtils.fromDate(afternoon.getTimeInMillis() / 1000));
    }
}
