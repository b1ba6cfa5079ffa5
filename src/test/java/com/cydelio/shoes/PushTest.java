/*
 * Robolectric tests that feed push messages to the app as broadcasts and check what the app does
 * with them. The first test signs in and loops over the custom message types. For each type it
 * broadcasts a JPush message and reads the notification that gets posted. It then checks the
 * intent inside that notification, fires it, and checks which screen opens. The second test sends
 * an XG exit command twice, once with a minimum version just below the installed version code and
 * once just above it. It checks the stored minimum version and whether the main screen is
 * finishing.
 */
package com.cydelio.shoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.AppUtils;
import com.cydelio.shoes.activity.MainActivity;
import com.cydelio.shoes.activity.SPOrderListActivity;
import com.cydelio.shoes.activity.SPProductDetailActivity_;
import com.cydelio.shoes.activity.mine.GetCouponActivity2;
import com.cydelio.shoes.activity.mine.MineCouponActivity;
import com.cydelio.shoes.manager.AppManager;
import com.cydelio.shoes.manager.PrefManager;
import com.tencent.android.tpush.XGPushBaseReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test starts its launch or sign-in from the same state.
        AppRun.fresh();
    }

    @Test
    public void eachCustomMessageTypeNotifiesAndOpensItsScreen() throws Exception {
        AppRun.signIn(AppRun.launchToMain(), "13800000000", "123456");
        // The sign-in carried this install's registration id to the server.
        assertEquals(cn.jpush.android.api.JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication()),
                AppRun.SERVER.rows("users").get(0).get("registration"));
        // Each row holds the skiptype, the skipobject, the screen expected to open, and an extra
        // key on the notification's intent (null skips that check) with its expected value. For
        // example, row "1" with object "2" expects goodsID to equal the Integer 2, not the string
        // "2".
        Object[][] cases = {
                {"1", "2", SPProductDetailActivity_.class, "goodsID", 2},
                {"3", "", GetCouponActivity2.class, "ShopOrder", new ArrayList<>()},
                {"4", "", MineCouponActivity.class, null, null},
                {"5", "", SPOrderListActivity.class, "orderState", "waitReceive"},
                {"9", "", MainActivity.class, null, null},
        };
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Object[] c : cases) {
            // The extra is built by string concatenation, so row "5" sends
            // {"skiptype":"5","skipobject":""}. The title carries the type, which is how each
            // round identifies its own notification.
            app().sendBroadcast(new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").addCategory(app().getPackageName())
                    .setPackage(app().getPackageName()).putExtra("title", "推送" + c[0]).putExtra("message", "内容")
                    .putExtra("extra", "{\"skiptype\":\"" + c[0] + "\",\"skipobject\":\"" + c[1] + "\"}"));
            // Lets the receiver run and post its notification before it is read.
            AppRun.idle();
            // Every message is expected under notification id 1, so each round reads the newest
            // one; the title check confirms it is this round's.
            Notification n = shadowOf(nm).getNotification(1);
            assertEquals("推送" + c[0], n.extras.getString(Notification.EXTRA_TITLE));
            // The shadow returns the Intent wrapped in the PendingIntent, so its extras can be
            // checked before anything is launched.
            Intent saved = shadowOf(n.contentIntent).getSavedIntent();
            if (c[3] != null) {
                assertEquals(c[4], saved.getExtras().get((String) c[3]));
            }
            // The tap: the host starts the notification's intent.
            n.contentIntent.send();
            Activity opened = AppRun.next();
            assertEquals(c[2], opened.getClass());
            assertFalse(opened.isFinishing());
            // The product screen must also show a product name that it loaded for goodsID 2.
            if (c[2] == SPProductDetailActivity_.class) {
                assertTrue(AppRun.texts(opened.getWindow().getDecorView()).contains("阿迪达斯 经典板鞋"));
            }
        }
    }

    @Test
    public void anExitCommandClosesTheAppOnlyBelowItsMinimumVersion() throws Exception {
        MainActivity main = AppRun.launchToMain();
        int version = AppUtils.getAppVersionCode();
        // A minimum version below the installed one is stored, but the main screen is expected to
        // stay open.
        xgExit(version - 1);
        assertEquals(version - 1, PrefManager.getInstance().getInt("KEY_APP_MIN_VERSION"));
        assertFalse(main.isFinishing());

        // A minimum version above the installed one is stored and the main screen is expected to
        // finish.
        xgExit(version + 1);
        assertEquals(version + 1, PrefManager.getInstance().getInt("KEY_APP_MIN_VERSION"));
        assertTrue(main.isFinishing());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Sends the exit command by XG, then waits (bounded) for AppManager's delayed check to end and runs what it posted. */
    private static void xgExit(int minVersion) throws InterruptedException {
        // Threads alive before the broadcast are recorded, so the scan below only picks up a
        // thread started by the command.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        app().sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app().getPackageName())
                .putExtra("content", "{\"type\":\"exit\",\"mrv\":" + minVersion + "}"));
        AppRun.idle();
        Thread check = null;
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 seconds, every 10 ms, for a new thread whose stack trace mentions
        // AppManager.
        while (check == null && System.currentTimeMillis() < end) {
            for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                if (!before.contains(e.getKey()) && Arrays.toString(e.getValue()).contains(AppManager.class.getName())) {
                    check = e.getKey();
                }
            }
            Thread.sleep(10);
        }
        assertNotNull("no exit check started", check);
        // The join is bounded. The isAlive check then shows whether the thread really ended or the
        // join only timed out.
        check.join(10000);
        assertFalse(check.isAlive());
        // Runs whatever the finished thread posted to the main looper, such as finishing the
        // screens.
        AppRun.idle();
    }
}
