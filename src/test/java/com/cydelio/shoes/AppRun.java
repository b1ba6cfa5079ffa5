package com.cydelio.shoes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cydelio.shoes.activity.GuideActivity;
import com.cydelio.shoes.activity.MainActivity;
import com.cydelio.shoes.activity.SplashActivity;
import com.cydelio.shoes.activity.login.LoginActivity;
import com.cydelio.shoes.manager.UserManager;
import com.cydelio.shoes.server.ShopServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app as its host does, for the tests and the start example: the stand-in server on a
 * loopback port, the launcher, and each screen the app starts.
 */
public final class AppRun {

    public static final ShopServer SERVER = startServer();

    private AppRun() {
    }

    private static ShopServer startServer() {
        try {
            ShopServer server = ShopServer.start();
            System.setProperty("shoes.server", server.url());
            return server;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A fresh server and a signed-out app; background work runs in order on the calling thread. */
    public static void fresh() {
        SERVER.reset();
        BackgroundExecutor.setExecutor(Runnable::run);
        UserManager.getInstance().exit();
    }

    /** Lets the main looper run what is due, advancing the clock by the given milliseconds. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idle() {
        idle(0);
    }

    /** The launcher, created and resumed, with its splash time passed. */
    public static SplashActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(3000);
        return splash;
    }

    /** A first launch: the splash, the guide and its button, then the main screen. */
    public static MainActivity launchToMain() {
        launch();
        GuideActivity guide = next();
        click(guide, R.id.btn_guide_enter);
        return next();
    }

    /** Signs in as a user does: the me tab's header opens the sign-in screen; phone, password, the button. */
    public static void signIn(MainActivity main, String phone, String password) {
        click(main, R.id.rl_me);
        click(main, R.id.head_mimgv);
        LoginActivity login = next();
        type(login, R.id.login_edit_username, phone);
        type(login, R.id.login_edit_password, password);
        click(login, R.id.login_btn_login);
    }

    /** Opens the activity that the app started last, as the host would, or null if none. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands a finished activity's result back to the one that asked for it. */
    public static void deliverResult(Activity from, Activity to, Intent request) {
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    public static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The texts that a view tree shows, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The texts of the dialog shown last, or an empty list. */
    public static List<String> dialogTexts() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? new ArrayList<String>() : texts(dialog.getWindow().getDecorView());
    }
}
