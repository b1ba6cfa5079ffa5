/*
 * Robolectric tests of the goods detail, cart and favourites screens. Each test resets through
 * AppRun.fresh() and launches the main activity itself, so a test can act signed out before it
 * signs in. The tests check on-screen text together with what the screens pass on or save: the
 * order lines in the confirm screen's intent, and the carts, favorites and userCoupons tables of
 * AppRun.SERVER. The helpers find cart and favourite rows by text inside each swipe item's content
 * layout, replay swipes, long presses and pulls as touch events, and tap tags in the latest
 * options dialog. One test collects BackgroundExecutor tasks in a list so it can choose when each
 * one runs.
 */
package com.cydelio.shoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cydelio.shoes.activity.CommentActivity_;
import com.cydelio.shoes.activity.IntroductionActivity;
import com.cydelio.shoes.activity.MainActivity;
import com.cydelio.shoes.activity.SPCollectListActivity_;
import com.cydelio.shoes.activity.SPConfirmOrderActivity_;
import com.cydelio.shoes.activity.SPProductDetailActivity_;
import com.cydelio.shoes.activity.SPSettingListActivity;
import com.cydelio.shoes.activity.ShopCartActivity;
import com.cydelio.shoes.activity.login.LoginActivity;
import com.cydelio.shoes.activity.mine.GetCouponActivity;
import com.cydelio.shoes.data.ShopOrder;
import com.cydelio.shoes.dialog.photoview.ShowImagesDialog;
import com.cydelio.shoes.view.tagview.TagListView;
import com.cydelio.shoes.view.tagview.TagView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductTest {

    @Before
    public void setUp() {
        // Launching is left to each test, because some tests start signed out and some sign in
        // right after launch.
        AppRun.fresh();
    }

    /** J10: the detail shows the goods; buy now takes the preset first option, the options dialog another one. */
    @Test
    public void detailShowsGoodsAndBuysWithTheChosenOptions() {
        MainActivity main = AppRun.launchToMain();
        SPProductDetailActivity_ detail = openGoods(main, "耐克 飞线跑鞋");
        List<String> shown = AppRun.texts(detail.getWindow().getDecorView());
        // The joined texts are put in the failure message, so a missing entry can be seen at once.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("耐克 飞线跑鞋", "价格：￥599-629", "NK-1001", "累计评价(1)", "1/2")));
        AppRun.click(detail, R.id.product_buy);
        // Buying while signed out shows a toast and opens the login screen, which signInAt then
        // fills in.
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        signInAt(AppRun.next());

        AppRun.click(detail, R.id.product_buy);
        // Each line reads goodsId:size:colour:count:price. Without the dialog, buy now uses size
        // 41 in 黑色 at 599.
        assertEquals(Arrays.asList("1:41:黑色:1:599"), orders(AppRun.next()));

        AppRun.click(detail, R.id.product_row_size);
        tapTag(R.id.dialog_good_option_size, "43");
        tapTag(R.id.dialog_good_option_color, "白色");
        AppRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_good_ok);
        assertEquals(Arrays.asList("1:43:白色:1:629"), orders(AppRun.next()));
        // After the dialog, the detail's rows show the chosen size and colour.
        assertTrue(AppRun.texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("尺码：43", "白色")));

        // Size 42 comes only in 黑色: confirmed without a colour, the dialog opens again on 42 and its own colour.
        AppRun.click(detail, R.id.product_row_size);
        tapTag(R.id.dialog_good_option_size, "42");
        AppRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_good_ok);
        // Consumes the confirm screen opened by that choice, so later next() calls see only newer
        // screens.
        AppRun.next();
        AppRun.click(detail, R.id.product_row_size);
        // ticked() returns the size tags before the colour tags.
        assertEquals(Arrays.asList("42", "黑色"), ticked());
        AppRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_good_ok);
        assertEquals(Arrays.asList("1:42:黑色:1:599"), orders(AppRun.next()));
    }

    /** J10: add to cart and favourite change the server and the floating cart's count (which opens the cart); a share ends in the coupon dialog. */
    @Test
    public void detailAddsToCartFavouritesAndShares() {
        MainActivity main = AppRun.launchToMain();
        AppRun.signIn(main, "13800000000", "123456");
        SPProductDetailActivity_ detail = openGoods(main, "阿迪达斯 经典板鞋");
        TextView count = detail.findViewById(R.id.product_cart_tv_count);
        assertEquals("0", count.getText().toString());
        AppRun.click(detail, R.id.product_shop_cart);
        // Waits a simulated second after the add before the count is read.
        AppRun.idle(1000);
        assertEquals("1", count.getText().toString());
        AppRun.click(detail, R.id.product_shop_cart);
        // A second add of the same goods only shows a toast; the server still holds one row.
        assertEquals("已经加入", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> carts = AppRun.SERVER.rows("carts");
        assertEquals(1, carts.size());
        // The row keeps goods 2 with its preset size 42 and colour 白色, count 1.
        assertEquals(Arrays.asList(2, "42", "白色", 1), Arrays.asList(carts.get(0).get("goodsId"), carts.get(0).get("size"),
                carts.get(0).get("color"), carts.get(0).get("count")));

        AppRun.click(detail, R.id.product_collect);
        assertTrue(detail.findViewById(R.id.product_collect).isSelected());
        assertEquals(2, AppRun.SERVER.rows("favorites").get(0).get("goodsId"));
        AppRun.click(detail, R.id.product_float_cart);
        ShopCartActivity cart = AppRun.next();
        assertTrue(AppRun.texts(cart.getWindow().getDecorView()).contains("阿迪达斯 经典板鞋"));

        // The share action's list is answered with pick; the coupon dialog shown after it names
        // 10元, and one userCoupons row is written.
        AppRun.click(detail, R.id.action_ok_product_detail);
        pick("QQ");
        assertTrue(AppRun.dialogTexts().contains("10元"));
        assertEquals(1, AppRun.SERVER.rows("userCoupons").size());
    }

    /** J10: the gallery, instructions, comments and coupon row open their screens. */
    @Test
    public void detailRowsOpenTheirScreens() {
        MainActivity main = AppRun.launchToMain();
        AppRun.signIn(main, "13800000000", "123456");
        SPProductDetailActivity_ detail = openGoods(main, "耐克 飞线跑鞋");
        ((ViewGroup) detail.findViewById(R.id.banner_lyaout)).getChildAt(1).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShowImagesDialog);
        // Dismissed so that the viewer does not stay open under the screens opened next.
        ShadowDialog.getLatestDialog().dismiss();

        AppRun.click(detail, R.id.product_row_introduction);
        IntroductionActivity intro = AppRun.next();
        assertTrue(AppRun.texts(intro.getWindow().getDecorView()).contains("鞋码偏小，建议选大半码。"));
        AppRun.click(detail, R.id.product_row_comment);
        // Checked through the started intent instead of the next activity; only the target class
        // name is compared.
        assertEquals(CommentActivity_.class.getName(), startedIntent().getComponent().getClassName());
        AppRun.click(detail, R.id.product_row_coupon);
        Intent coupon = startedIntent();
        assertEquals(GetCouponActivity.class.getName(), coupon.getComponent().getClassName());
        // The coupon screen gets the goods id in the goodid extra.
        assertEquals(1, coupon.getExtras().getInt("goodid"));
    }

    /** J11: the cart lists the user's lines; checking and +/- change the total and the savings; buy takes the checked lines. */
    @Test
    public void cartTotalsFollowChecksAndCounts() {
        MainActivity main = AppRun.launchToMain();
        AppRun.signIn(main, "13800000000", "123456");
        addFromHome(main, "阿迪达斯 儿童跑鞋");
        addFromHome(main, "贵人鸟 帆布鞋");
        AppRun.click(main, R.id.rl_shopping);
        RecyclerView cart = main.findViewById(R.id.shopcart_listv);
        assertEquals(2, cart.getChildCount());
        View kids = line(cart, "阿迪达斯 儿童跑鞋");
        assertTrue(AppRun.texts(kids).containsAll(Arrays.asList("¥289", "1")));
        // With no line checked, both the total and the savings are zero.
        assertEquals(Arrays.asList("合计:¥0.0", "共节省:¥0.0"), fees(main));

        AppRun.click(kids, R.id.check_btn);
        // Checking the kids' line alone: 289 in total and 15 saved.
        assertEquals(Arrays.asList("合计:¥289.0", "共节省:¥15.0"), fees(main));
        AppRun.click(kids, R.id.cart_plus_btn);
        // A count of 2 doubles both figures: 2 × 289 = 578 and 2 × 15 = 30.
        assertEquals(Arrays.asList("合计:¥578.0", "共节省:¥30.0"), fees(main));
        AppRun.click(main, R.id.checkall_btn);
        // Checking all adds the canvas shoe's line: 578 + 159 = 737, and 30 + 10 = 40.
        assertEquals(Arrays.asList("合计:¥737.0", "共节省:¥40.0"), fees(main));
        AppRun.click(line(cart, "阿迪达斯 儿童跑鞋"), R.id.cart_minus_btn);
        AppRun.click(line(cart, "阿迪达斯 儿童跑鞋"), R.id.cart_minus_btn);
        // The first minus takes the count from 2 to 1, and the second leaves it at 1. So the
        // totals fall to 289 + 159 = 448 and 15 + 10 = 25.
        assertEquals(Arrays.asList("合计:¥448.0", "共节省:¥25.0"), fees(main));

        AppRun.click(main, R.id.buy_btn);
        List<String> orders = orders(AppRun.next());
        assertEquals(2, orders.size());
        // Goods 4 is the canvas shoe at size 37 and goods 6 the kids' shoe at size 31; the order
        // of the lines is not checked.
        assertTrue(orders.containsAll(Arrays.asList("4:37:白色:1:159", "6:31:蓝色:1:289")));
    }

    /** J11: a line's size and colour are edited in the options dialog, with that size's price, and kept when the dialog is opened again. */
    @Test
    public void cartLineOptionsAreEditedAndKept() {
        MainActivity main = AppRun.launchToMain();
        AppRun.signIn(main, "13800000000", "123456");
        addFromHome(main, "耐克 飞线跑鞋");
        AppRun.click(main, R.id.rl_shopping);
        RecyclerView cart = main.findViewById(R.id.shopcart_listv);
        // Tapping a cart line opens the options dialog for that line.
        line(cart, "耐克 飞线跑鞋").performClick();
        AppRun.idle();
        tapTag(R.id.dialog_good_option_size, "43");
        tapTag(R.id.dialog_good_option_color, "白色");
        AppRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_good_ok);
        // Size 43 carries its own price, and the line shows 629 after the change.
        assertTrue(AppRun.texts(line(cart, "耐克 飞线跑鞋")).contains("¥629"));
        line(cart, "耐克 飞线跑鞋").performClick();
        AppRun.idle();
        // Confirming the reopened dialog without changes keeps 43 and 白色, as the order line below
        // shows.
        AppRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_good_ok);
        AppRun.click(main, R.id.checkall_btn);
        assertEquals("合计:¥629.0", fees(main).get(0));
        AppRun.click(main, R.id.buy_btn);
        assertEquals(Arrays.asList("1:43:白色:1:629"), orders(AppRun.next()));
    }

    /** J11: a long press (after its confirm dialog) and a swipe each delete a line on the server; the home cell can add it again. */
    @Test
    public void cartDeletesByLongPressAndBySwipe() {
        MainActivity main = AppRun.launchToMain();
        AppRun.signIn(main, "13800000000", "123456");
        addFromHome(main, "阿迪达斯 儿童跑鞋");
        addFromHome(main, "贵人鸟 帆布鞋");
        AppRun.click(main, R.id.rl_shopping);
        SwipeMenuRecyclerView cart = main.findViewById(R.id.shopcart_listv);

        // The long press asks first. Only the positive button deletes, leaving the kids' shoe
        // (goods 6) alone on the server.
        longPress(line(cart, "贵人鸟 帆布鞋"));
        assertTrue(AppRun.dialogTexts().contains("确定删除该商品吗"));
        AppRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.confirm_positive);
        assertEquals(Arrays.asList(6), goodsIds("carts"));
        assertEquals(1, cart.getChildCount());
        addFromHome(main, "贵人鸟 帆布鞋");
        // The re-added goods goes after the remaining row in server order.
        assertEquals(Arrays.asList(6, 4), goodsIds("carts"));

        AppRun.click(main, R.id.rl_shopping);
        // The swipe menu deletes the kids' shoe without asking, leaving only goods 4.
        swipeMenuTap(cart, "阿迪达斯 儿童跑鞋");
        assertEquals(Arrays.asList(4), goodsIds("carts"));
        assertEquals(1, cart.getChildCount());
    }

    /** J11: a pull on the signed-out cart ends; goods already in the cart, added again, count on the server too. */
    @Test
    public void cartPullEndsSignedOutAndAnAddAgainReachesTheServer() {
        MainActivity main = AppRun.launchToMain();
        AppRun.click(main, R.id.rl_shopping);
        ViewGroup frame = main.findViewById(R.id.shopcart_pcf);
        long t = SystemClock.uptimeMillis();
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 5}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], 10, step[1], 0));
        }
        AppRun.idle();
        // The first child of the frame is hidden again after the pull, so a refresh while signed
        // out does not stay open.
        assertEquals(View.GONE, frame.getChildAt(0).getVisibility());

        AppRun.signIn(main, "13800000000", "123456");
        // One add from the detail and one from the home cell go into a single row with count 2.
        AppRun.click(openGoods(main, "贵人鸟 帆布鞋"), R.id.product_shop_cart);
        addFromHome(main, "贵人鸟 帆布鞋");
        assertEquals(2, AppRun.SERVER.rows("carts").get(0).get("count"));
        AppRun.click(main, R.id.rl_shopping);
        assertTrue(AppRun.texts(line(main.findViewById(R.id.shopcart_listv), "贵人鸟 帆布鞋")).contains("2"));
    }

    /** J10, J11: a favourite and a cart delete made while the details still load; the recreated cart screen holds one list. */
    @Test
    public void detailTapsWhileItsDetailsLoad() {
        MainActivity main = AppRun.launchToMain();
        AppRun.signIn(main, "13800000000", "123456");
        AppRun.click(main, R.id.rl_home_page);
        List<Runnable> held = new ArrayList<>();
        // Background tasks are collected instead of run, so the detail's loads stay pending.
        BackgroundExecutor.setExecutor(held::add);
        AppRun.click(AppRun.row(main.findViewById(R.id.recycleView), "贵人鸟 帆布鞋"), R.id.iv_commodity_pic);
        SPProductDetailActivity_ detail = AppRun.next();
        // Tasks started after this run at once; only those queued by opening the detail stay held.
        BackgroundExecutor.setExecutor(Runnable::run);
        AppRun.click(detail, R.id.product_collect);
        // The favourite reaches the server while the detail is still waiting for its details.
        assertEquals(Arrays.asList(4), goodsIds("favorites"));
        addFromHome(main, "贵人鸟 帆布鞋");
        // The floating cart's count (asked first) comes back; the details are still on their way
        held.remove(0).run();
        AppRun.idle();
        TextView count = detail.findViewById(R.id.product_cart_tv_count);
        assertEquals("1", count.getText().toString());

        AppRun.click(detail, R.id.product_float_cart);
        // The cart screen is built from the started intent and recreated, to check that recreation
        // leaves a single list.
        ShopCartActivity cart = Robolectric.buildActivity(ShopCartActivity.class, startedIntent()).setup().recreate().get();
        AppRun.idle();
        assertEquals(1, AppRun.views(cart.getWindow().getDecorView(), R.id.shopcart_listv).size());
        line(cart.findViewById(R.id.shopcart_listv), "贵人鸟 帆布鞋").performLongClick();
        AppRun.idle();
        AppRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.confirm_positive);
        assertTrue(goodsIds("carts").isEmpty());
        // Deleting in the recreated cart brings the detail's floating count back to 0.
        assertEquals("0", count.getText().toString());
        // The details arrive last. They leave the favourite button selected and the cart button
        // unselected, as set by the taps made meanwhile.
        held.forEach(Runnable::run);
        AppRun.idle();
        assertTrue(detail.findViewById(R.id.product_collect).isSelected());
        assertFalse(detail.findViewById(R.id.product_shop_cart).isSelected());
    }

    /** J10, J11: after a sign-out, the next user sees their own cart and goods state, not those cached for the user before. */
    @Test
    public void cartAndGoodsStateBelongToTheSignedInUser() {
        MainActivity main = AppRun.launchToMain();
        AppRun.signIn(main, "13800000000", "123456");
        AppRun.click(openGoods(main, "贵人鸟 帆布鞋"), R.id.product_shop_cart);
        AppRun.click(main, R.id.rl_shopping);
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.shopcart_listv)).getChildCount());

        AppRun.click(main, R.id.rl_me);
        AppRun.click(main, R.id.person_receive_setting);
        SPSettingListActivity settings = AppRun.next();
        // Signs out from the settings screen, so the next sign-in can use another account.
        AppRun.click(settings, R.id.setting_exit);
        AppRun.signIn(main, "13900000000", "123456");
        AppRun.click(main, R.id.rl_shopping);
        assertTrue(AppRun.texts(main.findViewById(R.id.empty_lstv)).contains("购物车空空如也"));
        SPProductDetailActivity_ detail = openGoods(main, "贵人鸟 帆布鞋");
        assertFalse(detail.findViewById(R.id.product_shop_cart).isSelected());
        AppRun.click(detail, R.id.product_shop_cart);
        // Each user's cart row carries its own uid: 1 for the first account and 2 for the second.
        assertEquals(Arrays.asList(1, 2), Arrays.asList(AppRun.SERVER.rows("carts").get(0).get("uid"),
                AppRun.SERVER.rows("carts").get(1).get("uid")));
    }

    /** J12: the favourites list shows what was favourited; a tap opens the goods; a swipe removes it on the server. */
    @Test
    public void favouritesListOpensAndRemoves() {
        MainActivity main = AppRun.launchToMain();
        AppRun.signIn(main, "13800000000", "123456");
        AppRun.click(openGoods(main, "耐克 飞线跑鞋"), R.id.product_collect);
        AppRun.click(openGoods(main, "安踏 女子轻跑鞋"), R.id.product_collect);
        AppRun.click(main, R.id.rl_me);
        AppRun.click(main, R.id.person_container_collection);
        SPCollectListActivity_ list = AppRun.next();
        SwipeMenuRecyclerView rows = list.findViewById(R.id.product_listv);
        // The goods favourited last is listed first.
        assertEquals(Arrays.asList("安踏 女子轻跑鞋", "耐克 飞线跑鞋"), Arrays.asList(AppRun.texts(rows.getChildAt(0)).get(0),
                AppRun.texts(rows.getChildAt(1)).get(0)));

        line(rows, "耐克 飞线跑鞋").performClick();
        // Tapping a favourite opens the goods with its id in the goodsID extra.
        assertEquals(1, AppRun.next().getIntent().getIntExtra("goodsID", 0));
        swipeMenuTap(rows, "安踏 女子轻跑鞋");
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        // The swipe removes the favourite on the server; only goods 1 stays.
        assertEquals(Arrays.asList(1), goodsIds("favorites"));
        assertEquals(1, rows.getChildCount());
    }

    // ---- helpers ----

    /** Opens a goods from the home tab's grid by tapping its picture. */
    private static SPProductDetailActivity_ openGoods(MainActivity main, String name) {
        AppRun.click(main, R.id.rl_home_page);
        AppRun.click(AppRun.row(main.findViewById(R.id.recycleView), name), R.id.iv_commodity_pic);
        return AppRun.next();
    }

    /** Puts a goods into the cart from its cell on the home tab. */
    private static void addFromHome(MainActivity main, String name) {
        AppRun.click(main, R.id.rl_home_page);
        AppRun.click(AppRun.row(main.findViewById(R.id.recycleView), name), R.id.iv_add_to_cart);
    }

    /** The adapter's own row view that shows this text, inside the swipe menu layout the list wraps it in. */
    private static View line(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup content = list.getChildAt(i).findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_content);
            if (AppRun.texts(content).contains(text)) {
                // Child 0 of the content layout is the row view from the adapter; clicks on it
                // reach the adapter's handlers.
                return content.getChildAt(0);
            }
        }
        throw new AssertionError(text + " not in the list");
    }

    /** Swipes the row with this text to the left as a finger does, then taps the first item of the menu that opened. */
    private static void swipeMenuTap(RecyclerView list, String text) {
        // Two parents up from the adapter's view is the swipe item, which is the direct child of
        // the list.
        View row = (View) line(list, text).getParent().getParent();
        float y = row.getTop() + row.getHeight() / 2f;
        // The swipe starts 20 pixels inside the right edge. Ten moves of 40 pixels, 16 ms apart,
        // plus the lift at 200 ms cover 400 pixels to the left.
        float x = row.getRight() - 20;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x - i * 40, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x - 400, y, 0));
        // Waits half a simulated second so the menu has finished opening before its item is
        // tapped.
        AppRun.idle(500);
        ViewGroup menu = row.findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_right);
        menu.getChildAt(0).performClick();
        AppRun.idle();
    }

    /** Presses the view as a finger does, past the long-press time, then lifts it. */
    private static void longPress(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The finger stays down for a simulated second, past the long-press time, before the lift
        // is sent.
        AppRun.idle(1000);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 10, 0));
        AppRun.idle();
    }

    /** Taps the tag with this text in one of the options dialog's tag lists. */
    private static void tapTag(int listId, String text) {
        TagListView tags = ShadowDialog.getLatestDialog().findViewById(listId);
        for (int i = 0; i < tags.getChildCount(); i++) {
            if (AppRun.texts(tags.getChildAt(i)).contains(text)) {
                tags.getChildAt(i).performClick();
                AppRun.idle();
                return;
            }
        }
        // Fails with the missing text when no tag in the list shows it.
        throw new AssertionError(text + " not among the tags");
    }

    /** The texts of the ticked size and colour tags in the options dialog. */
    private static List<String> ticked() {
        List<String> out = new ArrayList<>();
        for (int id : new int[]{R.id.dialog_good_option_size, R.id.dialog_good_option_color}) {
            TagListView tags = ShadowDialog.getLatestDialog().findViewById(id);
            for (int i = 0; i < tags.getChildCount(); i++) {
                TagView tag = (TagView) tags.getChildAt(i);
                // Only the checked tags are listed, in the dialog's order, size list first.
                if (tag.isChecked()) out.add(tag.getText().toString());
            }
        }
        return out;
    }

    /** Taps the entry with this text in the list of the alert shown last. */
    private static void pick(String text) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(list.getAdapter().getItem(i).toString())) {
                // The item is clicked with its position also passed as its id; entries are matched
                // by the toString of each adapter item.
                list.performItemClick(null, i, i);
                AppRun.idle();
                return;
            }
        }
        throw new AssertionError(text + " not in the list");
    }

    /** The cart's total and savings lines. */
    private static List<String> fees(MainActivity main) {
        return Arrays.asList(((TextView) main.findViewById(R.id.totalfee_txtv)).getText().toString(),
                ((TextView) main.findViewById(R.id.cutfee_txtv)).getText().toString());
    }

    /** The order lines handed to the confirm screen: goods id, size, colour, count and price. */
    @SuppressWarnings("unchecked")
    private static List<String> orders(SPConfirmOrderActivity_ confirm) {
        List<String> out = new ArrayList<>();
        // The extra is cast without a check; it must hold a list of ShopOrder.
        for (ShopOrder o : (List<ShopOrder>) confirm.getIntent().getSerializableExtra("shopOrderList")) {
            out.add(o.getGoods().getGoodsId() + ":" + o.getSize() + ":" + o.getColor() + ":" + o.getCount() + ":" + o.getPrice());
        }
        // Each call also checks that the confirm screen shows the same number of goods as the
        // intent carries.
        assertTrue(AppRun.texts(confirm.getWindow().getDecorView()).contains("共" + out.size() + "件商品"));
        return out;
    }

    private static List<Object> goodsIds(String table) {
        List<Object> out = new ArrayList<>();
        // Goods ids in server row order, so tests can also check the order in which rows were
        // added.
        for (Map<String, Object> row : AppRun.SERVER.rows(table)) {
            out.add(row.get("goodsId"));
        }
        return out;
    }

    private static Intent startedIntent() {
        // Takes the next started intent off the queue, so each call returns a different start.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Signs in on the sign-in screen that the app opened. */
    private static void signInAt(LoginActivity login) {
        // The same account that the other tests sign in with through AppRun.signIn.
        AppRun.type(login, R.id.login_edit_username, "13800000000");
        AppRun.type(login, R.id.login_edit_password, "123456");
        AppRun.click(login, R.id.login_btn_login);
    }
}
