/*
 * Robolectric tests for the shop application flow. Each test signs in, opens the form from the me
 * tab and drives it through AppRun. One test fills the contact, gets both ID pictures through the
 * camera or gallery plus the crop screen, answers step two's choices and checks the row the test
 * server stores in "applies". Another seeds an application on the server, refuses and then
 * approves it, and checks the warnings, the locked form and the user's whitelist flag. The third
 * walks through the toasts that reject incomplete input. The helpers share this flow: signedIn,
 * openForm, fillContact, idPicture and toast.
 */
package com.cydelio.shoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydelio.shoes.activity.MainActivity;
import com.cydelio.shoes.activity.SPCitySelectActivity_;
import com.cydelio.shoes.activity.settlein.ContactActivity;
import com.cydelio.shoes.activity.settlein.RealNameActivity;
import com.cydelio.shoes.activity.settlein.SettleInMainActivity;
import com.cydelio.shoes.data.UserInfo;
import com.cydelio.shoes.manager.PrefManager;
import com.cydelio.shoes.manager.UserManager;

import java.io.File;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class SettleInTest {

    @Before
    public void setUp() {
        AppRun.fresh();
        // Sticky events stay on the default bus between tests in the same process. Clearing them
        // keeps one test's sticky event from reaching screens that register in the next.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** J37: a user who never applied fills the contact and both ID pictures, answers the choices and submits. */
    @Test
    public void applyForAShop() throws Exception {
        MainActivity main = signedIn();
        RealNameActivity form = openForm(main);
        assertEquals("下一步", ((Button) form.findViewById(R.id.btn_real_name1_commit)).getText().toString());
        fillContact(form, "阿杰", "13800000000", "体育西路1号");
        assertEquals("阿杰", text(form, R.id.tv_real_name1_name));
        assertEquals("13800000000", text(form, R.id.tv_real_name1_phone));
        // Only the ending is checked, because the region picked in the picker comes before the
        // street in this text.
        assertTrue(text(form, R.id.tv_real_name1_address).endsWith("体育西路1号"));
        // The front is taken from the gallery and the back from the camera, so both branches of
        // idPicture run.
        idPicture(form, R.id.iv_add_id_card_correct, false);
        idPicture(form, R.id.iv_add_id_card_turn_over, true);
        assertEquals(View.VISIBLE, form.findViewById(R.id.iv_id_card_turn_over).getVisibility());
        AppRun.click(form, R.id.btn_real_name1_commit);
        // Step two's view made again, as a pager or the back stack does, still takes the form.
        Fragment step2 = form.getSupportFragmentManager().findFragmentByTag("step2");
        // Detaching and reattaching rebuilds step two's view while keeping the fragment. The
        // clicks below then show that the rebuilt view still feeds the form.
        form.getSupportFragmentManager().beginTransaction().detach(step2).commitNow();
        form.getSupportFragmentManager().beginTransaction().attach(step2).commitNow();
        AppRun.click(form, R.id.tv_real_name2_no_reason_agree);
        AppRun.click(form, R.id.tv_real_name2_support_invoicing_disagree);
        AppRun.click(form, R.id.btn_real_name2_commit);

        assertEquals("提交成功", toast());
        assertTrue(form.isFinishing());
        List<Map<String, Object>> applies = AppRun.SERVER.rows("applies");
        // Index 1 is this application, since the seeded shop's row comes first.
        assertEquals(2, applies.size()); // the seeded shop's and this one
        Map<String, Object> a = applies.get(1);
        assertEquals(1, a.get("uid"));
        assertEquals(3, a.get("if_pass"));
        assertEquals("阿杰", a.get("names"));
        assertEquals("13800000000", a.get("phone"));
        assertEquals("体育西路1号", a.get("address"));
        assertFalse(String.valueOf(a.get("province")).isEmpty());
        // Both pictures are expected to be stored as upload paths, so the submit must upload each
        // cropped bitmap before saving the row.
        assertTrue(String.valueOf(a.get("id_front")).contains("/upload/"));
        assertTrue(String.valueOf(a.get("id_reverse")).contains("/upload/"));
        // The agree on the no-reason choice is expected as 1 and the disagree on invoicing as 0.
        assertEquals(1, a.get("settlemen_trules"));
        assertEquals(0, a.get("invoice"));
    }

    /** J37's states: refused fields are marked on an open form; once approved the form is locked and the user may sell. */
    @Test
    public void refusedThenApprovedApplication() throws Exception {
        // Seeds an application for uid 1 directly through the server API before any sign-in. Its
        // picture URLs point at the test server.
        AppRun.post("applyenter/addApplyEnter", "{\"data\":{\"uid\":1,\"names\":\"阿杰\",\"phone\":\"13800000000\",\"province\":\"广东省\","
                + "\"city\":\"广州市\",\"district\":\"天河区\",\"address\":\"路1号\",\"id_front\":\"" + AppRun.SERVER.url()
                + "img/f.png\",\"id_reverse\":\"" + AppRun.SERVER.url() + "img/r.png\"}}");
        // The refusal marks the names field. The form is then expected to stay editable and show
        // the stored province, city, district and street joined into one line, as asserted below.
        AppRun.post("shop/refuseApply", "{\"uid\":1,\"refuse\":{\"names\":2}}");
        MainActivity main = signedIn();
        RealNameActivity form = openForm(main);
        Button next = form.findViewById(R.id.btn_real_name1_commit);
        assertTrue(next.isEnabled());
        assertEquals("广东省广州市天河区路1号", text(form, R.id.tv_real_name1_address));
        assertEquals(View.VISIBLE, form.findViewById(R.id.iv_warning_address).getVisibility());
        AppRun.click(form, R.id.iv_warning_address);
        assertEquals("姓名不合格", toast());

        AppRun.post("shop/approveApply", "{\"uid\":1}");
        // The form is opened again after approval so it loads the new state. The name stays shown
        // but the button and the contact row are disabled.
        form = openForm(main);
        next = form.findViewById(R.id.btn_real_name1_commit);
        assertEquals("已通过", next.getText().toString());
        assertFalse(next.isEnabled());
        assertFalse(form.findViewById(R.id.rv_real_name_add_contact).isEnabled());
        assertEquals("阿杰", text(form, R.id.tv_real_name1_name));

        // Resuming the main screen is expected to refresh the user. The whitelist flag is checked
        // both in memory and in the copy stored under "user_login_info".
        AppRun.resume(main);
        assertEquals(1, UserManager.getInstance().getUserInfo().getWhitelist());
        assertEquals(1, PrefManager.getInstance().getObject("user_login_info", UserInfo.class).getWhitelist());
        // The Find feed's publish button now offers the sale item.
        AppRun.click(main, R.id.rl_find);
        AppRun.click(main, R.id.btn_pub);
        // The publish menu appears in a window of its own, so the most recently added window view
        // is searched for the sale item.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews();
        assertTrue(AppRun.texts(windows.get(windows.size() - 1)).contains("发布商品"));
    }

    /** J37's checks: the contact form refuses an empty contact, step one missing pictures, the server an empty one. */
    @Test
    public void emptyContactOrMissingPictureIsRefused() throws Exception {
        MainActivity main = signedIn();
        RealNameActivity form = openForm(main);
        // Saving an empty contact fails on the name first. Then "123" fails the phone check, and a
        // valid phone with no region fails the region check.
        AppRun.click(form, R.id.rv_real_name_add_contact);
        ContactActivity contact = AppRun.next();
        AppRun.click(contact, R.id.btn_contact_save);
        assertEquals("请输入联系人姓名", toast());
        AppRun.type(contact, R.id.et_contact_name, "阿杰");
        AppRun.type(contact, R.id.et_contact_phone, "123");
        AppRun.click(contact, R.id.btn_contact_save);
        assertEquals("请输入正确的手机号", toast());
        AppRun.type(contact, R.id.et_contact_phone, "13800000000");
        AppRun.click(contact, R.id.btn_contact_save);
        assertEquals("请选择所在地区", toast());
        assertFalse(contact.isFinishing());
        // Since the contact screen never returned a result, step one still shows no name.
        assertEquals("", text(form, R.id.tv_real_name1_name));

        // A crop screen that answers with no picture leaves the side missing.
        idPicture(form, R.id.iv_add_id_card_correct, false, new Intent());
        AppRun.click(form, R.id.btn_real_name1_commit);
        assertEquals("请上传身份证正面", toast());
        idPicture(form, R.id.iv_add_id_card_correct, false);
        AppRun.click(form, R.id.btn_real_name1_commit);
        assertEquals("请上传身份证反面", toast());
        // Step two was never added because step one refused to continue.
        assertNull(form.getSupportFragmentManager().findFragmentByTag("step2"));
        // A removed picture is missing again.
        idPicture(form, R.id.iv_add_id_card_turn_over, false);
        AppRun.click(form, R.id.iv_delete_id_card_turn_over);
        AppRun.click(form, R.id.btn_real_name1_commit);
        assertEquals("请上传身份证反面", toast());
        // Both pictures but no contact: the submit stores nothing and the form stays open.
        idPicture(form, R.id.iv_add_id_card_turn_over, true);
        // Both pictures pass step one, but with no contact the step two submit is expected to be
        // refused.
        AppRun.click(form, R.id.btn_real_name1_commit);
        AppRun.click(form, R.id.btn_real_name2_commit);
        assertEquals("请完善入驻资料", toast());
        assertFalse(form.isFinishing());
        assertEquals(1, AppRun.SERVER.rows("applies").size()); // the seeded shop's alone
    }

    // ---- helpers ----

    private static MainActivity signedIn() {
        MainActivity main = AppRun.launchToMain();
        AppRun.signIn(main, "13800000000", "123456");
        // Resumed after sign-in so the main screen picks up the signed-in user before any tab is
        // opened.
        AppRun.resume(main);
        return main;
    }

    /** The me tab's shop application row, then the entry screen's button. */
    private static RealNameActivity openForm(MainActivity main) {
        AppRun.click(main, R.id.rl_me);
        AppRun.click(main, R.id.person_receive_check_in);
        // Each AppRun.next returns the screen started by the click before it.
        SettleInMainActivity entry = AppRun.next();
        AppRun.click(entry, R.id.btn_settle_in_apply);
        return AppRun.next();
    }

    /** Opens the contact form from step one and fills it, the region through the region picker. */
    private static void fillContact(RealNameActivity form, String name, String phone, String address) {
        AppRun.click(form, R.id.rv_real_name_add_contact);
        // The intent is peeked, not taken, so AppRun.next can still find it. It is kept as the
        // request for delivering the contact result back to the form.
        Intent toContact = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        ContactActivity contact = AppRun.next();
        AppRun.type(contact, R.id.et_contact_name, name);
        AppRun.type(contact, R.id.et_contact_phone, phone);
        AppRun.click(contact, R.id.tv_contact_region);
        Intent toRegion = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        SPCitySelectActivity_ region = AppRun.next();
        ListView levels = region.findViewById(R.id.lv_city);
        // The picker has four levels. Each takes the first entry, and idling after each click lets
        // the list load the next level.
        for (int level = 0; level < 4; level++) {
            levels.performItemClick(null, 0, 0);
            AppRun.idle();
        }
        // Delivers the picked region back to the contact screen as the answer to toRegion.
        AppRun.deliverResult(region, contact, toRegion);
        AppRun.type(contact, R.id.et_contact_address, address);
        AppRun.click(contact, R.id.btn_contact_save);
        assertTrue(contact.isFinishing());
        AppRun.deliverResult(contact, form, toContact);
    }

    /**
     * Taps an ID picture, takes it with the camera (a file written where the camera was asked to)
     * or picks it from the gallery, and answers the crop screen with the cropped bitmap.
     */
    private static void idPicture(RealNameActivity form, int tile, boolean camera) throws Exception {
        // A 150 by 150 bitmap in the "data" extra is the crop answer that the default case uses.
        idPicture(form, tile, camera, new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
    }

    /** The same, the crop screen answering with cropped. */
    private static void idPicture(RealNameActivity form, int tile, boolean camera, Intent cropped) throws Exception {
        AppRun.click(form, tile);
        AppRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), camera ? R.id.takePhoto : R.id.choosePhoto);
        // Unlike peek, getNextStartedActivity takes the intent, so the crop request found below is
        // the next one.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // This file URI is only used in the gallery case. The camera case replaces it with the
        // output URI the form asked the camera to write to.
        Uri photo = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg"));
        Intent answer = new Intent();
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
            photo = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            assertEquals("content", photo.getScheme());
        } else {
            assertEquals(Intent.ACTION_PICK, request.getAction());
            answer.setData(photo);
        }
        // Writes a 300 by 200 JPEG at quality 90 to the URI, so the crop step receives a real
        // file.
        try (OutputStream out = form.getContentResolver().openOutputStream(photo)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(form).receiveResult(request, Activity.RESULT_OK, answer);
        AppRun.idle();
        Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop request must point at the same picture the camera wrote or the gallery
        // returned.
        assertEquals(photo, crop.getData());
        shadowOf(form).receiveResult(crop, Activity.RESULT_OK, cropped);
        AppRun.idle();
    }

    /** The text of the toast shown last, also when it shows it in its own view (utilcode's ToastUtils). */
    private static String toast() {
        String text = ShadowToast.getTextOfLatestToast();
        Toast toast = ShadowToast.getLatestToast();
        // ShadowToast gives the text of a plain toast. If it gives null and the latest toast has a
        // custom view, as ToastUtils shows, the first text found in that view is used instead.
        return text != null || toast == null || toast.getView() == null ? text : AppRun.texts(toast.getView()).get(0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
