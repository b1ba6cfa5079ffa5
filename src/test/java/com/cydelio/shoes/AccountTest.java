/*
 * Robolectric tests of the account flows, driven through AppRun. Each test starts from a reset
 * server and a signed-out app, launches to the main screen, taps and types as a user would, and
 * then checks UserManager, toasts, dialogs and server rows. Screens that ask for an SMS code are
 * recorded by sms() and destroyed after the test. Codes are read back from the log tag SMSSDK. The
 * seeded data holds two users: 13800000000 with password 123456 as uid 1, and 13900000000 as uid
 * 2.
 */
package com.cydelio.shoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cydelio.shoes.activity.AboutActivity_;
import com.cydelio.shoes.activity.FindPasswordActivity;
import com.cydelio.shoes.activity.MainActivity;
import com.cydelio.shoes.activity.PasswordModifyActivity_;
import com.cydelio.shoes.activity.RegisterActivity;
import com.cydelio.shoes.activity.SPSettingListActivity;
import com.cydelio.shoes.activity.login.LoginActivity;
import com.cydelio.shoes.activity.login.ThirdLoginBindPhoneActivity;
import com.cydelio.shoes.manager.UserManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * JUnit makes a new instance for each test, so this list only holds that test's screens.
     */
    private final List<Activity> smsScreens = new ArrayList<>();

    @Before
    public void setUp() {
        // Background work then runs inline, so its results can be asserted right after a click
        // returns.
        AppRun.fresh();
    }

    /** The SMS stand-in keeps its handlers statically; the screens that registered one let it go here. */
    @After
    public void tearDown() {
        for (Activity a : smsScreens) {
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
        }
    }

    @Test
    public void signInWithPhoneAndPassword() {
        MainActivity main = AppRun.launchToMain();
        AppRun.signIn(main, "13800000000", "123456");
        assertTrue(UserManager.getInstance().isLogin());
        assertEquals(1, UserManager.getInstance().getUid());
        // The header only reflects the sign-in after the main screen resumes.
        AppRun.resume(main);
        assertTrue(AppRun.texts(main.findViewById(R.id.header_relayout)).contains("13800000000"));
    }

    @Test
    public void signInRefusals() {
        MainActivity main = AppRun.launchToMain();
        LoginActivity login = openLogin(main);
        AppRun.type(login, R.id.login_edit_username, "13800000000");
        AppRun.type(login, R.id.login_edit_password, "wrong");
        AppRun.click(login, R.id.login_btn_login);
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        // A refusal keeps the login screen open for another try.
        assertFalse(login.isFinishing());

        // An empty password is refused with a different toast than a wrong one, and the user stays
        // signed out.
        AppRun.type(login, R.id.login_edit_password, "");
        AppRun.click(login, R.id.login_btn_login);
        assertEquals("密码不能空", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().isLogin());

        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(login);
        // Destroying the screen must unregister it from the default EventBus.
        assertFalse(EventBus.getDefault().isRegistered(login));
    }

    @Test
    public void thirdPartySignInBindsPhone() {
        MainActivity main = AppRun.launchToMain();
        LoginActivity login = openLogin(main);
        AppRun.click(login, R.id.login_btn_qq);
        ThirdLoginBindPhoneActivity bind = sms(AppRun.next());
        // The QQ button finishes the login screen and starts the phone-binding screen in its
        // place.
        assertTrue(login.isFinishing());

        AppRun.type(bind, R.id.third_login_edit_username, "13700000001");
        AppRun.click(bind, R.id.third_login_msg_tv);
        String code = smsCode();
        // Types a code that surely differs from the sent one: 1111 if the real code is 0000,
        // otherwise 0000.
        AppRun.type(bind, R.id.third_login_msg_et, code.equals("0000") ? "1111" : "0000");
        AppRun.click(bind, R.id.third_login_btn_bind);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().isLogin());

        AppRun.type(bind, R.id.third_login_msg_et, code);
        AppRun.click(bind, R.id.third_login_btn_bind);
        assertTrue(bind.isFinishing());
        assertTrue(UserManager.getInstance().isLogin());
        Map<String, Object> user = user("13700000001");
        assertEquals(user.get("uid"), UserManager.getInstance().getUid());
        // The bound account records its QQ link with a qq: prefix among its thirdIds.
        assertTrue(user.get("thirdIds").toString().contains("qq:"));

        // Once bound, the same account signs straight in.
        UserManager.getInstance().exit();
        login = openLogin(main);
        AppRun.click(login, R.id.login_btn_qq);
        assertTrue(login.isFinishing());
        assertEquals(user.get("uid"), UserManager.getInstance().getUid());
        // A null here shows that no binding screen was started for an account that is already
        // bound.
        assertNull(AppRun.next());
    }

    @Test
    public void registerWithSmsCode() {
        MainActivity main = AppRun.launchToMain();
        LoginActivity login = openLogin(main);
        AppRun.click(login, R.id.login_btn_register);
        RegisterActivity register = sms(AppRun.next());
        fillRegister(register, "13700000002", "abc123");
        AppRun.click(register, R.id.register_text_send);
        AppRun.type(register, R.id.register_edit_code, smsCode());
        AppRun.click(register, R.id.register_btn_ok);

        Map<String, Object> user = user("13700000002");
        // The password typed at registration is the one stored on the server.
        assertEquals("abc123", user.get("password"));
        assertTrue(login.isFinishing());
        assertEquals("13700000002", text(login, R.id.login_edit_username));
        // Registering fills the login screen with the new phone and password.
        assertEquals("abc123", text(login, R.id.login_edit_password));
        // A dialog containing 10元 is shown, and the new uid receives a row in userCoupons.
        assertTrue(AppRun.dialogTexts().contains("10元"));
        assertTrue(AppRun.SERVER.rows("userCoupons").stream().anyMatch(c -> c.get("uid").equals(user.get("uid"))));
    }

    @Test
    public void registerRefusals() {
        MainActivity main = AppRun.launchToMain();
        AppRun.click(openLogin(main), R.id.login_btn_register);
        RegisterActivity register = sms(AppRun.next());
        // Repeat abc124 does not match abc123, so the screen refuses before the code 1234 is ever
        // checked.
        fillRegister(register, "13800000000", "abc124");
        AppRun.type(register, R.id.register_edit_code, "1234");
        AppRun.click(register, R.id.register_btn_ok);
        assertEquals("请重复密码", ShadowToast.getTextOfLatestToast());

        // A phone that is taken: the server's refusal shows and nothing is added.
        AppRun.type(register, R.id.register_edit_password_repeat, "abc123");
        AppRun.click(register, R.id.register_text_send);
        AppRun.type(register, R.id.register_edit_code, smsCode());
        AppRun.click(register, R.id.register_btn_ok);
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        // The count stays at the two seeded users, so the refused phone added no row.
        assertEquals(2, AppRun.SERVER.rows("users").size());
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void registerKeepsTheCheckedPhoneAndItsCountdown() {
        MainActivity main = AppRun.launchToMain();
        AppRun.click(openLogin(main), R.id.login_btn_register);
        RegisterActivity register = sms(AppRun.next());
        fillRegister(register, "13700000003", "abc123");
        AppRun.click(register, R.id.register_text_send);
        String code = smsCode();
        AppRun.type(register, R.id.register_edit_code, code.equals("0000") ? "1111" : "0000");
        AppRun.click(register, R.id.register_btn_ok);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A wrong code leaves the send button disabled, so its countdown keeps running.
        assertFalse(register.findViewById(R.id.register_text_send).isEnabled());

        // The phone is changed while its code is being checked: the checked one is registered.
        AppRun.type(register, R.id.register_edit_code, code);
        // performClick without AppRun.click's idle leaves the check queued, so the phone field can
        // change before it runs.
        register.findViewById(R.id.register_btn_ok).performClick();
        AppRun.type(register, R.id.register_edit_username, "13700000004");
        AppRun.idle();
        assertNotNull(user("13700000003"));
        assertNull(user("13700000004"));
    }

    @Test
    public void aProgressQueuedAsTheScreenClosesIsNotShown() {
        MainActivity main = AppRun.launchToMain();
        AppRun.click(openLogin(main), R.id.login_btn_register);
        // Not passed to sms(), because no code is requested here.
        RegisterActivity register = AppRun.next();
        fillRegister(register, "13700000003", "abc123");
        AppRun.type(register, R.id.register_edit_code, "1234");
        // Counts the dialogs first, so the check below sees only dialogs shown after the screen is
        // destroyed.
        int shown = ShadowDialog.getShownDialogs().size();
        register.findViewById(R.id.register_btn_ok).performClick();
        // Destroys the screen while the work from the click is still queued; the idle then runs
        // it.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(register);
        AppRun.idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void resetForgottenPassword() {
        MainActivity main = AppRun.launchToMain();
        LoginActivity login = openLogin(main);
        AppRun.click(login, R.id.action_find_password);
        FindPasswordActivity find = sms(AppRun.next());
        AppRun.type(find, R.id.register_edit_username, "13900000000");
        AppRun.type(find, R.id.register_edit_password, "newpass");
        AppRun.click(find, R.id.register_text_send);
        AppRun.type(find, R.id.et_pwd_find_pwd, smsCode());
        // As above, the click is not idled, so the typed phone below changes before the queued
        // reset runs.
        find.findViewById(R.id.register_btn_ok).performClick();
        // The phone is changed while its code is being checked: the checked one is reset.
        AppRun.type(find, R.id.register_edit_username, "13800000000");
        AppRun.idle();
        assertEquals("密码已重置，请登录", ShadowToast.getTextOfLatestToast());
        assertTrue(find.isFinishing());
        assertEquals("newpass", user("13900000000").get("password"));
        // The phone typed afterwards keeps its seeded password.
        assertEquals("123456", user("13800000000").get("password"));

        // The login screen is still open beneath the finished reset screen, so the new password is
        // tried there.
        AppRun.type(login, R.id.login_edit_username, "13900000000");
        AppRun.type(login, R.id.login_edit_password, "newpass");
        AppRun.click(login, R.id.login_btn_login);
        // Signing in with 13900000000 yields uid 2.
        assertEquals(2, UserManager.getInstance().getUid());
    }

    @Test
    public void settingsChangePasswordAndSignOut() {
        MainActivity main = AppRun.launchToMain();
        AppRun.signIn(main, "13800000000", "123456");
        AppRun.resume(main);
        AppRun.click(main, R.id.person_receive_setting);
        SPSettingListActivity settings = AppRun.next();

        AppRun.click(settings, R.id.setting_about);
        AboutActivity_ about = AppRun.next();
        assertTrue(AppRun.texts(about.getWindow().getDecorView()).containsAll(
                java.util.Arrays.asList("关于我们", main.getString(R.string.about))));

        // The settings screen is still usable after About has opened above it.
        AppRun.click(settings, R.id.setting_password);
        PasswordModifyActivity_ modify = AppRun.next();
        AppRun.type(modify, R.id.password_et_old, "000000");
        AppRun.type(modify, R.id.password_et_new, "654321");
        AppRun.type(modify, R.id.password_et_confirm, "654321");
        AppRun.click(modify, R.id.password_btn_ok);
        // A wrong old password changes nothing; the retry with the real one succeeds and is
        // stored.
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        AppRun.type(modify, R.id.password_et_old, "123456");
        AppRun.click(modify, R.id.password_btn_ok);
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("654321", user("13800000000").get("password"));

        AppRun.click(settings, R.id.setting_exit);
        assertTrue(settings.isFinishing());
        assertFalse(UserManager.getInstance().isLogin());
        AppRun.resume(main);
        // After sign-out, the resumed header shows the signed-out prompt again.
        assertTrue(AppRun.texts(main.findViewById(R.id.header_relayout)).contains("点击登录"));
    }

    private static LoginActivity openLogin(MainActivity main) {
        // The me tab first, then its header avatar, which starts the login screen.
        AppRun.click(main, R.id.rl_me);
        AppRun.click(main, R.id.head_mimgv);
        return AppRun.next();
    }

    /**
     * Returns its argument, so a screen can be recorded in the same expression that opens it.
     */
    private <T extends Activity> T sms(T screen) {
        smsScreens.add(screen);
        return screen;
    }

    /** Types the phone, the password abc123 and its repeat into the register screen. */
    private static void fillRegister(RegisterActivity register, String phone, String repeat) {
        AppRun.type(register, R.id.register_edit_username, phone);
        AppRun.type(register, R.id.register_edit_password, "abc123");
        AppRun.type(register, R.id.register_edit_password_repeat, repeat);
    }

    /** The last code the SMS stand-in logged. */
    private static String smsCode() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
        // Throws if nothing has been logged under SMSSDK, so a code must have been sent first.
        String msg = logs.get(logs.size() - 1).msg;
        // The code is the last four characters of the newest message.
        return msg.substring(msg.length() - 4);
    }

    private static Map<String, Object> user(String phone) {
        // Returns the first users row with this phone, or null when none exists.
        return AppRun.SERVER.rows("users").stream().filter(u -> phone.equals(u.get("phone"))).findFirst().orElse(null);
    }

    private static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }
}
