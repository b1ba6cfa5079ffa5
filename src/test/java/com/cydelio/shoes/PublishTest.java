package com.cydelio.shoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.cydelio.shoes.activity.MainActivity;
import com.cydelio.shoes.activity.PublishNineActivity_;
import com.cydelio.shoes.activity.SPTextFieldViewActivity_;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.app.album.AlbumActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    @Before
    public void setUp() {
        AppRun.fresh();
    }

    @Test
    public void publishSaleItemFromFindFeed() throws Exception {
        approvedShop(1);
        MainActivity main = AppRun.launchToMain();
        AppRun.signIn(main, "13800000000", "123456");
        resume(main);
        AppRun.click(main, R.id.rl_find);
        AppRun.click(main, R.id.btn_pub);
        AppRun.click(popup(main), R.id.ll_release_goods);
        PublishNineActivity_ publish = AppRun.next();
        RecyclerView grid = publish.findViewById(R.id.rcv_img);
        pick(grid, 0, picture("a"), picture("b"));
        assertEquals(3, grid.getAdapter().getItemCount());

        AppRun.type(publish, R.id.publish_edit, "全新 AJ1 出售");
        AppRun.click(publish, R.id.publish_goods_price);
        View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.publish_goods_size)).setText("42");
        ((EditText) dialog.findViewById(R.id.publish_goods_price)).setText("999");
        ((EditText) dialog.findViewById(R.id.publish_goods_color)).setText("黑色");
        ((EditText) dialog.findViewById(R.id.publish_goods_amount)).setText("2");
        AppRun.click(dialog, R.id.dialog_btn_save);
        editText(publish, R.id.publish_goods_number, "AJ1-001");
        editText(publish, R.id.publish_goods_name, "AJ1 黑红");
        AppRun.click(publish, R.id.action_right);

        System.out.println(ShadowToast.getTextOfLatestToast());
        assertTrue(publish.isFinishing());
        List<Map<String, Object>> goods = AppRun.SERVER.rows("goods");
        Map<String, Object> g = goods.get(goods.size() - 1);
        System.out.println(g);
    }

    @Test
    public void dragExperiment() throws Exception {
        approvedShop(1);
        MainActivity main = AppRun.launchToMain();
        AppRun.signIn(main, "13800000000", "123456");
        resume(main);
        AppRun.click(main, R.id.rl_find);
        AppRun.click(main, R.id.btn_pub);
        AppRun.click(popup(main), R.id.ll_release_goods);
        PublishNineActivity_ publish = AppRun.next();
        RecyclerView grid = publish.findViewById(R.id.rcv_img);
        pick(grid, 0, picture("a", 300, 200), picture("b", 200, 300), picture("c", 250, 250));
        AppRun.idle(100);
        View tv = publish.findViewById(R.id.tv);
        System.out.println("grid h=" + grid.getHeight() + " count=" + grid.getChildCount());
        for (int i = 0; i < grid.getChildCount(); i++) { View c = grid.getChildAt(i); System.out.println(c.getLeft()+","+c.getTop()+","+c.getRight()+","+c.getBottom()); }
        View c0 = grid.findViewHolderForAdapterPosition(0).itemView;
        float x = (c0.getLeft() + c0.getRight()) / 2f, y = (c0.getTop() + c0.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        AppRun.idle(700);
        System.out.println("after long press tv vis=" + tv.getVisibility());
        float w = c0.getWidth() + 10;
        for (int k = 1; k <= 5; k++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + w * k / 5, y, 0));
            AppRun.idle(20);
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + w, y, 0));
        AppRun.idle(1000);
        System.out.println("after move tv vis=" + tv.getVisibility());
        // drag cell 0 to the bar
        c0 = grid.findViewHolderForAdapterPosition(0).itemView;
        x = (c0.getLeft() + c0.getRight()) / 2f; y = (c0.getTop() + c0.getBottom()) / 2f;
        t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        AppRun.idle(700);
        float ty = y + (grid.getHeight() - 10 - c0.getBottom());
        for (int k = 1; k <= 5; k++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + (ty - y) * k / 5, 0));
            AppRun.idle(20);
        }
        System.out.println("over bar text=" + ((android.widget.TextView) tv).getText());
        grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, ty, 0));
        AppRun.idle(1000);
        System.out.println("count after delete=" + grid.getAdapter().getItemCount());
        AppRun.type(publish, R.id.publish_edit, "x");
        AppRun.click(publish, R.id.publish_goods_price);
        View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.publish_goods_size)).setText("42");
        ((EditText) dialog.findViewById(R.id.publish_goods_price)).setText("999");
        ((EditText) dialog.findViewById(R.id.publish_goods_color)).setText("黑色");
        ((EditText) dialog.findViewById(R.id.publish_goods_amount)).setText("2");
        AppRun.click(dialog, R.id.dialog_btn_save);
        editText(publish, R.id.publish_goods_number, "AJ1-001");
        AppRun.click(publish, R.id.action_right);
        List<Map<String, Object>> goods = AppRun.SERVER.rows("goods");
        Map<String, Object> g = goods.get(goods.size() - 1);
        System.out.println(g);
        for (Object u : (List<?>) g.get("goodsImageList")) {
            InputStream in = new URL((String) u).openStream();
            byte[] b = new byte[16]; int n = in.read(b);
            System.out.println(u + " " + new String(b, 0, n, StandardCharsets.ISO_8859_1));
            android.graphics.Bitmap bm = android.graphics.BitmapFactory.decodeStream(new URL((String) u).openStream());
            System.out.println(" bm " + (bm == null ? null : bm.getWidth() + "x" + bm.getHeight()));
        }
    }

    // ---- helpers ----

    /** Taps the field's row, types into the text screen it opens and hands its answer back. */
    private static void editText(Activity screen, int row, String text) {
        AppRun.click(screen, row);
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        SPTextFieldViewActivity_ edit = AppRun.next();
        AppRun.type(edit, R.id.text_field_edtv, text);
        AppRun.click(edit, R.id.text_field_ok_btn);
        AppRun.deliverResult(edit, screen, request);
    }

    /**
     * Taps the grid's cell at position (the add tile) and answers the album screen it opens the way
     * the album library does: its onResult Action gets the chosen files.
     */
    private static void pick(RecyclerView grid, int position, File... files) {
        tap(grid, position);
        Intent album = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        ArrayList<AlbumFile> result = new ArrayList<>();
        for (File f : files) {
            AlbumFile albumFile = new AlbumFile();
            albumFile.setPath(f.getAbsolutePath());
            albumFile.setMediaType(AlbumFile.TYPE_IMAGE);
            result.add(albumFile);
        }
        AlbumActivity.sResult.onAction(result);
        AppRun.idle();
    }

    private static void tap(RecyclerView grid, int position) {
        View cell = grid.findViewHolderForAdapterPosition(position).itemView;
        float x = (cell.getLeft() + cell.getRight()) / 2f;
        float y = (cell.getTop() + cell.getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppRun.idle();
    }

    /** A real JPEG picture on the device. */
    private static File picture(String name) throws Exception {
        return picture(name, 320, 240);
    }

    private static File picture(String name, int w, int h) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        img.getGraphics().fillRect(20, 20, 100, 100);
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".jpg");
        ImageIO.write(img, "jpg", f);
        return f;
    }

    /** The view of the popup window shown last. */
    private static View popup(Activity activity) {
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getWindowManager());
        List<View> views = wm.getViews();
        return views.get(views.size() - 1);
    }

    /** The main screen comes back to the front, as the host resumes it when a screen above closes. */
    private static void resume(Activity main) {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        AppRun.idle();
    }

    /** The shop's side: an application for uid, approved. */
    private static void approvedShop(int uid) throws Exception {
        post("applyenter/addApplyEnter", "{\"data\":{\"uid\":" + uid + ",\"names\":\"阿杰\",\"phone\":\"13800000000\","
                + "\"address\":\"路1号\",\"id_front\":\"f\",\"id_reverse\":\"r\"}}");
        post("shop/approveApply", "{\"uid\":" + uid + "}");
    }

    /** Posts to the stand-in server as WebApi does: form field json, URL-encoded; answers the decoded reply. */
    private static String post(String path, String json) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(AppRun.SERVER.url() + path).openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("json=" + URLEncoder.encode(json, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            String reply = URLDecoder.decode(s.next(), "UTF-8");
            assertTrue(reply, reply.contains("\"errorCode\":0"));
            return reply;
        }
    }
}
