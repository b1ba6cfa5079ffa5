/*
 * Robolectric tests of the me tab and the screens it opens: counts and messages, the row-to-screen
 * mapping, the profile with its head picture, coupons, and the info pages. Server state is seeded
 * with AppRun.post before launching, the user signs in through AppRun.signIn, and AppRun.resume
 * makes MainActivity rebind for that user. Started screens are read through started() or opened
 * with AppRun.next(), and results go back with AppRun.deliverResult or the shadow's receiveResult.
 * Outcomes are checked in bound texts and in AppRun.SERVER's rows.
 */
package com.cydelio.shoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import com.cydelio.shoes.activity.AboutActivity_;
import com.cydelio.shoes.activity.CustomerServiceActivity;
import com.cydelio.shoes.activity.MainActivity;
import com.cydelio.shoes.activity.OrderTabActivity_;
import com.cydelio.shoes.activity.SPCollectListActivity_;
import com.cydelio.shoes.activity.SPConsigneeAddressListActivity_;
import com.cydelio.shoes.activity.SPOrderListActivity;
import com.cydelio.shoes.activity.SPPopuListViewActivity;
import com.cydelio.shoes.activity.SPProductDetailActivity_;
import com.cydelio.shoes.activity.SPSettingListActivity;
import com.cydelio.shoes.activity.SPTextFieldViewActivity_;
import com.cydelio.shoes.activity.SPUserDetailsActivity_;
import com.cydelio.shoes.activity.login.LoginActivity;
import com.cydelio.shoes.activity.message.MessageActivity;
import com.cydelio.shoes.activity.mine.GetCouponActivity;
import com.cydelio.shoes.activity.mine.MineCouponActivity;
import com.cydelio.shoes.activity.mine.MineIntegralActivity;
import com.cydelio.shoes.activity.release.MyReleaseActivity;
import com.cydelio.shoes.activity.settlein.SettleInMainActivity;
import com.cydelio.shoes.manager.UserManager;

import java.io.OutputStream;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MeTest {

    /**
     * One order of uid 1 with a single line of goods 1 at 599, totalling 599; posted twice it
     * yields two trades.
     */
    private static final String ORDER = "{\"data\":{\"uid\":1,\"receiverName\":\"阿杰\",\"receiverAddress\":\"广东省,深圳市\","
            + "\"deliverType\":{\"deliverType\":\"顺丰速运\"},\"sumMoney\":599,"
            + "\"orderList\":[{\"goods\":{\"goodsId\":1},\"size\":\"41\",\"color\":\"黑色\",\"count\":1,\"price\":599}]}}";

    @Before
    public void setUp() {
        AppRun.fresh();
    }

    @Test
    public void meTabShowsUserCountsAndMessages() throws Exception {
        AppRun.post("order/addToOrder", ORDER);
        AppRun.post("order/addToOrder", ORDER);
        // Payment checks now pass, so the pay call below settles one of the two trades, leaving
        // one to pay and one to send.
        AppRun.SERVER.setPayCheck(id -> true);
        AppRun.post("pay/weiXinPay", "{\"tradeId\":\"1001\",\"payType\":\"alipay\"}");
        AppRun.post("shop/sendMessage", "{\"uid\":1,\"title\":\"发货通知\",\"content\":\"您的订单已发货\"}");
        MainActivity main = AppRun.launchToMain();
        AppRun.signIn(main, "13800000000", "123456");
        AppRun.resume(main);
        assertEquals("13800000000", text(main, R.id.nickname_txtv));
        assertEquals("普通会员", text(main, R.id.level_name_txtv));
        // Points equal the money paid: the one settled trade of 599.
        assertEquals("599", text(main, R.id.person_point_txtv));
        assertEquals("1", text(main, R.id.personal_order_pay_count));
        assertEquals("1", text(main, R.id.personal_order_send_count));
        // No trade waits for receipt, and that badge is hidden rather than showing 0.
        assertEquals(View.GONE, main.findViewById(R.id.personal_order_receive_count).getVisibility());
        // Two messages: the one posted above and the welcome message listed below.
        assertEquals("2", text(main, R.id.tv_person_message));

        // A newer message with a title only, which lists first, at position 0.
        AppRun.post("shop/sendMessage", "{\"uid\":1,\"title\":\"活动\"}");
        AppRun.click(main, R.id.iv_person_message);
        MessageActivity messages = AppRun.next();
        RecyclerView list = messages.findViewById(R.id.rv_message);
        assertTrue(AppRun.texts(list).containsAll(Arrays.asList("发货通知", "您的订单已发货", "欢迎光临")));
        // A row of 发货通知 bound again for 活动, which has no content, keeps none of it.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(1));
        list.getAdapter().bindViewHolder(row, 1);
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals("活动", AppRun.texts(row.itemView).get(0));
        assertFalse(AppRun.texts(row.itemView).contains("您的订单已发货"));

        AppRun.click(main, R.id.person_container_score);
        MineIntegralActivity points = AppRun.next();
        assertEquals("599", text(points, R.id.tv_integral_mine));
        // The points list shows the pay type and the signed amount.
        assertTrue(AppRun.texts(points.findViewById(R.id.rv_integral_mine)).containsAll(Arrays.asList("支付宝", "+599")));
    }

    @Test
    public void meTabRowsOpenTheirScreens() {
        MainActivity main = AppRun.launchToMain();
        AppRun.click(main, R.id.rl_me);
        // Signed out, each of these rows opens the sign-in screen instead.
        for (int row : new int[]{R.id.person_container_score, R.id.personal_order_waitpay_layout, R.id.iv_person_message}) {
            AppRun.click(main, row);
            assertEquals(LoginActivity.class.getName(), started());
        }
        AppRun.signIn(main, "13800000000", "123456");
        AppRun.resume(main);
        Object[][] rows = {
                {R.id.person_order_all_container, OrderTabActivity_.class},
                {R.id.personal_order_waitpay_layout, SPOrderListActivity.class},
                {R.id.personal_order_waitsend_layout, SPOrderListActivity.class},
                {R.id.personal_order_waitreceive_layout, SPOrderListActivity.class},
                {R.id.personal_order_waitcomment_layout, SPOrderListActivity.class},
                {R.id.personal_order_returned, SPOrderListActivity.class},
                {R.id.iv_person_message, MessageActivity.class},
                {R.id.person_receive_check_in, SettleInMainActivity.class},
                {R.id.person_receive_release, MyReleaseActivity.class},
                {R.id.person_container_collection, SPCollectListActivity_.class},
                {R.id.person_container_score, MineIntegralActivity.class},
                {R.id.person_container_cut, MineCouponActivity.class},
                {R.id.person_receive_address_aview, SPConsigneeAddressListActivity_.class},
                {R.id.person_vip_declare, AboutActivity_.class},
                {R.id.person_receive_setting, SPSettingListActivity.class},
                {R.id.head_mimgv, SPUserDetailsActivity_.class},
        };
        // Each click must start that row's screen; started() consumes the start, so each check
        // sees only its own row's.
        for (Object[] row : rows) {
            AppRun.click(main, (Integer) row[0]);
            assertEquals(((Class<?>) row[1]).getName(), started());
        }
        // The wait-send row tells the order list which state to show through the orderState extra.
        AppRun.click(main, R.id.personal_order_waitsend_layout);
        assertEquals("waitSend", AppRun.<SPOrderListActivity>next().getIntent().getStringExtra("orderState"));
    }

    @Test
    public void profileAndHeadPictureSaved() throws Exception {
        MainActivity main = AppRun.launchToMain();
        // With no user the profile's rows do nothing.
        SPUserDetailsActivity_ none = Robolectric.buildActivity(SPUserDetailsActivity_.class).setup().get();
        for (int id : new int[]{R.id.user_nick_container, R.id.user_sex_container, R.id.user_size_container}) {
            AppRun.click(none, id);
        }
        assertEquals(null, started());
        AppRun.signIn(main, "13800000000", "123456");
        AppRun.resume(main);
        AppRun.click(main, R.id.head_mimgv);
        SPUserDetailsActivity_ details = AppRun.next();
        // The profile shows the user's nickname, sex and size as the server holds them.
        assertTrue(AppRun.texts(details.getWindow().getDecorView()).containsAll(Arrays.asList("鞋迷阿杰", "男", "42")));

        AppRun.click(details, R.id.user_nick_container);
        SPTextFieldViewActivity_ field = AppRun.next();
        AppRun.type(field, R.id.text_field_edtv, "阿杰跑步");
        AppRun.click(field, R.id.text_field_ok_btn);
        // The text screen's result goes back with the intent the profile started it with.
        AppRun.deliverResult(field, details, shadowOf(details).getNextStartedActivityForResult().intent);

        AppRun.click(details, R.id.user_sex_container);
        SPPopuListViewActivity sex = AppRun.next();
        ListView list = sex.findViewById(R.id.lv_popu);
        // Entry 1 of the list is the choice stored as 女 on the server below.
        list.performItemClick(list.getChildAt(1), 1, 1);
        AppRun.deliverResult(sex, details, shadowOf(details).getNextStartedActivityForResult().intent);

        // Head picture from the album, cropped, then uploaded.
        AppRun.click(details, R.id.user_head_container);
        AppRun.click(dialogView(), R.id.choosePhoto);
        Intent pick = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The album answers with a content Uri; the profile then starts a crop on it.
        shadowOf(details).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop answers with a 150x150 bitmap in its data extra, which becomes the head
        // picture.
        shadowOf(details).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        AppRun.idle();
        // Then with the camera, which writes its shot to the content Uri that it is handed.
        AppRun.click(details, R.id.user_head_container);
        AppRun.click(dialogView(), R.id.takePhoto);
        Intent capture = shadowOf(details).getNextStartedActivityForResult().intent;
        // The camera is handed a content Uri to write to; the test writes a 300x200 JPEG there, as
        // a camera would, before answering.
        Uri shot = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", shot.getScheme());
        try (OutputStream out = details.getContentResolver().openOutputStream(shot)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(details).receiveResult(capture, Activity.RESULT_OK, new Intent());
        crop = shadowOf(details).getNextStartedActivityForResult().intent;
        // The crop starts on the same Uri the camera wrote.
        assertEquals(shot, crop.getData());
        shadowOf(details).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        AppRun.idle();
        // Saving stores the nickname, the sex and the picture; the server row holds all three, the
        // picture as a URL under upload/.
        AppRun.click(details, R.id.btn_save);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        Map<String, Object> user = AppRun.SERVER.rows("users").get(0);
        assertEquals("阿杰跑步", user.get("nickName"));
        assertEquals("女", user.get("sex"));
        String head = (String) user.get("headImage");
        assertTrue(head, head.startsWith(AppRun.SERVER.url() + "upload/"));

        // After the next sign-in the profile shows what the server kept.
        UserManager.getInstance().exit();
        AppRun.signIn(main, "13800000000", "123456");
        assertEquals(head, UserManager.getInstance().getUserInfo().getHeadImage());
        AppRun.resume(main);
        AppRun.click(main, R.id.head_mimgv);
        details = AppRun.next();
        assertTrue(AppRun.texts(details.getWindow().getDecorView()).containsAll(Arrays.asList("阿杰跑步", "女", "42")));
    }

    @Test
    public void claimedCouponShowsAmongMine() throws Exception {
        MainActivity main = AppRun.launchToMain();
        AppRun.signIn(main, "13800000000", "123456");
        AppRun.resume(main);
        AppRun.click(main, R.id.rl_home_page);
        // The first commodity picture on the home tab opens a goods page, whose coupon row opens
        // the claim screen.
        AppRun.click(main, R.id.iv_commodity_pic);
        SPProductDetailActivity_ product = AppRun.next();
        AppRun.click(product, R.id.product_row_coupon);
        GetCouponActivity get = AppRun.next();
        RecyclerView offers = get.findViewById(R.id.recycleView_get_coupon);
        tap(offers, "全场通用立减20元");
        AppRun.idle();
        // A claim closes the claim screen, and the goods page shows the coupon's amount.
        assertTrue(get.isFinishing());
        assertTrue(AppRun.texts(product.getWindow().getDecorView()).contains("-20元"));
        assertEquals(1, AppRun.SERVER.rows("userCoupons").size());

        // The same coupon a second time is refused.
        AppRun.click(product, R.id.product_row_coupon);
        get = AppRun.next();
        tap(get.<RecyclerView>findViewById(R.id.recycleView_get_coupon), "全场通用立减20元");
        AppRun.idle();
        // utilcode's ToastUtils shows its text in the toast's own view.
        assertEquals(Arrays.asList("此优惠券不可重复领取"), AppRun.texts(ShadowToast.getLatestToast().getView()));
        assertEquals(1, AppRun.SERVER.rows("userCoupons").size());

        // The me tab's coupon row counts it, not the points.
        AppRun.resume(main);
        // One claimed coupon, so the count reads 1.
        assertEquals("1", ((TextView) main.findViewById(R.id.person_coupon_txtv)).getText().toString());
        AppRun.click(main, R.id.rl_me);
        AppRun.click(main, R.id.person_container_cut);
        MineCouponActivity mine = AppRun.next();
        // The claimed coupon shows in recycleView_unable_coupon and, after tv_all_coupon, in the
        // all list.
        assertTrue(AppRun.texts(mine.findViewById(R.id.recycleView_unable_coupon)).containsAll(
                Arrays.asList("20元", "全场通用立减20元")));
        AppRun.click(mine, R.id.tv_all_coupon);
        assertTrue(AppRun.texts(mine.findViewById(R.id.recycleView_all_coupon)).contains("全场通用立减20元"));
        // Once used, the coupon leaves the usable tab, which then shows its empty view.
        AppRun.post("couponCard/failureuserCoupon", "{\"couponId\":1,\"couponIds\":\"1\"}");
        AppRun.click(mine, R.id.tv_usable_coupon);
        // With nothing usable, the list is hidden and its empty view shown.
        assertEquals(View.GONE, mine.findViewById(R.id.recycleView_all_coupon).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.empty_mine_coupon).getVisibility());

        // A rate coupon of 10 percent off reads 9折.
        Bundle nike = new Bundle();
        nike.putString("brandType", "耐克");
        nike.putInt("goodid", 1);
        // Started for a goods of that brand, the claim screen offers the rate coupon, shown with
        // one decimal place.
        GetCouponActivity.startGetCouponActivity(main, nike);
        assertTrue(AppRun.texts(AppRun.<GetCouponActivity>next().findViewById(R.id.recycleView_get_coupon)).contains("9.0折"));
    }

    @Test
    public void vipAboutAndCustomerServicePages() {
        MainActivity main = AppRun.launchToMain();
        AppRun.signIn(main, "13800000000", "123456");
        AppRun.resume(main);
        AppRun.click(main, R.id.person_vip_declare);
        // The VIP page shows its title and the vip_text string.
        AboutActivity_ vip = AppRun.next();
        assertTrue(AppRun.texts(vip.getWindow().getDecorView()).containsAll(
                Arrays.asList("VIP说明", main.getString(R.string.vip_text))));

        AppRun.click(main, R.id.person_receive_setting);
        SPSettingListActivity settings = AppRun.next();
        // The customer service entry is reached from the settings screen.
        AppRun.click(settings, R.id.setting_service);
        CustomerServiceActivity service = AppRun.next();
        assertTrue(AppRun.texts(service.getWindow().getDecorView()).contains("客服中心"));
    }

    /** The class of the screen the app started last (not opened). */
    private static String started() {
        // The intent is consumed by the read, and the result is null when nothing was started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Taps the list item that shows the text. */
    private static void tap(RecyclerView list, String text) {
        // Only children already laid out are searched, unlike the adapter-built rows of the browse
        // tests; a failure lists every text shown.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRun.texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                AppRun.idle();
                return;
            }
        }
        throw new AssertionError(text + " not in " + AppRun.texts(list));
    }

    private static View dialogView() {
        // Decor view of the dialog shown last, for taps inside it.
        return org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }
}
