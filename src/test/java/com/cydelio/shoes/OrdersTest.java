/*
 * Drives the order screens end to end under Robolectric and checks each screen against the rows of
 * the test server held in AppRun.SERVER. Each test begins from a fresh app that is launched to the
 * main activity and signed in. The helpers place orders the way a user does, adding a default
 * address the first time, open the order tabs from the me tab, find a tab's list through its
 * fragment's orderState argument, and replay scroll and pull-to-refresh touches. Tests change
 * server state through post and setPayCheck, and read it back through rows. offline() swaps the
 * repository's webApi field by reflection and returns the old value, which the caller must set
 * back.
 */
package com.cydelio.shoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.cydelio.shoes.activity.MainActivity;
import com.cydelio.shoes.activity.OrderTabActivity;
import com.cydelio.shoes.activity.SPOrderDetailActivity;
import com.cydelio.shoes.activity.SPOrderListActivity;
import com.cydelio.shoes.activity.SPPayListActivity_;
import com.cydelio.shoes.activity.order.TrackActivity;
import com.cydelio.shoes.data.RepoDataSource;
import com.cydelio.shoes.data.ShopTrade;
import com.cydelio.shoes.data.WebApi;
import com.cydelio.shoes.fragment.OrderStatusFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /**
     * Launched and signed in before every test; each helper that navigates starts from this
     * activity.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // fresh() runs before the launch, and the sign-in comes after it because it needs the
        // launched main activity.
        AppRun.fresh();
        main = AppRun.launchToMain();
        AppRun.signIn(main, "13800000000", "123456");
    }

    @Test
    public void orderTabsListEachStateAndPage() throws Exception {
        // Eleven orders stay unpaid and the next one is paid, giving twelve trades in all; the all
        // tab counts them at the end.
        placeOrders(11);
        // Every pay check answers true, so the pay tap on the next line completes the payment.
        AppRun.SERVER.setPayCheck(id -> true);
        AppRun.click(placeOrders(1), R.id.pay_wechat_aview);
        Activity tabs = orderTabs();
        ListView waitPay = list(tab(tabs, "待付款", "waitPay"));
        // The first page holds ten rows. Scrolling to the last row loads the eleventh unpaid
        // order: 10 + 1 = 11.
        assertEquals(10, waitPay.getCount());
        scrollToEnd(waitPay);
        assertEquals(11, waitPay.getCount());
        // A pull to refresh brings a full page again, and paging goes on from it
        pull(tab(tabs, "待付款", "waitPay"));
        assertEquals(10, waitPay.getCount());
        scrollToEnd(waitPay);
        assertEquals(11, waitPay.getCount());

        // The single paid order is the only row waiting to be shipped.
        View waitSend = tab(tabs, "待发货", "waitSend");
        assertEquals(1, list(waitSend).getCount());
        AppRun.clickText(waitSend, "联系客服");
        // Only the scheme prefix of the started chat link is checked.
        assertTrue(shadowOf(tabs).getNextStartedActivity().getDataString().startsWith("mqqwpa://"));
        // Without an app for the chat link the tap only says so
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AppRun.clickText(waitSend, "联系客服");
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
        // Turned back off so that later starts in this test are not refused.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        ListView all = list(tab(tabs, "全部", "all"));
        scrollToEnd(all);
        // Eleven unpaid orders plus one paid order, spread over two pages: 10 + 2 = 12.
        assertEquals(12, all.getCount());
    }

    @Test
    public void cancelConfirmReceiptAndRateMoveOrders() throws Exception {
        // The unpaid order is placed first, so it is trades row 0 and the shipped order is row 1,
        // which is how states() is indexed below.
        placeOrders(1);
        String shipped = paidAndShipped();
        Activity tabs = orderTabs();
        AppRun.clickText(tab(tabs, "待付款", "waitPay"), "取消订单");
        assertTrue(AppRun.dialogTexts().contains("确定取消订单"));
        AppRun.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // States come back in server row order, so the cancelled unpaid order comes first.
        assertEquals(Arrays.asList("cancel", "waitReceive"), states());
        assertEquals(0, list(tab(tabs, "待付款", "waitPay")).getCount());

        AppRun.clickText(tab(tabs, "待收货", "waitReceive"), "确认收货");
        assertEquals("确认收货成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("waitComment", states().get(1));
        assertEquals(0, list(tab(tabs, "待收货", "waitReceive")).getCount());
        // The confirmed order moves to the comment tab under the id that paidAndShipped returned.
        assertTrue(AppRun.texts(tab(tabs, "待评论", "waitComment")).contains("订单编号:" + shipped));

        AppRun.clickText(tab(tabs, "待评论", "waitComment"), "评价");
        Activity rate = AppRun.next();
        // Sending with no text is refused first, and sending with no score is refused next; the
        // order stays in waitComment until both are given.
        AppRun.click(rate, R.id.action_right);
        assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
        AppRun.type(rate, R.id.order_comment_content, "尺码正好，很舒服");
        AppRun.click(rate, R.id.action_right);
        assertEquals("请评分！", ShadowToast.getTextOfLatestToast());
        View stars = rate.findViewById(R.id.order_comment_star);
        // A press one pixel inside the right edge of the star bar gives the full score; the saved
        // row below shows it as 5.
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, stars.getWidth() - 1, 1, 0));
        AppRun.click(rate, R.id.action_right);
        assertEquals("finish", states().get(1));
        // The new comment is read from index 1 of the comments table.
        Map<String, Object> comment = AppRun.SERVER.rows("comments").get(1);
        assertEquals(Arrays.asList("尺码正好，很舒服", 5), Arrays.asList(comment.get("content"), comment.get("score")));
        assertEquals(0, list(tab(tabs, "待评论", "waitComment")).getCount());
    }

    @Test
    public void orderDetailButtonsDoWhatTheySay() throws Exception {
        // The unpaid order spends the shop's 20元 coupon, claimed on the product's page
        placeOrders(0);
        AppRun.click(main, R.id.rl_home_page);
        AppRun.views(main.getWindow().getDecorView(), R.id.iv_commodity_pic).get(0).performClick();
        Activity product = AppRun.next();
        AppRun.click(product, R.id.product_row_coupon);
        AppRun.clickText(AppRun.next(), "全场通用立减20元");
        AppRun.click(product, R.id.product_row_size);
        AppRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_good_ok);
        Activity confirm = AppRun.next();
        AppRun.click(confirm, R.id.fee_cut_container);
        Activity coupons = AppRun.next();
        AppRun.clickText(coupons, "全场通用立减20元");
        AppRun.click(coupons, R.id.action_right);
        AppRun.click(confirm, R.id.pay_btn);
        // The coupon order was placed first, so it is row 0; paidAndShipped then adds row 1.
        String unpaid = AppRun.SERVER.rows("trades").get(0).get("tradeId").toString();
        paidAndShipped();
        Activity tabs = orderTabs();
        clickRow(tab(tabs, "待付款", "waitPay"), "订单编号:" + unpaid);
        Activity detail = AppRun.next();
        // The address parts joined by commas are the four region levels that placeOrders picks,
        // followed by the street text it types.
        assertTrue(AppRun.texts(detail.getWindow().getDecorView()).toString(), AppRun.texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("韩梅梅  13912345678",
                "广东省,广州市,天河区,石牌街道,科技园1号", "订单编号:" + unpaid, "待支付", "¥301", "¥12", "¥-20", "实付款:¥281")));
        AppRun.clickText(detail, "支付");
        // On an unpaid order the pay button opens the pay list.
        assertTrue(AppRun.next() instanceof SPPayListActivity_);
        AppRun.clickText(detail, "查看物流");
        // An unpaid order has no tracking, so asking for logistics only shows a toast.
        assertEquals("没有物流，联系客服！", ShadowToast.getTextOfLatestToast());
        AppRun.clickText(detail, "取消订单");
        AppRun.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals("cancel", states().get(0));
        // Cancelling from the detail finishes the detail screen, and the unpaid tab then lists
        // nothing.
        assertTrue(detail.isFinishing());
        assertEquals(0, list(tab(tabs, "待付款", "waitPay")).getCount());

        clickRow(tab(tabs, "待收货", "waitReceive"), "待收货");
        detail = AppRun.next();
        // The amount paid shown on the detail matches the sumMoney column of the shipped trade's
        // row.
        assertTrue(AppRun.texts(detail.getWindow().getDecorView()).contains("实付款:¥" + AppRun.SERVER.rows("trades").get(1).get("sumMoney")));
        AppRun.clickText(detail, "查看物流");
        assertTrue(AppRun.next() instanceof TrackActivity);
        AppRun.clickText(detail, "确认收货");
        // Confirming from the detail moves row 1 to the same state that the list's own button
        // gives.
        assertEquals("waitComment", states().get(1));

        // A trade without an order list still shows its detail
        ShopTrade bare = new ShopTrade();
        bare.setTradeId("T1");
        // A trade with only its id set is enough to open the detail, which still offers to buy
        // again.
        SPOrderDetailActivity.startOrderDetail(main, bare, "waitPay");
        assertTrue(AppRun.texts(AppRun.next().getWindow().getDecorView()).containsAll(Arrays.asList("订单编号:T1", "再次购买")));
    }

    @Test
    public void orderListsOpenOnceOnTheAskedState() {
        // A state's list, recreated (as on rotation), holds one list
        AppRun.click(main, R.id.rl_me);
        AppRun.click(main, R.id.personal_order_waitreceive_layout);
        // The intent from the me tab's row is used to build the list activity directly, so the
        // activity can be recreated.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FragmentActivity list = Robolectric.buildActivity(SPOrderListActivity.class, intent).setup().recreate().get();
        AppRun.idle();
        // After recreation exactly one OrderStatusFragment is attached.
        assertEquals(1, list.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof OrderStatusFragment).count());
        // The tabs open on the asked state
        OrderTabActivity.startOrderTab(main, "waitReceive");
        // Opening the tabs for waitReceive puts the pager on page index 2.
        assertEquals(2, ((ViewPager) AppRun.next().findViewById(R.id.order_tab_viewpager)).getCurrentItem());
    }

    @Test
    public void goodsCommentsLoadAgainAfterAFailedRequest() throws Exception {
        // Twelve comments for goods 6 are posted straight to the server before the comment screen
        // opens.
        for (int i = 0; i < 12; i++) {
            AppRun.post("goods/commentGoods", "{\"uid\":1,\"goodsId\":6,\"content\":\"第" + i + "条\"}");
        }
        AppRun.click(main, R.id.rl_home_page);
        AppRun.views(main.getWindow().getDecorView(), R.id.iv_commodity_pic).get(0).performClick();
        Activity product = AppRun.next();
        // The comment screen opens with no connection, so its first load fails; the old api is
        // restored only once the screen is showing.
        Object api = offline();
        AppRun.click(product, R.id.product_row_comment);
        Activity comments = AppRun.next();
        ReflectionHelpers.setField(RepoDataSource.getInstance(), "webApi", api);
        // The failed load leaves no refreshing label on screen.
        assertFalse(AppRun.texts(comments.getWindow().getDecorView()).contains("正在刷新..."));
        // Online again, a pull loads the first page
        RecyclerView list = comments.findViewById(R.id.recycleView);
        long t = SystemClock.uptimeMillis();
        // Press at y 5, drag to y 400 and lift there: a 395-pixel pull from near the top at x 10.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 5}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], 10, step[1], 0));
        }
        AppRun.idle();
        // The pull loads the first page, which holds the twelve posted comments.
        assertEquals(12, list.getAdapter().getItemCount());

        // After a failed next page, the next scroll to the end loads it
        offline();
        list.scrollToPosition(11);
        AppRun.idle();
        ReflectionHelpers.setField(RepoDataSource.getInstance(), "webApi", api);
        // Scrolling back to the top and then to the end again asks for the next page, now with the
        // connection restored.
        list.scrollToPosition(0);
        AppRun.idle();
        list.scrollToPosition(11);
        AppRun.idle();
        // The count grows past the twelve rows of the first page, so the next page has loaded.
        assertEquals(14, list.getAdapter().getItemCount());
    }

    @Test
    public void logisticsListsTheShopsStepsForTheOrder() throws Exception {
        paidAndShipped();
        AppRun.click(main, R.id.rl_me);
        AppRun.click(main, R.id.personal_order_waitreceive_layout);
        AppRun.clickText(AppRun.next(), "查看物流");
        // The step texts are read from the track screen that opens from the waitReceive list.
        List<String> steps = AppRun.texts(AppRun.next().findViewById(R.id.step_view_track));
        assertEquals(2, steps.size());
        assertTrue(steps.get(0).startsWith("快件已揽收，正在发往 广东省"));
        // The second step carries the deliver number that paidAndShipped posts with the ship call.
        assertTrue(steps.get(1).startsWith("商家已发货，顺丰速运 运单号 SF20240001"));
    }

    @Test
    public void goodsCommentShowsInItsListAndEmptyIsRefused() {
        AppRun.click(main, R.id.rl_home_page);
        AppRun.views(main.getWindow().getDecorView(), R.id.iv_commodity_pic).get(0).performClick();
        AppRun.click(AppRun.next(), R.id.product_row_comment);
        Activity comments = AppRun.next();
        AppRun.click(comments, R.id.comment_btn_reply);
        Activity edit = AppRun.next();
        AppRun.click(edit, R.id.action_right);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // An empty comment is refused with a toast, and the latest dialog is not left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        AppRun.type(edit, R.id.comment_edit_content, "童鞋很轻，孩子喜欢");
        AppRun.click(edit, R.id.action_right);
        assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(AppRun.texts(comments.getWindow().getDecorView()).contains("童鞋很轻，孩子喜欢"));
        // The new comment is row 1 of the table and is tied to the first goods in the home grid,
        // which has id 6.
        assertEquals(6, AppRun.SERVER.rows("comments").get(1).get("goodsId"));
    }

    /**
     * Trade states in server row order; tests index them by the order in which the trades were
     * placed.
     */
    private static List<Object> states() {
        List<Object> out = new ArrayList<>();
        AppRun.SERVER.rows("trades").forEach(r -> out.add(r.get("state")));
        return out;
    }

    /** A new order paid by WeChat once billing says so, then shipped by the shop; its id. */
    private String paidAndShipped() throws Exception {
        // Pay checks answer true only for this payment. They are set back to false afterwards, so
        // orders placed later stay unpaid.
        AppRun.SERVER.setPayCheck(id -> true);
        AppRun.click(placeOrders(1), R.id.pay_wechat_aview);
        // Consumes the screen that opens after payment, so that later next() calls see only newer
        // screens.
        AppRun.next();
        AppRun.SERVER.setPayCheck(id -> false);
        List<Map<String, Object>> trades = AppRun.SERVER.rows("trades");
        // The newest trade is the last row of the table.
        String id = trades.get(trades.size() - 1).get("tradeId").toString();
        // Ships with a fixed deliver number, which the logistics test expects to see in its steps.
        AppRun.post("shop/shipOrder", "{\"tradeId\":\"" + id + "\",\"deliverNo\":\"SF20240001\"}");
        return id;
    }

    /** Orders placed as a user does: a default address once, then goods bought at once; the last pay screen. */
    private Activity placeOrders(int count) {
        // The address is added only while the server has none, so later calls reuse it. A count of
        // 0 only makes sure the address exists, and then returns null.
        if (AppRun.SERVER.rows("addresses").isEmpty()) {
            AppRun.click(main, R.id.rl_me);
            AppRun.click(main, R.id.person_receive_address_aview);
            AppRun.click(AppRun.next(), R.id.add_address_btn);
            Activity edit = AppRun.next();
            AppRun.type(edit, R.id.consignee_name_edtv, "韩梅梅");
            AppRun.type(edit, R.id.consignee_mobile_edtv, "13912345678");
            AppRun.type(edit, R.id.consignee_address_edtv, "科技园1号");
            AppRun.click(edit, R.id.consignee_setdefault_sth);
            AppRun.click(edit, R.id.consignee_region_txtv);
            Activity region = AppRun.next();
            // Picks the first entry at each of four region levels, matching the four
            // comma-separated parts the detail shows.
            for (int level = 0; level < 4; level++) {
                ((ListView) region.findViewById(R.id.lv_city)).performItemClick(null, 0, 0);
            }
            // Hands the region screen's result back to the edit screen by hand, because the picker
            // is not finished through the framework.
            AppRun.deliverResult(region, edit, region.getIntent());
            AppRun.click(edit, R.id.submit_btn);
        }
        Activity pay = null;
        for (int i = 0; i < count; i++) {
            AppRun.click(main, R.id.rl_home_page);
            // Alternates the first two goods of the grid, whose stock holds twelve orders
            AppRun.views(main.getWindow().getDecorView(), R.id.iv_commodity_pic).get(i % 2).performClick();
            AppRun.click(AppRun.next(), R.id.product_row_size);
            AppRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_good_ok);
            AppRun.click(AppRun.next(), R.id.pay_btn);
            pay = AppRun.next();
        }
        // The pay screen of the last order, or null when count is 0.
        return pay;
    }

    /** The me tab's row of all orders. */
    private Activity orderTabs() {
        AppRun.click(main, R.id.rl_me);
        AppRun.click(main, R.id.person_order_all_container);
        return AppRun.next();
    }

    /** Taps a tab's title; the content of its state's list. */
    private static View tab(Activity tabs, String title, String state) {
        AppRun.clickText(tabs.findViewById(R.id.order_tab_layout), title);
        // Fragments are matched by their orderState argument rather than by pager position. An
        // AssertionError names the state when no fragment matches.
        for (Fragment f : ((FragmentActivity) tabs).getSupportFragmentManager().getFragments()) {
            if (state.equals(f.getArguments().getString("orderState"))) {
                return f.getView();
            }
        }
        throw new AssertionError(state);
    }

    private static ListView list(View tab) {
        return tab.findViewById(R.id.order_listv);
    }

    /** Scrolls a list to its last row, which asks for the next page. */
    private static void scrollToEnd(ListView list) {
        // Selecting the last row is what makes the list ask for its next page; idle lets that
        // request finish.
        list.setSelection(list.getCount() - 1);
        AppRun.idle();
    }

    /** Pulls the list's frame down from the top far enough to refresh. */
    private static void pull(View tab) {
        // The list must be at its top, or the frame treats the drag as a scroll instead of a
        // refresh.
        list(tab).setSelection(0);
        AppRun.idle();
        View frame = tab.findViewById(R.id.test_list_view_frame);
        long t = SystemClock.uptimeMillis();
        // Press at y 5, drag to y 400 and lift: the same 395-pixel pull used on the comment list.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 5}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], 10, step[1], 0));
        }
        AppRun.idle();
    }

    /** Taps the row of a tab's list that shows the text. */
    private static void clickRow(View tab, String text) {
        ListView list = list(tab);
        // Only the rows on screen are searched, because a ListView's children are its visible
        // rows.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRun.find(list.getChildAt(i), text) != null) {
                // A child index counts from the first visible row, so it is shifted by
                // getFirstVisiblePosition to get the adapter position.
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                AppRun.idle();
                return;
            }
        }
        throw new AssertionError(text);
    }

    /** Cuts the app off the server (no network); the connection it had. */
    private static Object offline() {
        // The api in place before the swap is returned; callers put it back with setField, or
        // later requests keep failing.
        Object api = ReflectionHelpers.getField(RepoDataSource.getInstance(), "webApi");
        ReflectionHelpers.setField(RepoDataSource.getInstance(), "webApi", new WebApi("http://127.0.0.1:1/shoe/"));
        return api;
    }
}
