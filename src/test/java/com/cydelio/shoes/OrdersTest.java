package com.cydelio.shoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cydelio.shoes.activity.MainActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    private MainActivity main;

    @Before
    public void setUp() {
        AppRun.fresh();
        main = AppRun.launchToMain();
        AppRun.signIn(main, "13800000000", "123456");
    }

    @Test
    public void explore() throws Exception {
        long t = System.currentTimeMillis();
        placeOrders(3);
        System.out.println("PLACED in " + (System.currentTimeMillis() - t));
        AppRun.SERVER.setPayCheck(id -> true);
        Activity pay = placeOrders(1);
        AppRun.click(pay, R.id.pay_wechat_aview);
        String paid = tradeIds().get(3);
        System.out.println("SHIP " + shop("shop/shipOrder", "{\"tradeId\":\"" + paid + "\"}"));
        AppRun.click(main, R.id.rl_me);
        AppRun.click(main, R.id.person_order_all_container);
        Activity tabs = AppRun.next();
        show("tabs", tabs);
        ViewPager pager = tabs.findViewById(R.id.order_tab_viewpager);
        pager.setCurrentItem(2);
        AppRun.idle();
        show("tabs2", tabs);
        clickText(tabs, "查看物流");
        Activity track = AppRun.next();
        show("track", track);
        pager.setCurrentItem(0);
        AppRun.idle();
        ListView lv = (ListView) views(pager.getChildAt(0), R.id.order_listv).get(0);
        System.out.println("LV count " + lv.getCount() + " children " + lv.getChildCount());
    }

    private static void show(String what, Activity a) {
        System.out.println("== " + what + " " + a.getClass().getSimpleName() + " " + AppRun.texts(a.getWindow().getDecorView())
                + " toast=" + ShadowToast.getTextOfLatestToast());
    }

    private static List<String> tradeIds() {
        List<String> ids = new ArrayList<>();
        AppRun.SERVER.rows("trades").forEach(r -> ids.add((String) r.get("tradeId")));
        return ids;
    }

    /** Posts to a shop path as the shop's own tools do; answers the decoded reply. */
    private static String shop(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppRun.SERVER.url() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("json=" + URLEncoder.encode(json, "UTF-8")).getBytes("UTF-8"));
        try (InputStream in = c.getInputStream()) {
            return URLDecoder.decode(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), "UTF-8");
        }
    }

    /** Orders placed as a user does: a default address once, then goods bought at once; the last pay screen. */
    private Activity placeOrders(int count) {
        if (AppRun.SERVER.rows("addresses").isEmpty()) {
            AppRun.click(main, R.id.rl_me);
            AppRun.click(main, R.id.person_receive_address_aview);
            Activity list = AppRun.next();
            AppRun.click(list, R.id.add_address_btn);
            Activity edit = AppRun.next();
            AppRun.type(edit, R.id.consignee_name_edtv, "韩梅梅");
            AppRun.type(edit, R.id.consignee_mobile_edtv, "13912345678");
            AppRun.type(edit, R.id.consignee_address_edtv, "科技园1号");
            AppRun.click(edit, R.id.consignee_setdefault_sth);
            AppRun.click(edit, R.id.consignee_region_txtv);
            Activity region = AppRun.next();
            for (int level = 0; level < 4; level++) {
                ListView lv = region.findViewById(R.id.lv_city);
                lv.performItemClick(null, 0, 0);
            }
            AppRun.deliverResult(region, edit, region.getIntent());
            AppRun.click(edit, R.id.submit_btn);
        }
        Activity pay = null;
        for (int i = 0; i < count; i++) {
            AppRun.click(main, R.id.rl_home_page);
            views(main.getWindow().getDecorView(), R.id.iv_commodity_pic).get(0).performClick();
            Activity product = AppRun.next();
            AppRun.click(product, R.id.product_row_size);
            AppRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_good_ok);
            AppRun.click(AppRun.next(), R.id.pay_btn);
            pay = AppRun.next();
        }
        return pay;
    }

    private static void clickText(Activity activity, String text) {
        clickText(activity.getWindow().getDecorView(), text);
    }

    private static void clickText(View root, String text) {
        View view = find(root, text);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppRun.idle();
    }

    private static View find(View root, String text) {
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static List<View> views(View root, int id) {
        List<View> out = new ArrayList<>();
        if (root.getId() == id) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }
}
