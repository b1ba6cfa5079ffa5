/*
 * Robolectric tests that drive the browsing screens end to end: the home tab's banner, filters and
 * paged grid, banner lists, search, and the find feed with its publish button. Each test starts
 * from AppRun.fresh(), launches MainActivity, taps views by id, then checks either the texts the
 * screens bind or the rows AppRun.SERVER holds. Screens the app opens are picked up with
 * AppRun.next(), or read by class name through started() when only the start itself matters. The
 * helpers rebuild list and dialog rows through their adapters, so rows that are off screen are
 * read too.
 */
package com.cydelio.shoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.cydelio.shoes.activity.CommentActivity_;
import com.cydelio.shoes.activity.MainActivity;
import com.cydelio.shoes.activity.PublishNineActivity_;
import com.cydelio.shoes.activity.SPProductDetailActivity_;
import com.cydelio.shoes.activity.SearchActivity;
import com.cydelio.shoes.activity.home.HomeBannerListActivity;
import com.cydelio.shoes.activity.login.LoginActivity;
import com.cydelio.shoes.activity.mine.MineCouponActivity;
import com.cydelio.shoes.activity.release.PublishShowActivity_;
import com.cydelio.shoes.dialog.photoview.ShowImagesDialog;
import com.cydelio.shoes.view.ItemCommentView;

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

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Before
    public void setUp() {
        // Runs before every test, so each one starts from the same data and with no one signed in;
        // the first taps that open the sign-in screen below rely on that.
        AppRun.fresh();
    }

    /** J6: the stand-in's ads, filters and goods; a filter choice reloads; load-more appends; a picture opens the goods. */
    @Test
    public void homeTabShowsAdsFiltersAndPagedGoods() throws Exception {
        // Five goods are posted to shop/addGoods before the app launches. With the six goods the
        // grid lists otherwise, that makes 11, one more than the first page of 10 checked below.
        for (int n = 1; n <= 5; n++) {
            AppRun.post("shop/addGoods", "{\"data\":{\"goodsName\":\"新款" + n + "\",\"brandType\":\"李宁\",\"personType\":\"男鞋\","
                    + "\"discount\":0,\"goodsImageList\":[],\"propertyList\":[{\"price\":99,\"count\":\"5\",\"color\":\"黑色\",\"size\":\"40\"}]}}");
        }
        MainActivity main = AppRun.launchToMain();
        // The banner widget holds its pager as its first child; two pages means two ads.
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.home_banner)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        RecyclerView grid = main.findViewById(R.id.recycleView);
        List<String> names = names(grid);
        // Only the first page is bound: 10 of the 11 goods, with the last posted first.
        assertEquals(10, names.size());
        assertEquals("新款5", names.get(0));
        // Scrolling to the last bound row and idling loads the next page, which appends the 11th
        // goods after the other ten rather than replacing them.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        AppRun.idle();
        assertEquals(Arrays.asList("新款5", "新款4", "新款3", "新款2", "新款1", "阿迪达斯 儿童跑鞋", "耐克 儿童魔术贴运动鞋",
                "贵人鸟 帆布鞋", "安踏 女子轻跑鞋", "阿迪达斯 经典板鞋", "耐克 飞线跑鞋"), names(grid));
        grid.scrollToPosition(0);
        AppRun.idle();
        // Scrolled down slowly, the header turns opaque; back at the top, clear again.
        Drawable top = main.findViewById(R.id.rl_top_bg).getBackground();
        // Ten steps of 60 px move 600 px in all, enough for full opacity (alpha 255); the single
        // -600 step returns to the top and alpha 0.
        for (int i = 0; i < 10; i++) {
            grid.scrollBy(0, 60);
        }
        assertEquals(255, top.getAlpha());
        grid.scrollBy(0, -600);
        assertEquals(0, top.getAlpha());

        // The left button lists person types under its title; picking one reloads the grid with
        // only goods of that type.
        AppRun.click(main, R.id.sv_left);
        assertEquals(Arrays.asList("筛选鞋类", "全部商品", "男鞋", "女鞋", "童鞋"), AppRun.dialogTexts());
        pick("女鞋");
        assertEquals(Arrays.asList("贵人鸟 帆布鞋", "安踏 女子轻跑鞋"), names(grid));
        // The brand filter keeps the type chosen before: the grid shows goods matching both
        // choices, and the left button still shows its choice.
        AppRun.click(main, R.id.sv_right);
        assertEquals(Arrays.asList("筛选品牌", "全部商品", "耐克", "阿迪达斯", "安踏", "贵人鸟", "李宁"), AppRun.dialogTexts());
        pick("安踏");
        assertEquals(Arrays.asList("安踏 女子轻跑鞋"), names(grid));
        assertTrue(AppRun.texts(main.findViewById(R.id.sv_left)).contains("女鞋"));

        // The cell's picture opens the detail screen with the goods' id in the goodsID extra.
        AppRun.click(AppRun.row(grid, "安踏 女子轻跑鞋"), R.id.iv_commodity_pic);
        SPProductDetailActivity_ detail = AppRun.next();
        assertEquals(3, detail.getIntent().getIntExtra("goodsID", 0));
        assertTrue(AppRun.texts(detail.getWindow().getDecorView()).contains("安踏 女子轻跑鞋"));
    }

    /** J6: a cell's cart icon asks a signed-out user to sign in, then puts the goods into the server's cart once. */
    @Test
    public void homeCellCartIconAddsToTheServerCart() {
        MainActivity main = AppRun.launchToMain();
        RecyclerView grid = main.findViewById(R.id.recycleView);
        // Signed out, the cart icon opens the sign-in screen instead of adding; signing in does
        // not replay the tap, so the cart stays empty.
        AppRun.click(AppRun.row(grid, "阿迪达斯 儿童跑鞋"), R.id.iv_add_to_cart);
        signInAt(AppRun.next());
        assertTrue(AppRun.SERVER.rows("carts").isEmpty());

        // Two taps after sign-in: the second finds the goods already in the cart, shows the toast
        // and adds no second row.
        AppRun.click(AppRun.row(grid, "阿迪达斯 儿童跑鞋"), R.id.iv_add_to_cart);
        AppRun.click(AppRun.row(grid, "阿迪达斯 儿童跑鞋"), R.id.iv_add_to_cart);
        assertEquals("已经添加", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> carts = AppRun.SERVER.rows("carts");
        assertEquals(1, carts.size());
        // The row belongs to uid 1, the user signed in with 13800000000, and goods 6; size is
        // stored as text while uid and count are numbers.
        assertEquals(Arrays.asList(1, 6, "31", "蓝色", 1), Arrays.asList(carts.get(0).get("uid"), carts.get(0).get("goodsId"),
                carts.get(0).get("size"), carts.get(0).get("color"), carts.get(0).get("count")));
    }

    /** J7: a banner tap lists the goods of that ad's type; a picture opens the goods. */
    @Test
    public void bannerListsTheGoodsOfItsAd() {
        MainActivity main = AppRun.launchToMain();
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.home_banner)).getChildAt(0);
        // Page 1 is the second ad; its click opens the list of goods of that ad's type, titled
        // with the ad's text checked next.
        banner.setCurrentItem(1);
        AppRun.idle();
        banner.getChildAt(1).performClick();
        HomeBannerListActivity list = AppRun.next();
        assertTrue(AppRun.texts(list.getWindow().getDecorView()).contains("夏季特惠"));
        RecyclerView grid = list.findViewById(R.id.rv_home_banner_list);
        assertEquals(Arrays.asList("贵人鸟 帆布鞋", "阿迪达斯 经典板鞋"), names(grid));
        AppRun.click(AppRun.row(grid, "阿迪达斯 经典板鞋"), R.id.iv_commodity_pic);
        assertEquals(2, AppRun.next().getIntent().getIntExtra("goodsID", 0));

        // Opened without an ad, the screen lists the goods of no one type.
        HomeBannerListActivity plain = Robolectric.buildActivity(HomeBannerListActivity.class).setup().get();
        AppRun.idle();
        // Without an ad every goods is listed: the six the app holds after AppRun.fresh().
        assertEquals(6, names(plain.<RecyclerView>findViewById(R.id.rv_home_banner_list)).size());
    }

    /** J8: an empty keyword searches nothing; a keyword and a hot word show matching goods; the keyword is kept. */
    @Test
    public void searchByKeywordAndHotWordKeepsHistory() {
        MainActivity main = AppRun.launchToMain();
        AppRun.click(main, R.id.search_view);
        SearchActivity search = AppRun.next();
        RecyclerView grid = search.findViewById(R.id.rv_content);
        EditText edit = search.findViewById(R.id.edt_search_text);
        // Searching with the box still empty shows a toast and leaves the results empty.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.idle(300);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertTrue(names(grid).isEmpty());

        // A typed keyword lists the three goods whose names contain it and is saved under
        // search_keyword in SPUtils.
        edit.setText("跑鞋");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.idle(300);
        assertEquals(Arrays.asList("阿迪达斯 儿童跑鞋", "安踏 女子轻跑鞋", "耐克 飞线跑鞋"), names(grid));
        assertTrue(SPUtils.getInstance().getString("search_keyword").contains("跑鞋"));

        View hotWord = null;
        ViewGroup chips = search.findViewById(R.id.flowLayout);
        // The chip is found by its text; if none matches, hotWord stays null and the click below
        // fails the test.
        for (int i = 0; i < chips.getChildCount(); i++) {
            if ("贵人鸟".equals(((TextView) chips.getChildAt(i)).getText().toString())) {
                hotWord = chips.getChildAt(i);
            }
        }
        hotWord.performClick();
        AppRun.idle(300);
        assertEquals(Arrays.asList("贵人鸟 帆布鞋"), names(grid));

        // Finishing the screen and opening a new one shows the saved keyword after the hot words,
        // so the history outlives the activity.
        search.finish();
        AppRun.click(main, R.id.search_view);
        SearchActivity again = AppRun.next();
        assertEquals(Arrays.asList("热门搜索", "阿迪达斯", "耐克", "贵人鸟", "安踏", "跑鞋"),
                AppRun.texts(again.findViewById(R.id.ll_hot_search)));
    }

    /** J9: the feed lists the published goods; favourite and cart reach the server; a share ends in the coupon dialog; picture, comment and buy open their screens. */
    @Test
    public void findFeedFavouriteCartAndShare() {
        MainActivity main = AppRun.launchToMain();
        // rl_find switches MainActivity to the feed tab; its two rows are a plain post and a goods
        // post with a price.
        AppRun.click(main, R.id.rl_find);
        RecyclerView feed = main.findViewById(R.id.explorer_recycler);
        List<View> rows = rows(feed);
        assertEquals(2, rows.size());
        assertTrue(AppRun.texts(rows.get(0)).containsAll(Arrays.asList("球鞋小王", "周末穿新鞋去爬山")));
        assertTrue(AppRun.texts(rows.get(1)).containsAll(Arrays.asList("球鞋小王", "￥899", "只穿过两次，原盒在")));
        // The post without a price hides its ll_explore_collect block.
        assertEquals(View.GONE, AppRun.row(feed, "周末穿新鞋去爬山").findViewById(R.id.ll_explore_collect).getVisibility());

        // Signed out, the favourite opens sign-in, and nothing is stored until the tap is made
        // again.
        AppRun.click(AppRun.row(feed, "只穿过两次，原盒在"), R.id.explore_tv_collect);
        signInAt(AppRun.next());
        assertTrue(AppRun.SERVER.rows("favorites").isEmpty());

        AppRun.click(AppRun.row(feed, "只穿过两次，原盒在"), R.id.explore_tv_collect);
        assertEquals(1, AppRun.SERVER.rows("favorites").size());
        // The favourite stores the post's goods, 7, and marks the icon selected.
        assertEquals(7, AppRun.SERVER.rows("favorites").get(0).get("goodsId"));
        assertTrue(AppRun.row(feed, "只穿过两次，原盒在").findViewById(R.id.explore_tv_collect).isSelected());
        // The feed's cart adds that goods with the post's own size and colour.
        AppRun.click(AppRun.row(feed, "只穿过两次，原盒在"), R.id.explore_tv_cart);
        assertEquals("已经加入购物车", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(7, "42", "黑红"), Arrays.asList(AppRun.SERVER.rows("carts").get(0).get("goodsId"),
                AppRun.SERVER.rows("carts").get(0).get("size"), AppRun.SERVER.rows("carts").get(0).get("color")));

        // Picking a share target grants a coupon: the dialog shows its 10 amount and the server
        // stores template 4 for the user; the dialog's query button opens the user's coupons.
        AppRun.click(AppRun.row(feed, "只穿过两次，原盒在"), R.id.explore_ib_share);
        pick("微信");
        assertTrue(AppRun.dialogTexts().toString(), AppRun.dialogTexts().contains("10元"));
        assertEquals(4, AppRun.SERVER.rows("userCoupons").get(0).get("templateId"));
        AppRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.coupon_query);
        assertTrue(AppRun.next() instanceof MineCouponActivity);

        View aj1 = AppRun.row(feed, "只穿过两次，原盒在");
        ((ViewGroup) aj1.findViewById(R.id.nine_grid)).getChildAt(1).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShowImagesDialog);
        AppRun.click(aj1, R.id.explore_ib_message);
        assertEquals(CommentActivity_.class.getName(), started());
        AppRun.click(aj1, R.id.explore_tv_buy);
        assertEquals(7, AppRun.next().getIntent().getIntExtra("goodsID", 0));
    }

    /** J9: the comment view builds its list in a pull-to-refresh layout, whose spinner stops after 3 s. */
    @Test
    public void commentViewRefreshes() {
        MainActivity main = AppRun.launchToMain();
        // Built from code with no attributes and added to the content view so it has a parent; the
        // refresh listener is called by hand after the spinner is turned on.
        ItemCommentView view = new ItemCommentView(main, null);
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(view);
        SwipeRefreshLayout swipe = view.findViewById(R.id.swipe_refresh_layout);
        swipe.setRefreshing(true);
        view.onRefresh();
        AppRun.idle(3000);
        assertFalse(swipe.isRefreshing());
    }

    /** J9: the publish button opens the show form for a plain user, and the choice of forms for a whitelisted one. */
    @Test
    public void publishButtonOffersTheFormsByWhitelist() {
        MainActivity main = AppRun.launchToMain();
        AppRun.click(main, R.id.rl_find);
        // Signed out, the button opens sign-in first.
        AppRun.click(main, R.id.btn_pub);
        signInAt(AppRun.next());
        // 13800000000 is not whitelisted, so the same button starts the show form directly.
        AppRun.click(main, R.id.btn_pub);
        assertEquals(PublishShowActivity_.class.getName(), started());

        // Sign out through the settings screen, sign in as 13900000000, whose whitelist flag is 1,
        // and resume MainActivity so it rebinds for the new user.
        AppRun.click(main, R.id.rl_me);
        AppRun.click(main, R.id.person_receive_setting);
        AppRun.click(AppRun.next(), R.id.setting_exit);
        AppRun.signIn(main, "13900000000", "123456");
        AppRun.resume(main);
        AppRun.click(main, R.id.btn_pub);
        // The whitelisted user gets a popup menu instead of a screen; nothing starts until a menu
        // entry is chosen, which also dismisses the popup.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        assertNull(started());
        AppRun.click(menu.getContentView(), R.id.ll_release_goods);
        assertEquals(PublishNineActivity_.class.getName(), started());
        assertFalse(menu.isShowing());
    }

    // ---- helpers ----

    /** The class of the activity the app started last, not opened, or null. */
    private static String started() {
        // getNextStartedActivity consumes the intent it returns, so each start is reported once;
        // the class name comes from the intent's component.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Signs in on the sign-in screen that the app opened. */
    private static void signInAt(LoginActivity login) {
        AppRun.type(login, R.id.login_edit_username, "13800000000");
        AppRun.type(login, R.id.login_edit_password, "123456");
        AppRun.click(login, R.id.login_btn_login);
    }

    /** Taps the entry with this text in the list of the dialog shown last. */
    private static void pick(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A plain AlertDialog exposes its list directly; the app's own dialogs hold it under
        // lv_content.
        ListView list = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getListView()
                : (ListView) dialog.findViewById(R.id.lv_content);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each entry is built afresh by the adapter with no recycled view, so entries not laid
            // out can still be matched by their texts; the position doubles as the item id.
            View item = list.getAdapter().getView(i, null, list);
            if (AppRun.texts(item).contains(text)) {
                list.performItemClick(item, i, i);
                AppRun.idle();
                return;
            }
        }
        // The failure lists every text of the dialog, showing what was offered instead.
        throw new AssertionError(text + " not in " + AppRun.dialogTexts());
    }

    /** The first text (the name) of each item row, as the list binds it. */
    private static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) {
            // Takes the first text of each row, which in these lists is the goods or post name.
            out.add(AppRun.texts(row).get(0));
        }
        return out;
    }

    /** Each item row bound afresh by the list's adapter (headers and the list's own rows, of negative types, left out). */
    private static List<View> rows(RecyclerView list) {
        List<View> out = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Negative view types are skipped; each remaining position gets a new holder from the
            // adapter, so rows off screen are included and the rows on screen are left as they
            // are.
            if (adapter.getItemViewType(i) >= 0) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                out.add(holder.itemView);
            }
        }
        return out;
    }

}
