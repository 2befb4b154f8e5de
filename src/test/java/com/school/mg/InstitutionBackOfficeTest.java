/*
 * Drives the institution's back-office screens under Robolectric against the API replacement
 * reached through AppRunner. Each test first seeds orders as fresh buyers with the CourseOrderTest
 * helpers, then logs in as the institution. It reaches a screen either from the Me tab's menu grid
 * or by building the activity directly, then checks rows, toasts and the server's order state.
 * Redemption always goes through the most recently shown OrgVerifyCodeDialog, which redeem fills
 * and confirms. A successful redemption is expected to move the server state from 10 to 20.
 */
package com.school.mg;

import static com.school.mg.CourseOrderTest.call;
import static com.school.mg.CourseOrderTest.loginNew;
import static com.school.mg.CourseOrderTest.placeOrder;
import static com.school.mg.CourseOrderTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.school.mg.dialog.OrgVerifyCodeDialog;
import com.school.mg.ui.OfflineCourseDetailActivity;
import com.school.mg.ui.home.MainActivity;
import com.school.mg.ui.my.order.CourseGoodsOrderListActivity;
import com.school.mg.ui.my.order.MySellerOrderActivity;
import com.school.mg.ui.my.order.OrderDetailActivity;
import com.school.mg.ui.my.org.MyCourseGoodsActivity;
import com.school.mg.ui.my.org.MyStudentActivity;
import com.school.mg.ui.my.org.MyTeacherActivity;
import com.school.mg.ui.order.OrderActivity;
import com.school.mg.ui.user.UserHomePageActivity;
import com.school.mg.utils.GuidePageUtils;
import com.school.mg.utils.IsUserAgreeUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import mgapi.ApiServer;

/**
 * Issue 12: the institution's sales orders and their redemption, its products, teachers and
 * students, from the Me tab of 阳光艺术培训中心.
 */
@RunWith(RobolectricTestRunner.class)
public class InstitutionBackOfficeTest {

    private static final String ORG = "13800000003";

    /**
     * Every activity this test builds through open, so tearDown can take each one down; activities
     * from one test would otherwise linger into the next.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @After
    public void tearDown() {
        // Drives the controller through the normal lifecycle end, pausing and stopping before
        // destroying.
        for (ActivityController<?> controller : controllers) controller.pause().stop().destroy();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start and resume; the idle that follows lets queued main-looper and
        // network work finish before the caller reads views.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        AppRunner.idle();
        return controller.get();
    }

    /** Launcher → Me tab → the menu item with this title, logged in as the institution. */
    private <T extends Activity> T fromMenu(String title, Class<T> type) {
        // Logs in first and saves the agreement and guide flags before MainActivity is built, so
        // those saved values are in place when it starts.
        AppRunner.login(ORG);
        IsUserAgreeUtils.saveShowUserAgree();
        GuidePageUtils.saveShowGuide();
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.tab_my).performClick();
        AppRunner.idle();
        ViewGroup grid = main.findViewById(R.id.menu_item_layout);
        // Every grid child whose visible texts include the title is clicked; the loop does not
        // stop at the first match, so a duplicated title would be clicked twice.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (AppRunner.visibleTexts(grid.getChildAt(i)).contains(title)) grid.getChildAt(i).performClick();
        }
        // Robolectric only records the intent the click started, so it is turned into a real
        // activity here.
        return open(type, started(main, type));
    }

    /** A paid order of a buyer of this test's own for course 2 of the institution; answers its number. */
    private static String paidOrder(String buyer) {
        // Leaves the session logged in as the buyer, which is why callers log in as the
        // institution again afterwards.
        loginNew(buyer);
        String orderNo = placeOrder("2", null);
        // markOrderPaid must answer true; otherwise the order stays unpaid and the redemption
        // checks would test the wrong case.
        assertTrue(AppRunner.server().markOrderPaid(orderNo));
        return orderNo;
    }

    private static String name(String phone) {
        // Rows show the buyer's username rather than the phone, so the name is read from the
        // server record to match against.
        return AppRunner.server().user(phone).get("username").getAsString();
    }

    private static RecyclerView list(Fragment fragment) {
        // getView() is only non-null once the fragment's view exists, so this is called after the
        // screen has been set up and idled.
        return fragment.getView().findViewById(R.id.list);
    }

    private static List<String> row(RecyclerView list, int index) {
        // getChildAt counts laid-out children only, so index picks a visible row, not an adapter
        // position.
        return AppRunner.visibleTexts(list.getChildAt(index));
    }

    /** Types the code into the redemption dialog now showing and confirms it. */
    private static void redeem(String code) {
        // The cast fails if any other dialog was shown after the redemption dialog.
        OrgVerifyCodeDialog dialog = (OrgVerifyCodeDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_verify_code)).setText(code);
        dialog.findViewById(R.id.confirm_btn).performClick();
        AppRunner.idle();
    }

    private static String wrong(String code) {
        // Swaps the first digit for 9, or for 1 when it already is 9, so the result keeps its
        // length but always differs: "123456" gives "923456" and "912345" gives "112345". The code
        // must not be empty.
        return (code.charAt(0) == '9' ? "1" : "9") + code.substring(1);
    }

    @Test
    public void salesOrdersPagedAndOpened() {
        // One paid order, ten unpaid course-2 orders by the same buyer and one course-1 order make
        // twelve orders in all.
        String paid = paidOrder("13900001201");
        for (int i = 0; i < 10; i++) placeOrder("2", null);
        String unpaid = placeOrder("1", null);
        MySellerOrderActivity activity = fromMenu("我的订单", MySellerOrderActivity.class);
        List<Fragment> tabs = activity.getSupportFragmentManager().getFragments();
        RecyclerView all = list(tabs.get(0));
        // The first page holds ten of the twelve orders.
        assertEquals(10, all.getAdapter().getItemCount());
        assertTrue(row(all, 0).toString(), row(all, 0).contains(name("13900001201")) && row(all, 0).contains("待付款"));
        ((SmartRefreshLayout) tabs.get(0).getView().findViewById(R.id.refresh_layout)).autoLoadMore();
        // The longer idle lets the load-more request and its animation finish.
        AppRunner.idle(1500);
        // More than eleven rows proves a second page was appended to the first ten.
        assertTrue(all.getAdapter().getItemCount() > 11);

        // The button switches to the second tab, the to-redeem list.
        activity.findViewById(R.id.order_verification_btn).performClick();
        AppRunner.idle();
        RecyclerView toRedeem = list(tabs.get(1));
        assertTrue(row(toRedeem, 0).contains("待核销"));

        // Row 0 is the newest order, the course-1 order placed last, which is why its number must
        // equal unpaid.
        all.getChildAt(0).performClick();
        Intent intent = started(activity, OrderDetailActivity.class);
        assertEquals(unpaid, intent.getStringExtra("order_no"));
        assertTrue(intent.getBooleanExtra("isSeller", false));
        OrderDetailActivity detail = open(OrderDetailActivity.class, intent);
        List<String> texts = AppRunner.visibleTexts(detail);
        assertTrue(texts.toString(), texts.contains(name("13900001201")) && texts.contains(unpaid) && texts.contains("核销"));
        // The seller's view of one order must not leak the code of another, paid order.
        assertFalse(texts.contains(AppRunner.server().order(paid).get("verify_code").getAsString()));
    }

    @Test
    public void redeemABuyersCode() {
        String orderNo = paidOrder("13900001202");
        // Read straight from the server, as the buyer would show it at the counter.
        String code = AppRunner.server().order(orderNo).get("verify_code").getAsString();
        MySellerOrderActivity activity = fromMenu("我的订单", MySellerOrderActivity.class);
        activity.findViewById(R.id.order_verification_btn).performClick();
        AppRunner.idle();
        RecyclerView toRedeem = list(activity.getSupportFragmentManager().getFragments().get(1));
        // Recorded so that a successful redemption can be shown to shrink the list by exactly one.
        int before = toRedeem.getAdapter().getItemCount();
        toRedeem.getChildAt(0).findViewById(R.id.order_btn).performClick();
        // Five digits are refused before any request, and the dialog stays open for another try.
        redeem("12345");
        assertEquals("请输入6位核销码", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A code of the right length but wrong value is refused, and the order state stays 10.
        redeem(wrong(code));
        assertEquals("核销码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(10, AppRunner.server().orderState(orderNo));

        toRedeem.getChildAt(0).findViewById(R.id.order_btn).performClick();
        redeem(code);
        assertEquals("核销成功", ShadowToast.getTextOfLatestToast());
        assertEquals(20, AppRunner.server().orderState(orderNo));
        // An extra idle lets the list refresh after the success before its count is read.
        AppRunner.idle();
        assertEquals(before - 1, toRedeem.getAdapter().getItemCount());
    }

    /** The row of a list that shows this text. */
    private static View product(RecyclerView list, String subtitle) {
        // Scans only the visible rows and throws an AssertionError naming the text when no row
        // shows it.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRunner.visibleTexts(list.getChildAt(i)).contains(subtitle)) return list.getChildAt(i);
        }
        throw new AssertionError(subtitle);
    }

    private static void confirm(String title) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checks that the dialog asks the expected question before its positive button is pressed.
        assertTrue(AppRunner.visibleTexts(dialog.getWindow().getDecorView()).contains(title));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
    }

    /** My products: on and off sale after the confirm dialog, one opened, its orders to redeem redeemed there. */
    @Test
    public void myProducts() {
        String orderNo = paidOrder("13900001203");
        MyCourseGoodsActivity activity = fromMenu("我的产品", MyCourseGoodsActivity.class);
        RecyclerView list = activity.findViewById(R.id.listview);
        assertEquals(3, list.getAdapter().getItemCount());
        // Products are found by subtitle text because the row order is not relied on.
        TextView sale = product(list, "7-12岁 · 10课时").findViewById(R.id.tv_on_sale);
        assertEquals("上架", sale.getText().toString());
        sale.performClick();
        confirm("确定上架该商品？");
        assertEquals("上架成功", ShadowToast.getTextOfLatestToast());
        // After putting it on sale, the institution's public course list includes id 5.
        assertTrue(call("GET", "/course/list", "external_id=u1003").toString().contains("\"id\":\"5\""));
        // The row is looked up again after the change, so the label is checked on whichever view
        // now shows that product.
        sale = product(list, "7-12岁 · 10课时").findViewById(R.id.tv_on_sale);
        assertEquals("下架", sale.getText().toString());
        sale.performClick();
        confirm("确定下架该商品？");
        assertEquals("下架成功", ShadowToast.getTextOfLatestToast());
        assertEquals("上架", ((TextView) product(list, "7-12岁 · 10课时").findViewById(R.id.tv_on_sale)).getText().toString());

        product(list, "6-12岁 · 16课时").performClick();
        assertEquals("2", started(activity, OfflineCourseDetailActivity.class).getStringExtra("courseId"));

        product(list, "6-12岁 · 16课时").findViewById(R.id.order_list_btn).performClick();
        // The product's order list is built from the intent its button started.
        CourseGoodsOrderListActivity orders = open(CourseGoodsOrderListActivity.class, started(activity, CourseGoodsOrderListActivity.class));
        RecyclerView rows = orders.findViewById(R.id.list);
        // Every visible row of this list must be waiting to be redeemed.
        for (int i = 0; i < rows.getChildCount(); i++) assertTrue(row(rows, i).contains("待核销"));
        assertTrue(row(rows, 0).contains(name("13900001203")));
        rows.getChildAt(0).findViewById(R.id.order_btn).performClick();
        redeem(AppRunner.server().order(orderNo).get("verify_code").getAsString());
        assertEquals("核销成功", ShadowToast.getTextOfLatestToast());
        assertEquals(20, AppRunner.server().orderState(orderNo));
    }

    @Test
    public void myTeachersAndStudents() {
        MyTeacherActivity teachers = fromMenu("我的教师", MyTeacherActivity.class);
        RecyclerView list = teachers.findViewById(R.id.listview);
        assertTrue(row(list, 0).toString(), row(list, 0).contains("王老师"));
        list.getChildAt(0).performClick();
        assertEquals("u1002", started(teachers, UserHomePageActivity.class).getStringExtra("uid"));

        // fromMenu logs in again and builds a second MainActivity; both are kept in controllers
        // for tearDown.
        MyStudentActivity students = fromMenu("我的学员", MyStudentActivity.class);
        list = students.findViewById(R.id.listview);
        // The text-matching helper is reused here to find the student row.
        product(list, "小明妈妈").performClick();
        assertEquals("u1001", started(students, UserHomePageActivity.class).getStringExtra("uid"));
    }

    private OrderDetailActivity sellerDetail(String orderNo) {
        // A plain Activity serves only as the context that starts the detail screen.
        Activity host = open(Activity.class, new Intent());
        // true opens the detail in the seller's view, which carries the redemption button.
        OrderDetailActivity.startOrderDetailActivity(host, orderNo, true);
        return open(OrderDetailActivity.class, started(host, OrderDetailActivity.class));
    }

    /** Only a paid order, with its own code, once: unpaid, another order's code and a second redemption are refused. */
    @Test
    public void redemptionRules() {
        // Two paid orders by different buyers, then an unpaid one placed while the second buyer is
        // still logged in.
        String other = paidOrder("13900001204");
        String orderNo = paidOrder("13900001205");
        String unpaid = placeOrder("2", null);
        ApiServer server = AppRunner.server();
        AppRunner.login(ORG);
        OrderDetailActivity detail = sellerDetail(unpaid);
        detail.findViewById(R.id.pay_btn).performClick();
        // Any six digits are enough here; the refusal comes from the unpaid state, which stays 0.
        redeem("123456");
        assertEquals("订单未支付,不能核销", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.orderState(unpaid));

        detail = sellerDetail(orderNo);
        detail.findViewById(R.id.pay_btn).performClick();
        // A newly opened dialog starts with an empty field, carrying nothing over from the earlier
        // one.
        assertEquals("", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_verify_code)).getText().toString());
        // A real code that belongs to another order is still refused.
        redeem(server.order(other).get("verify_code").getAsString());
        assertEquals("核销码错误", ShadowToast.getTextOfLatestToast());

        // The list is built before the order is redeemed, so it still shows the order as a row to
        // redeem.
        CourseGoodsOrderListActivity list = open(CourseGoodsOrderListActivity.class, new Intent());
        String code = server.order(orderNo).get("verify_code").getAsString();
        // The order is redeemed directly through the API, behind the list's back.
        call("PUT", "/order/" + orderNo, "verify_code=" + code);
        assertEquals(20, server.orderState(orderNo));
        ((RecyclerView) list.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.order_btn).performClick();
        redeem(code);
        // Tapping the stale row and entering the now-used code gets the already-redeemed toast.
        assertEquals("订单已核销", ShadowToast.getTextOfLatestToast());
        detail = sellerDetail(orderNo);
        assertTrue(AppRunner.visibleTexts(detail).contains("已核销"));
        // Once redeemed, the seller's detail hides its bottom action area.
        assertEquals(View.GONE, detail.findViewById(R.id.bottom_layout).getVisibility());
    }

    /** Another institution's sales list holds none of these orders; an off-sale course cannot be ordered. */
    @Test
    public void listAndSaleRules() {
        // Orders on courses 2 and 4 by one buyer; another institution account then opens its own
        // sales list.
        paidOrder("13900001206");
        placeOrder("4", null);
        AppRunner.login("13800000005");
        MySellerOrderActivity sales = open(MySellerOrderActivity.class, new Intent());
        List<String> texts = AppRunner.visibleTexts(sales);
        // This account's list shows one course title and the buyer's name, but not the other
        // course's title.
        assertTrue(texts.toString(), texts.contains("钢琴试听体验课") && texts.contains(name("13900001206")));
        assertFalse(texts.contains("少儿素描基础课"));

        loginNew("13900001206");
        // Opens the order screen straight on course 5 with a quantity of 1, as the buyer.
        OrderActivity order = open(OrderActivity.class, new Intent().putExtra("goods_no", "5").putExtra("buy_num", "1"));
        assertTrue(AppRunner.visibleTexts(order).contains("课程已下架"));
    }

    /** The to-redeem tab still lists only orders to redeem after the screen is made again. */
    @Test
    public void toRedeemTabKeepsItsStateWhenMadeAgain() {
        paidOrder("13900001207");
        placeOrder("2", null);
        AppRunner.login(ORG);
        ActivityController<MySellerOrderActivity> controller = Robolectric.buildActivity(MySellerOrderActivity.class, new Intent()).setup();
        controllers.add(controller);
        AppRunner.idle();
        // recreate() destroys and rebuilds the activity with its saved state, so the tab fragments
        // come back restored rather than freshly made.
        controller.recreate();
        Screens.pull(controller.get());
        controller.get().findViewById(R.id.order_verification_btn).performClick();
        AppRunner.idle();
        // The fragments are read from the rebuilt activity's manager, not from the destroyed one.
        RecyclerView toRedeem = list(controller.get().getSupportFragmentManager().getFragments().get(1));
        // The list must not be empty, so the loop below really checks at least one row.
        assertTrue(toRedeem.getChildCount() > 0);
        for (int i = 0; i < toRedeem.getChildCount(); i++) assertTrue(row(toRedeem, i).toString(), row(toRedeem, i).contains("待核销"));
    }
}
