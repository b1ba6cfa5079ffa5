/*
 * Runs the app end to end under Robolectric and checks what a user meets from the first launch
 * through the main screen: the guide and a signed-in second launch, tab switching and the double
 * back press to exit, the shop application state after resume, the privacy and update dialogs, a
 * toast for a removed page, and the pull-to-refresh frame. Every test starts from AppRun.fresh in
 * setUp, then moves through the app with AppRun's launch, next, click, signIn and post calls.
 * Assertions read the app's shared singletons (UserManager, PrefManager, SPUtils,
 * SharePreferencesUtil) and Robolectric shadows for toasts, dialogs and started activities. The
 * helpers visible and dialog pick out the single user-visible fragment and a showing dialog by its
 * text.
 */
package com.cydelio.shoes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.test.platform.app.InstrumentationRegistry;

import com.blankj.utilcode.util.SPUtils;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.cydelio.shoes.activity.GuideActivity;
import com.cydelio.shoes.activity.MainActivity;
import com.cydelio.shoes.activity.SplashActivity;
import com.cydelio.shoes.activity.privacy.PrivacyActivity;
import com.cydelio.shoes.data.UserInfo;
import com.cydelio.shoes.fragment.BaseFragment;
import com.cydelio.shoes.fragment.main.FindFragment;
import com.cydelio.shoes.fragment.main.HomePageFragment;
import com.cydelio.shoes.fragment.main.SPPersonFragment;
import com.cydelio.shoes.fragment.main.SPShopCartFragment;
import com.cydelio.shoes.manager.PrefManager;
import com.cydelio.shoes.manager.UserManager;
import com.cydelio.shoes.utils.AppConst;
import com.cydelio.shoes.utils.SharePreferencesUtil;
import com.cydelio.shoes.view.NestedPtrFrameLayout;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // Called before each test, so every test begins with the same AppRun.fresh step; the guide
        // test below expects a first launch and the privacy test expects both policy dialogs.
        AppRun.fresh();
    }

    @Test
    public void signInThroughTheMeTab() {
        MainActivity main = AppRun.launchToMain();
        // The same phone number and code are used in several tests; the Me tab test later looks
        // for this number in the view tree, and uid 1 is asserted for the account.
        AppRun.signIn(main, "13800000000", "123456");
        assertTrue(UserManager.getInstance().isLogin());
    }

    @Test
    public void firstLaunchShowsTheGuideAndASecondGoesStraightToMainSignedIn() throws Exception {
        AppRun.launch();
        // The first activity started after the launch must be the guide.
        Activity guide = AppRun.next();
        assertEquals(GuideActivity.class, guide.getClass());
        AppRun.click(guide, R.id.btn_guide_enter);
        // Entering through the guide's button sets IS_GUIDE, which the second launch below needs
        // in order to skip the guide.
        assertTrue(SharePreferencesUtil.getBoolean(guide, AppConst.IS_GUIDE));
        MainActivity main = AppRun.next();
        AppRun.signIn(main, "13800000000", "123456");

        // The process ends: the user in memory is gone, the saved one stays.
        Field user = UserManager.class.getDeclaredField("userInfo");
        user.setAccessible(true);
        // Clearing the private field by reflection leaves the saved login untouched, so the next
        // launch has to restore the user from storage; the uid check below shows it did.
        user.set(UserManager.getInstance(), null);

        SplashActivity splash = AppRun.launch();
        // On this launch the splash finishes itself, and MainActivity is its only successor: next
        // then gives null, so the guide does not come back.
        assertTrue(splash.isFinishing());
        Activity second = AppRun.next();
        assertEquals(MainActivity.class, second.getClass());
        assertNull(AppRun.next());
        assertEquals(1, UserManager.getInstance().getUid());
        // Switching to the Me tab must show the restored account's phone number.
        AppRun.click(second, R.id.rl_me);
        assertTrue(AppRun.texts(second.getWindow().getDecorView()).contains("13800000000"));
    }

    @Test
    public void eachTabShowsItsPageAndBackTwiceExits() {
        MainActivity main = AppRun.launchToMain();
        // The three arrays are parallel: clicking tabs[i] must show pages[i] and select only
        // labels[i]; home comes last, so the loop also switches back to it from another tab.
        int[] tabs = {R.id.rl_find, R.id.rl_shopping, R.id.rl_me, R.id.rl_home_page};
        int[] labels = {R.id.tv_find, R.id.tv_shopping, R.id.tv_me, R.id.tv_home_page};
        Class<?>[] pages = {FindFragment.class, SPShopCartFragment.class, SPPersonFragment.class, HomePageFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            AppRun.click(main, tabs[i]);
            // visible fails when two fragments have a user-visible hint, so this also checks that
            // the previous page was hidden.
            Fragment shown = visible(main);
            assertEquals(pages[i], shown.getClass());
            assertTrue(shown.isResumed());
            for (int label : labels) {
                // Only the clicked tab's label is selected; every other label must be deselected.
                assertEquals(label == labels[i], main.findViewById(label).isSelected());
            }
        }

        main.onBackPressed();
        AppRun.idle();
        // The first back press only shows the exit toast and leaves the activity running.
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // A second press right after the first finishes the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void resumingMainStoresTheShopApplicationStateWithTheUser() throws Exception {
        MainActivity main = AppRun.launchToMain();
        AppRun.signIn(main, "13800000000", "123456");
        // Files a shop application for uid 1 and approves it; the user in memory keeps whitelist 0
        // until MainActivity is resumed.
        AppRun.post("applyenter/addApplyEnter", "{\"data\":{\"uid\":1,\"names\":\"李杰\",\"phone\":\"13800000000\","
                + "\"address\":\"上海市\",\"id_front\":\"f.png\",\"id_reverse\":\"r.png\"}}");
        AppRun.post("shop/approveApply", "{\"uid\":1}");
        assertEquals(0, UserManager.getInstance().getUserInfo().getWhitelist());

        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(main);
        // A pause followed by a resume is what must update the user: whitelist becomes 1 both in
        // UserManager and in the copy saved under user_login_info.
        host.callActivityOnResume(main);
        AppRun.idle();
        assertEquals(1, UserManager.getInstance().getUserInfo().getWhitelist());
        assertEquals(1, PrefManager.getInstance().getObject("user_login_info", UserInfo.class).getWhitelist());
    }

    @Test
    public void privacyFlagsAreRecordedByTheirButtons() throws Exception {
        MainActivity main = AppRun.launchToMain();
        // Both policy dialogs show on the first launch to main; dialog gives null for a missing
        // one, and the getWindow calls below would then throw.
        Dialog mob = dialog("MobTech 隐私政策");
        Dialog own = dialog("潮品尖货网购");
        // Declining MobTech's policy closes its dialog without setting hasReadPrivacy.
        AppRun.click(mob.getWindow().getDecorView(), R.id.tv_double_choice_negative);
        assertFalse(mob.isShowing());
        assertFalse(SPUtils.getInstance().getBoolean("hasReadPrivacy"));

        // The app's own policy text opens the privacy page, and counts as read.
        AppRun.click(own.getWindow().getDecorView(), R.id.tv_double_choice_content);
        assertFalse(own.isShowing());
        assertTrue(SPUtils.getInstance().getBoolean("hasReadPrivacy2"));
        PrivacyActivity page = AppRun.next();
        WebView web = page.findViewById(R.id.webview);
        // PrivacyActivity loads the bundled privacy.html asset into its WebView; the asset itself
        // must contain the given sentence.
        assertEquals("file:///android_asset/privacy.html", shadowOf(web).getLastLoadedUrl());
        try (InputStream in = page.getAssets().open("privacy.html")) {
            assertTrue(new String(AppRun.readAll(in), StandardCharsets.UTF_8).contains("我们提供账户注销途径"));
        }

        // A later launch asks again only for the policy that was declined; accepting records it.
        AppRun.launch();
        AppRun.next();
        // hasReadPrivacy2 stayed set, so the app's own dialog is not shown again.
        assertNull(dialog("潮品尖货网购"));
        AppRun.click(dialog("MobTech 隐私政策").getWindow().getDecorView(), R.id.tv_double_choice_positive);
        assertTrue(SPUtils.getInstance().getBoolean("hasReadPrivacy"));
        AppRun.launch();
        AppRun.next();
        // With both flags set, no dialog whose text contains the shared title part shows at all.
        assertNull(dialog("隐私政策"));
    }

    @Test
    public void theUpdateDialogShowsOnlyForANewerVersionAndDownloadsIt() throws Exception {
        String url = AppRun.SERVER.url() + "img/shoes-2.png";
        // The update check's url and version come from these system properties; the test needs
        // version 1 not to count as newer than the installed build and version 2 to count as
        // newer.
        System.setProperty("pgyer.url", url);
        System.setProperty("pgyer.version", "1");
        try {
            AppRun.launchToMain();
            assertNull(dialog("立即更新"));

            System.setProperty("pgyer.version", "2");
            AppRun.launch();
            AppRun.next();
            Dialog update = dialog("有新版本v2");
            AppRun.click(update.getWindow().getDecorView(), R.id.tv_update_positive);
            assertFalse(update.isShowing());

            // The download runs on its own thread; the installer is started once it is done.
            ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
            // Polls for up to 10 seconds, sleeping 20 ms and idling each round, so that the
            // download's result can reach the main looper before the check.
            long end = System.currentTimeMillis() + 10000;
            while (app.peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                AppRun.idle();
            }
            Intent install = app.getNextStartedActivity();
            assertNotNull(install);
            // The install intent carries the APK mime type, and the file it points to must match
            // byte for byte what the server returns for the url.
            assertEquals("application/vnd.android.package-archive", install.getType());
            try (InputStream in = new URL(url).openStream()) {
                assertArrayEquals(AppRun.readAll(in), Files.readAllBytes(new java.io.File(install.getData().getPath()).toPath()));
            }
        } finally {
            // Clearing the properties in finally keeps a failed run from carrying the newer
            // version into later tests in the same JVM.
            System.clearProperty("pgyer.url");
            System.clearProperty("pgyer.version");
        }
    }

    /** A page whose network answer comes after it was closed. */
    public static class Page extends BaseFragment {
        void answer(String message) {
            // Calls BaseFragment.showToast as a late network answer would, after the fragment has
            // been removed.
            showToast(message);
        }
    }

    @Test
    public void aToastForAClosedPageIsDropped() {
        MainActivity main = AppRun.launchToMain();
        Page page = new Page();
        main.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        // The count is taken while the page is attached; after removal the toast must be dropped,
        // so the count is the same even after idling.
        int shown = ShadowToast.shownToastCount();
        main.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        page.answer("已收藏");
        AppRun.idle();
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    @Test
    public void aPullThatDriftsAFewPixelsSidewaysStillRefreshes() {
        Context context = RuntimeEnvironment.getApplication();
        NestedPtrFrameLayout frame = new NestedPtrFrameLayout(context);
        View content = new View(context);
        content.setClickable(true);
        frame.addView(content, new LinearLayout.LayoutParams(-1, 0, 1f));
        boolean[] refreshed = {false};
        frame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout f) {
                refreshed[0] = true;
            }
        });
        frame.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 480, 800);
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // The finger goes down at (200, 300), then moves by (+4, +60) and (+1, +100): 5 px
        // sideways against 160 px down, which the frame must still treat as a vertical pull.
        float[] xs = {200, 204, 205, 205};
        float[] ys = {300, 360, 460, 460};
        for (int i = 0; i < actions.length; i++) {
            // Event times step by 16 ms: 0, 16, 32, 48.
            frame.dispatchTouchEvent(MotionEvent.obtain(0, i * 16, actions[i], xs[i], ys[i], 0));
        }
        assertTrue(refreshed[0]);
    }

    private static Fragment visible(MainActivity main) {
        // Stays null when no fragment has a user-visible hint; a second visible fragment fails the
        // test.
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint()) {
                assertNull("two pages shown", shown);
                shown = f;
            }
        }
        return shown;
    }

    /** The showing dialog whose texts contain the given text, or null. */
    private static Dialog dialog(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (Dialog d : dialogs) {
            // getShownDialogs can include dialogs already dismissed, hence the isShowing check;
            // joining with newlines keeps a match from running across two separate texts.
            if (d.isShowing() && String.join("\n", AppRun.texts(d.getWindow().getDecorView())).contains(text)) {
                return d;
            }
        }
        // null lets callers assert that a dialog is absent.
        return null;
    }
}
