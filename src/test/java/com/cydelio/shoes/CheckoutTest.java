/*
 * Robolectric tests of buying: the order confirm screen with its address, delivery, invoice and
 * coupon choices, paying now or later from the order list, and the address book. setUp launches
 * MainActivity and signs in as 13800000000, and the shared main field is the way back to the tabs.
 * Helpers chain the screens: openProduct and buyNow reach the confirm screen, addAddress walks the
 * edit and region screens, and placeOrder combines them into an unpaid trade. Results go back
 * between screens through AppRun.deliverResult, and outcomes are checked in the screens' texts and
 * in AppRun.SERVER's rows.
 */
package com.cydelio.shoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.cydelio.shoes.activity.MainActivity;
import com.cydelio.shoes.activity.PaySuccessActivity_;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    /**
     * Main screen of the signed-in session, kept so the helpers can switch its tabs.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        AppRun.fresh();
        main = AppRun.launchToMain();
        AppRun.signIn(main, "13800000000", "123456");
    }

    @Test
    public void confirmOrderWithPickedAddressDeliveryInvoiceAndShopCoupon() {
        // The shop coupon is claimed on a product's page first
        Activity product = openProduct(0);
        // The coupon is claimed before buying so the confirm screen's coupon picker has it to
        // offer; the goods page is then closed and the goods opened again.
        AppRun.click(product, R.id.product_row_coupon);
        AppRun.clickText(AppRun.next(), "全场通用立减20元");
        product.finish();
        Activity confirm = buyNow(openProduct(0));
        // No address exists yet, so the confirm screen asks for a default one.
        assertTrue(texts(confirm).contains("请设置默认地址"));

        AppRun.click(confirm, R.id.order_confirm_consignee_layout);
        Activity list = AppRun.next();
        // A non-default address added from the picker is chosen by its row, and the list screen's
        // own intent is handed back as the result data.
        addAddress(list, "李雷", "13912345678", "科技园1号", false);
        itemClick(list, R.id.address_listv, 0);
        AppRun.deliverResult(list, confirm, list.getIntent());
        // With an address set, the first delivery option and its fee of 12 are filled in.
        assertTrue(texts(confirm).contains("12元（顺丰速运）"));

        AppRun.click(confirm, R.id.order_deliver_aview);
        // Delivery option 1 costs 8 instead of 12.
        itemClick(AppRun.next(), R.id.order_choose_logistic_listv, 1);
        AppRun.click(confirm, R.id.order_invoce_aview);
        Activity invoice = AppRun.next();
        AppRun.type(invoice, R.id.text_field_edtv, "鞋友科技有限公司");
        AppRun.click(invoice, R.id.text_field_ok_btn);
        AppRun.deliverResult(invoice, confirm, invoice.getIntent());
        AppRun.click(confirm, R.id.fee_cut_container);
        Activity coupons = AppRun.next();
        AppRun.clickText(coupons, "全场通用立减20元");
        AppRun.click(coupons, R.id.action_right);
        List<String> shown = texts(confirm);
        // Goods 289 plus delivery 8 make 297; less the 20 coupon, 277 is left to pay.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("李雷  13912345678", "8元（中通快递）", "鞋友科技有限公司", "-20", "实付款:¥277")));

        AppRun.click(confirm, R.id.pay_btn);
        Activity pay = AppRun.next();
        assertTrue(texts(pay).contains("¥277"));
        // The trade stores the sum before the coupon, 297, and the discount as a negative, -20;
        // the address joins the four region levels and the detail with commas.
        Map<String, Object> trade = AppRun.SERVER.rows("trades").get(0);
        assertEquals("waitPay", trade.get("state"));
        assertEquals("李雷", trade.get("receiverName"));
        assertEquals("广东省,广州市,天河区,石牌街道,科技园1号", trade.get("receiverAddress"));
        assertEquals("中通快递", ((Map<?, ?>) trade.get("deliverType")).get("deliverType"));
        assertEquals(297, trade.get("sumMoney"));
        assertEquals(-20, trade.get("discountMoney"));
        // The chosen coupon is spent once the trade is paid
        AppRun.SERVER.setPayCheck(id -> true);
        // With payment reported as done, paying spends the claimed coupon and sets its used flag
        // to 1.
        AppRun.click(pay, R.id.pay_wechat_aview);
        assertEquals(1, AppRun.SERVER.rows("userCoupons").get(0).get("used"));
    }

    @Test
    public void payByAlipayWechatOrCashOnDelivery() {
        Activity pay = placeOrder();
        String tradeId = (String) AppRun.SERVER.rows("trades").get(0).get("tradeId");
        // Earlier starts are dropped so that AppRun.next() below can only see a start made by the
        // failed payments.
        drainStarted();
        // With no payment check set to pass, both online methods answer with the unpaid toast and
        // leave the trade in waitPay.
        AppRun.click(pay, R.id.pay_alipay_aview);
        assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());
        // The toast record is cleared so the second check can only pass on a toast from the second
        // method.
        ShadowToast.reset();
        AppRun.click(pay, R.id.pay_wechat_aview);
        assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());
        assertNull(AppRun.next());
        assertEquals("waitPay", AppRun.SERVER.rows("trades").get(0).get("state"));

        // Cash on delivery needs no check and goes straight to the success screen with the trade
        // id, the receiver's name and the phone number.
        AppRun.click(pay, R.id.pay_cod_aview);
        Activity result = AppRun.next();
        assertTrue(result instanceof PaySuccessActivity_);
        assertTrue(texts(result).containsAll(Arrays.asList(tradeId, "韩梅梅", "13912345678")));
    }

    @Test
    public void unpaidOrderPaysFromTheOrderListOnceBillingSaysPaid() {
        placeOrder();
        AppRun.click(main, R.id.rl_me);
        // The wait-pay row opens the order list, whose pay button opens the pay screen for the
        // trade already placed.
        AppRun.click(main, R.id.personal_order_waitpay_layout);
        Activity orders = AppRun.next();
        AppRun.clickText(orders, "去付款");
        Activity pay = AppRun.next();
        // Only the trade comes from the list: goods 289 and delivery 12
        assertTrue(texts(pay).contains("¥301"));
        // Once payment reads as done, the trade moves on to waitSend.
        AppRun.SERVER.setPayCheck(id -> true);
        AppRun.click(pay, R.id.pay_alipay_aview);
        assertTrue(AppRun.next() instanceof PaySuccessActivity_);
        assertEquals("waitSend", AppRun.SERVER.rows("trades").get(0).get("state"));
    }

    @Test
    public void addressesAddEditDefaultAndDelete() {
        Activity list = addressList();
        // The first address is added as default and the second is not, so the list shows one
        // default label and one set-default button.
        addAddress(list, "韩梅梅", "13912345678", "科技园1号", true);
        addAddress(list, "李雷", "13712345678", "海岸城2号", false);
        assertTrue(texts(list).containsAll(Arrays.asList("韩梅梅  13912345678", "李雷  13712345678", "默认地址", "设为默认")));

        // Buttons are found by id across the whole list in row order; index 1 is the second
        // address.
        AppRun.views(list.getWindow().getDecorView(), R.id.address_edit_txtv).get(1).performClick();
        AppRun.idle();
        Activity edit = AppRun.next();
        AppRun.type(edit, R.id.consignee_name_edtv, "李雷雷");
        AppRun.click(edit, R.id.submit_btn);
        AppRun.deliverResult(edit, list, edit.getIntent());
        assertTrue(texts(list).contains("李雷雷  13712345678"));

        // Making the second address default clears the flag on the first, leaving a single 1 on
        // the server.
        AppRun.views(list.getWindow().getDecorView(), R.id.address_default_txtv).get(1).performClick();
        AppRun.idle();
        List<Map<String, Object>> rows = AppRun.SERVER.rows("addresses");
        assertEquals(Arrays.asList("韩梅梅", 0, "李雷雷", 1), Arrays.asList(rows.get(0).get("name"), rows.get(0).get("isDefault"),
                rows.get(1).get("name"), rows.get(1).get("isDefault")));

        // Deleting asks first; only the confirm button removes the row from the server and from
        // the list.
        AppRun.views(list.getWindow().getDecorView(), R.id.address_delete_txtv).get(0).performClick();
        AppRun.idle();
        assertTrue(AppRun.dialogTexts().contains("确定删除该地址吗"));
        AppRun.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals(1, AppRun.SERVER.rows("addresses").size());
        assertTrue(texts(list).contains("李雷雷  13712345678"));
        assertTrue(!texts(list).contains("韩梅梅  13912345678"));
    }

    @Test
    public void confirmShowsTheDefaultAddressAndTakesAPickedOne() {
        Activity list = addressList();
        addAddress(list, "韩梅梅", "13912345678", "科技园1号", true);
        addAddress(list, "李雷", "13712345678", "海岸城2号", false);
        // The default address fills the confirm screen without a pick.
        Activity confirm = buyNow(openProduct(0));
        assertTrue(texts(confirm).contains("韩梅梅  13912345678"));
        AppRun.click(confirm, R.id.order_confirm_consignee_layout);
        Activity picker = AppRun.next();
        // Row 1 picked from the list replaces the default for the trade.
        itemClick(picker, R.id.address_listv, 1);
        AppRun.deliverResult(picker, confirm, picker.getIntent());
        AppRun.click(confirm, R.id.pay_btn);
        assertEquals("李雷", AppRun.SERVER.rows("trades").get(0).get("receiverName"));
    }

    @Test
    public void emptyNameWrongPhoneAndNoAddressAreRefused() {
        Activity confirm = buyNow(openProduct(0));
        // Submitting with no address shows a toast and creates no trade.
        AppRun.click(confirm, R.id.pay_btn);
        assertEquals("请选择收货地址!", ShadowToast.getTextOfLatestToast());

        Activity list = addressList();
        AppRun.click(list, R.id.add_address_btn);
        Activity edit = AppRun.next();
        AppRun.type(edit, R.id.consignee_mobile_edtv, "13912345678");
        AppRun.click(edit, R.id.submit_btn);
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        AppRun.type(edit, R.id.consignee_name_edtv, "韩梅梅");
        // A ten-digit number is refused as a phone number, after the empty name was refused; no
        // address is saved either way.
        AppRun.type(edit, R.id.consignee_mobile_edtv, "1391234567");
        AppRun.click(edit, R.id.submit_btn);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertTrue(AppRun.SERVER.rows("addresses").isEmpty());
        assertTrue(AppRun.SERVER.rows("trades").isEmpty());
    }

    private static List<String> texts(Activity activity) {
        return AppRun.texts(activity.getWindow().getDecorView());
    }

    /** The me tab's address list. */
    private Activity addressList() {
        AppRun.click(main, R.id.rl_me);
        AppRun.click(main, R.id.person_receive_address_aview);
        return AppRun.next();
    }

    /** A default address, then a goods bought at once and submitted: the pay screen. */
    private Activity placeOrder() {
        addAddress(addressList(), "韩梅梅", "13912345678", "科技园1号", true);
        Activity confirm = buyNow(openProduct(0));
        AppRun.click(confirm, R.id.pay_btn);
        return AppRun.next();
    }

    /**
     * Pops started intents until none are left, so later checks see only new starts.
     */
    private static void drainStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** Opens a goods from the home grid. */
    private Activity openProduct(int index) {
        AppRun.click(main, R.id.rl_home_page);
        // Picture ids are looked up across the whole window, so the index counts commodity
        // pictures in view order.
        AppRun.views(main.getWindow().getDecorView(), R.id.iv_commodity_pic).get(index).performClick();
        return AppRun.next();
    }

    /** Chooses size and colour in the options dialog, whose OK buys at once. */
    private Activity buyNow(Activity product) {
        // Size and colour are chosen before OK; every purchase here picks the same pair.
        AppRun.click(product, R.id.product_row_size);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppRun.clickText(dialog, "31");
        AppRun.clickText(dialog, "蓝色");
        AppRun.click(dialog, R.id.dialog_good_ok);
        return AppRun.next();
    }

    /** Adds an address from an address list, through the edit screen and the region picker. */
    private void addAddress(Activity list, String name, String phone, String detail, boolean makeDefault) {
        AppRun.click(list, R.id.add_address_btn);
        Activity edit = AppRun.next();
        AppRun.type(edit, R.id.consignee_name_edtv, name);
        AppRun.type(edit, R.id.consignee_mobile_edtv, phone);
        AppRun.type(edit, R.id.consignee_address_edtv, detail);
        if (makeDefault) {
            AppRun.click(edit, R.id.consignee_setdefault_sth);
        }
        AppRun.click(edit, R.id.consignee_region_txtv);
        Activity region = AppRun.next();
        // The region picker has four levels; the first entry is picked at each, and each pick
        // moves on to the next level.
        for (int level = 0; level < 4; level++) {
            itemClick(region, R.id.lv_city, 0);
        }
        // The region screen's and then the edit screen's own intents are handed back as results,
        // in the order the screens close.
        AppRun.deliverResult(region, edit, region.getIntent());
        AppRun.click(edit, R.id.submit_btn);
        AppRun.deliverResult(edit, list, edit.getIntent());
    }

    private static void itemClick(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        // The row view is built fresh by the adapter and the position is also passed as the id;
        // idling lets the click's effects finish.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppRun.idle();
    }
}
