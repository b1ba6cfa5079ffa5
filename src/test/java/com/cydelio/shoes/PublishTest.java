package com.cydelio.shoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelio.shoes.activity.MainActivity;
import com.cydelio.shoes.activity.PublishActivity;
import com.cydelio.shoes.activity.PublishNineActivity_;
import com.cydelio.shoes.activity.SPTextFieldViewActivity_;
import com.cydelio.shoes.activity.release.MyReleaseActivity;
import com.cydelio.shoes.activity.release.PublishShowActivity_;
import com.cydelio.shoes.fragment.ImageDetailFragment;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.app.album.AlbumActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    @Before
    public void setUp() {
        AppRun.fresh();
    }

    /** J33: an approved shop publishes a sale item from the Find feed's publish menu. */
    @Test
    public void publishSaleItemFromFindFeed() throws Exception {
        approvedShop(1);
        MainActivity main = signedIn("13800000000");
        AppRun.click(main, R.id.rl_find);
        AppRun.click(main, R.id.btn_pub);
        AppRun.click(popup(main), R.id.ll_release_goods);
        PublishNineActivity_ publish = AppRun.next();
        RecyclerView grid = publish.findViewById(R.id.rcv_img);
        // b lies in the cache folder, where the album keeps a camera shot when no card is mounted
        File b = new File(RuntimeEnvironment.getApplication().getCacheDir(), "b.jpg");
        assertTrue(picture("b", 200, 300).renameTo(b));
        pick(grid, 0, picture("a", 300, 200), b);
        assertEquals(3, grid.getAdapter().getItemCount());
        fillSaleForm(publish, "全新AJ1出售", "AJ1001");
        editText(publish, R.id.publish_goods_name, "AJ1黑红");
        AppRun.click(publish, R.id.action_right);

        assertEquals("已经上传", ShadowToast.getTextOfLatestToast());
        assertTrue(publish.isFinishing());
        Map<String, Object> g = lastGoods();
        assertEquals(1, g.get("uid"));
        assertEquals("special", g.get("goodsType"));
        assertEquals("全新AJ1出售", g.get("goodsDesc"));
        assertEquals("AJ1001", g.get("goodsNumber"));
        assertEquals("AJ1黑红", g.get("goodsName"));
        assertEquals("[{price=999, count=2, color=黑色, size=42}]", g.get("propertyList").toString());
        List<?> images = (List<?>) g.get("goodsImageList");
        assertEquals(2, images.size());
        assertEquals(300, width(images.get(0)));
        assertEquals(200, width(images.get(1)));
        assertEquals(200, BitmapFactory.decodeFile(b.getPath()).getWidth());
        // The Find feed refreshed and shows the new item.
        assertTrue(AppRun.texts(main.getWindow().getDecorView()).contains("全新AJ1出售"));
    }

    /** J33's grid: a long-press drag moves a picture, a drop on the delete bar removes one, the add tile stays. */
    @Test
    public void dragReordersAndDropOnDeleteBarRemoves() throws Exception {
        approvedShop(1);
        MainActivity main = signedIn("13800000000");
        PublishNineActivity_ publish = openSaleForm(main);
        RecyclerView grid = publish.findViewById(R.id.rcv_img);
        pick(grid, 0, picture("a", 300, 200), picture("b", 200, 300), picture("c", 250, 250));
        TextView bar = publish.findViewById(R.id.tv);

        // a goes one cell right: b, a, c. Then b goes down until its bottom lies on the delete bar: a, c.
        drag(grid, 0, grid.findViewHolderForAdapterPosition(0).itemView.getWidth() + 10, 0);
        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        bar.setTag(null);
        drag(grid, 0, 0, grid.getHeight() - 10 - first.getBottom());
        assertEquals(publish.getString(R.string.post_delete_tv_s), bar.getTag());
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(3, grid.getAdapter().getItemCount());
        // The add tile can't be dragged: no delete bar shows for it.
        bar.setTag(null);
        drag(grid, 2, 0, -90);
        assertNull(bar.getTag());
        tap(grid, 2);
        answerAlbum();

        fillSaleForm(publish, "两双", "N1");
        AppRun.click(publish, R.id.action_right);
        List<?> images = (List<?>) lastGoods().get("goodsImageList");
        assertEquals(2, images.size());
        assertEquals(300, width(images.get(0)));
        assertEquals(250, width(images.get(1)));
    }

    /** J33's rules: each missing part is refused; a failed upload is refused and keeps the add tile for a retry. */
    @Test
    public void saleFormRefusalsKeepTheAddTile() throws Exception {
        approvedShop(1);
        MainActivity main = signedIn("13800000000");
        PublishNineActivity_ publish = openSaleForm(main);
        RecyclerView grid = publish.findViewById(R.id.rcv_img);
        int before = AppRun.SERVER.rows("goods").size();

        AppRun.click(publish, R.id.action_right);
        assertEquals("请输入商品描述", ShadowToast.getTextOfLatestToast());
        AppRun.type(publish, R.id.publish_edit, "描述");
        AppRun.click(publish, R.id.action_right);
        assertEquals("缺少商品信息", ShadowToast.getTextOfLatestToast());
        fillSaleForm(publish, "描述", "");
        AppRun.click(publish, R.id.action_right);
        assertEquals("请输入货号", ShadowToast.getTextOfLatestToast());
        editText(publish, R.id.publish_goods_number, "N1");
        AppRun.click(publish, R.id.action_right);
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());

        // A picture gone from the device fails to upload, and the server refuses a goods without pictures.
        File gone = picture("gone", 100, 100);
        pick(grid, 0, gone);
        assertTrue(gone.delete());
        AppRun.click(publish, R.id.action_right);
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        assertFalse(publish.isFinishing());
        assertEquals(before, AppRun.SERVER.rows("goods").size());
        // The add tile is still last: it opens the album again, and the retry publishes.
        pick(grid, 1, picture("ok", 120, 90));
        AppRun.click(publish, R.id.action_right);
        assertTrue(publish.isFinishing());
        List<?> images = (List<?>) lastGoods().get("goodsImageList");
        assertEquals(1, images.size());
        assertEquals(120, width(images.get(0)));
    }

    /** J33's older form: its nine-grid offers the add tile, and only the picked pictures are uploaded. */
    @Test
    public void olderPublishFormUploadsThePickedPictures() throws Exception {
        PublishActivity publish = openOlderForm();
        ViewGroup nine = publish.findViewById(R.id.nine_grid);
        assertEquals(1, nine.getChildCount());
        fillSaleForm(publish, "老表单", "OLD1");
        editText(publish, R.id.publish_goods_name, "旧款");
        int before = AppRun.SERVER.rows("goods").size();
        AppRun.click(publish, R.id.action_right);
        assertFalse(publish.isFinishing());
        assertEquals(before, AppRun.SERVER.rows("goods").size());

        nine.getChildAt(0).performClick();
        answerAlbum(picture("old", 160, 120));
        assertEquals(2, nine.getChildCount());
        AppRun.click(publish, R.id.action_right);
        assertTrue(publish.isFinishing());
        Map<String, Object> g = lastGoods();
        assertEquals("老表单", g.get("goodsDesc"));
        List<?> images = (List<?>) g.get("goodsImageList");
        assertEquals(1, images.size());
        assertEquals(160, width(images.get(0)));
    }

    /** J33's older form keeps to nine pictures: the album offers the places left, and nine leave no add tile. */
    @Test
    public void olderPublishFormKeepsToNinePictures() throws Exception {
        PublishActivity publish = openOlderForm();
        ViewGroup nine = publish.findViewById(R.id.nine_grid);
        nine.getChildAt(0).performClick();
        answerAlbum(picture("p0", 100, 100), picture("p1", 100, 100), picture("p2", 100, 100));
        assertEquals(4, nine.getChildCount());
        nine.getChildAt(3).performClick();
        Intent album = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(6, album.getIntExtra(Album.KEY_INPUT_LIMIT_COUNT, 0));
        File[] six = new File[6];
        for (int i = 0; i < 6; i++) {
            six[i] = picture("q" + i, 100, 100);
        }
        answerAlbum(six);
        assertEquals(9, nine.getChildCount());
        // The last cell is a picture: it opens no album.
        nine.getChildAt(8).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** J34: a photo post from the Find feed, then edited from my releases: same goods, its pictures kept. */
    @Test
    public void photoPostPublishedThenEditedFromMyReleases() throws Exception {
        MainActivity main = signedIn("13800000000");
        AppRun.click(main, R.id.rl_find);
        AppRun.click(main, R.id.btn_pub);
        PublishShowActivity_ show = AppRun.next();
        pick(show.findViewById(R.id.rcv_img), 0, picture("hill", 200, 100));
        AppRun.type(show, R.id.publish_edit, "周末去爬山");
        AppRun.click(show, R.id.action_right);
        assertTrue(show.isFinishing());
        Map<String, Object> posted = lastGoods();
        assertEquals("show", posted.get("goodsType"));
        assertEquals("周末去爬山", posted.get("goodsDesc"));
        Object oldPicture = ((List<?>) posted.get("goodsImageList")).get(0);
        int count = AppRun.SERVER.rows("goods").size();

        MyReleaseActivity releases = openMyReleases(main);
        View row = row(releases, "周末去爬山");
        AppRun.click(row, R.id.release_tv_edit);
        assertTrue(releases.isFinishing());
        PublishShowActivity_ edit = AppRun.next();
        assertEquals("周末去爬山", ((EditText) edit.findViewById(R.id.publish_edit)).getText().toString());
        RecyclerView grid = edit.findViewById(R.id.rcv_img);
        assertEquals(2, grid.getAdapter().getItemCount());
        tap(grid, 1);
        // The album offers the places left of nine.
        assertEquals(8, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getIntExtra(Album.KEY_INPUT_LIMIT_COUNT, 0));
        answerAlbum(picture("top", 150, 150));
        AppRun.type(edit, R.id.publish_edit, "山顶");
        AppRun.click(edit, R.id.action_right);

        assertTrue(edit.isFinishing());
        assertEquals(count, AppRun.SERVER.rows("goods").size());
        Map<String, Object> edited = lastGoods();
        assertEquals(posted.get("goodsId"), edited.get("goodsId"));
        assertEquals("山顶", edited.get("goodsDesc"));
        List<?> images = (List<?>) edited.get("goodsImageList");
        assertEquals(2, images.size());
        assertEquals(oldPicture, images.get(0));
        assertEquals(150, width(images.get(1)));
    }

    /** J34's rule: a refused photo post keeps its add tile. */
    @Test
    public void refusedPhotoPostKeepsTheAddTile() throws Exception {
        MainActivity main = signedIn("13800000000");
        AppRun.click(main, R.id.rl_find);
        AppRun.click(main, R.id.btn_pub);
        PublishShowActivity_ show = AppRun.next();
        RecyclerView grid = show.findViewById(R.id.rcv_img);
        AppRun.click(show, R.id.action_right);
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        File gone = picture("gone", 100, 100);
        pick(grid, 0, gone);
        assertTrue(gone.delete());
        AppRun.click(show, R.id.action_right);
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        assertFalse(show.isFinishing());
        pick(grid, 1, picture("ok", 130, 90));
        AppRun.click(show, R.id.action_right);
        assertTrue(show.isFinishing());
        assertEquals(130, width(((List<?>) lastGoods().get("goodsImageList")).get(0)));
    }

    /** J35: my releases lists the user's goods, saves a watermarked copy, shares, and deletes one after a yes. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void myReleasesListSavesAndDeletes() throws Exception {
        MainActivity main = signedIn("13900000000");
        MyReleaseActivity releases = openMyReleases(main);
        assertEquals(2, rowCount(releases));
        List<String> shown = AppRun.texts(releases.getWindow().getDecorView());
        assertTrue(shown.contains("周末穿新鞋去爬山"));
        assertTrue(shown.contains("只穿过两次，原盒在"));

        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        AppRun.click(row(releases, "周末穿新鞋去爬山"), R.id.release_tv_download);
        joinNewThreads(before);
        AppRun.idle();
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("图片保存在"));
        Bitmap saved;
        try (InputStream in = new java.io.FileInputStream(toast.substring(5))) {
            saved = BitmapFactory.decodeStream(in);
        }
        assertNotNull(saved);
        assertEquals(400, saved.getWidth());
        assertBlueish(saved.getPixel(395, 395));
        assertFalse(isBlueish(saved.getPixel(5, 5)));

        AppRun.click(row(releases, "周末穿新鞋去爬山"), R.id.release_tv_share);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        AppRun.idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // A goods of two pictures saves both, each in a file of its own.
        File folder = new File(toast.substring(5)).getParentFile();
        int files = folder.list().length;
        AppRun.idle(10);
        before = new HashSet<>(Thread.getAllStackTraces().keySet());
        AppRun.click(row(releases, "只穿过两次，原盒在"), R.id.release_tv_download);
        joinNewThreads(before);
        assertEquals(files + 2, folder.list().length);

        AppRun.click(row(releases, "只穿过两次，原盒在"), R.id.release_tv_delete);
        assertTrue(AppRun.dialogTexts().contains("是否要删除此记录?"));
        AppRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.release_dialog_yes);
        assertEquals(1, rowCount(releases));
        assertFalse(AppRun.texts(releases.getWindow().getDecorView()).contains("只穿过两次，原盒在"));
        for (Map<String, Object> g : AppRun.SERVER.rows("goods")) {
            assertFalse(g.get("goodsId").equals(7));
        }
    }

    /** J35's paging: ten goods a page; the end of the list loads the rest and then says there is no more. */
    @Test
    public void myReleasesLoadTheNextPageAtTheEnd() throws Exception {
        for (int i = 1; i <= 11; i++) {
            AppRun.post("goods/insertSpeicalGoods", "{\"publisherId\":1,\"data\":{\"uid\":1,\"goodsType\":\"show\",\"goodsDesc\":\"第"
                    + i + "条\",\"goodsImageList\":[\"" + AppRun.SERVER.url() + "img/p" + i + ".png\"]}}");
        }
        MainActivity main = signedIn("13800000000");
        MyReleaseActivity releases = openMyReleases(main);
        assertEquals(10, rowCount(releases));
        RecyclerView list = releases.findViewById(R.id.rv_my_release);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppRun.idle(100);
        assertEquals(11, rowCount(releases));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppRun.idle(100);
        assertTrue(AppRun.texts(list).contains("第1条"));
        assertTrue(AppRun.texts(list).contains("没有更多了"));
    }

    /** J36: a gallery's picture opens the viewer at that picture; a picture picked from the device is drawn there. */
    @Test
    public void viewerOpensAtTheTappedPicture() throws Exception {
        MainActivity main = signedIn("13800000000");
        AppRun.click(main, R.id.rl_find);
        View row = AppRun.row(main.<RecyclerView>findViewById(R.id.explorer_recycler), "只穿过两次，原盒在");
        ViewGroup nine = row.findViewById(R.id.nine_grid);
        assertEquals(2, nine.getChildCount());
        nine.getChildAt(1).performClick();
        AppRun.idle();
        assertTrue(AppRun.dialogTexts().contains("2/2"));
        ViewPager pager = ShadowDialog.getLatestDialog().findViewById(R.id.show_images_pager);
        assertEquals(1, pager.getCurrentItem());

        AppRun.click(main, R.id.btn_pub);
        RecyclerView grid = AppRun.next().findViewById(R.id.rcv_img);
        pick(grid, 0, picture("a", 300, 200), picture("b", 200, 300));
        tap(grid, 1);
        assertTrue(AppRun.dialogTexts().contains("2/2"));
        pager = ShadowDialog.getLatestDialog().findViewById(R.id.show_images_pager);
        assertEquals(2, pager.getChildCount());
        for (int i = 0; i < 2; i++) {
            ImageView page = (ImageView) pager.getChildAt(i);
            for (int wait = 0; wait < 100 && !(page.getDrawable() instanceof GlideBitmapDrawable); wait++) {
                Thread.sleep(50);
                AppRun.idle();
            }
            assertTrue(page.getDrawable() instanceof GlideBitmapDrawable);
        }
    }

    /** J36's viewer: a long press on a picture that can't be fetched again tells of the failure, not of a saved file. */
    @Test
    public void viewerLongPressTellsAFailedSave() throws Exception {
        MainActivity main = signedIn("13800000000");
        ImageDetailFragment viewer = ImageDetailFragment.newInstance("file://" + picture("local", 100, 100).getPath());
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, viewer).commitNow();
        AppRun.idle();
        ImageView image = viewer.getView().findViewById(R.id.image);
        image.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        long down = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, 50, 0));
        AppRun.idle(700);
        joinNewThreads(before);
        AppRun.idle();
        // utilcode's ToastUtils shows its text in the toast's own view.
        assertEquals(Arrays.asList("图片保存失败"), AppRun.texts(ShadowToast.getLatestToast().getView()));
    }

    // ---- helpers ----

    private static MainActivity signedIn(String phone) {
        MainActivity main = AppRun.launchToMain();
        AppRun.signIn(main, phone, "123456");
        AppRun.resume(main);
        return main;
    }

    private static PublishNineActivity_ openSaleForm(MainActivity main) {
        AppRun.click(main, R.id.rl_find);
        AppRun.click(main, R.id.btn_pub);
        AppRun.click(popup(main), R.id.ll_release_goods);
        return AppRun.next();
    }

    private static MyReleaseActivity openMyReleases(MainActivity main) {
        AppRun.click(main, R.id.rl_me);
        AppRun.click(main, R.id.person_receive_release);
        return AppRun.next();
    }

    /** The description, one line of size 42, price 999, black, stock 2, and the goods number (if any). */
    private static void fillSaleForm(Activity publish, String desc, String number) {
        AppRun.type(publish, R.id.publish_edit, desc);
        AppRun.click(publish, R.id.publish_goods_price);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.publish_goods_size)).setText("42");
        ((EditText) dialog.findViewById(R.id.publish_goods_price)).setText("999");
        ((EditText) dialog.findViewById(R.id.publish_goods_color)).setText("黑色");
        ((EditText) dialog.findViewById(R.id.publish_goods_amount)).setText("2");
        AppRun.click(dialog, R.id.dialog_btn_save);
        if (!number.isEmpty()) {
            editText(publish, R.id.publish_goods_number, number);
        }
    }

    /** Taps the field's row, types into the text screen it opens and hands its answer back. */
    private static void editText(Activity screen, int row, String text) {
        AppRun.click(screen, row);
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        SPTextFieldViewActivity_ edit = AppRun.next();
        AppRun.type(edit, R.id.text_field_edtv, text);
        AppRun.click(edit, R.id.text_field_ok_btn);
        AppRun.deliverResult(edit, screen, request);
    }

    /** Taps the grid's add tile at position and answers the album screen it opens. */
    private static void pick(RecyclerView grid, int position, File... files) {
        tap(grid, position);
        answerAlbum(files);
    }

    /**
     * The album library runs its own screen and hands the chosen files to the app through the
     * Action given to onResult (AlbumActivity.sResult), as the album does when its screen is done.
     */
    private static void answerAlbum(File... files) {
        Intent album = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        if (files.length == 0) {
            return;
        }
        ArrayList<AlbumFile> result = new ArrayList<>();
        for (File f : files) {
            AlbumFile albumFile = new AlbumFile();
            albumFile.setPath(f.getAbsolutePath());
            albumFile.setMediaType(AlbumFile.TYPE_IMAGE);
            result.add(albumFile);
        }
        AlbumActivity.sResult.onAction(result);
        AppRun.idle(100);
    }

    private static void tap(RecyclerView grid, int position) {
        AppRun.idle(100); // a frame lays the grid out after its list changed
        View cell = grid.findViewHolderForAdapterPosition(position).itemView;
        float x = (cell.getLeft() + cell.getRight()) / 2f;
        float y = (cell.getTop() + cell.getBottom()) / 2f;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppRun.idle();
    }

    /**
     * A long press on the cell at position, a move by (dx, dy) in steps with a frame drawn after
     * each, and the release. The delete bar's texts are kept in its tag, to see what it showed.
     */
    private static void drag(RecyclerView grid, int position, float dx, float dy) {
        final TextView bar = ((View) grid.getParent()).findViewById(R.id.tv);
        AppRun.idle(100);
        View cell = grid.findViewHolderForAdapterPosition(position).itemView;
        float x = (cell.getLeft() + cell.getRight()) / 2f;
        float y = (cell.getTop() + cell.getBottom()) / 2f;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        AppRun.idle(700);
        Bitmap frame = Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888);
        for (int k = 1; k <= 5; k++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + dx * k / 5, y + dy * k / 5, 0));
            AppRun.idle(20);
            grid.draw(new Canvas(frame));
            if (bar.getVisibility() == View.VISIBLE && !bar.getText().toString().equals(bar.getTag())) {
                bar.setTag(bar.getText().toString());
            }
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        AppRun.idle(1000);
    }

    /** The older publish form, opened by its own start for a signed-in user. */
    private static PublishActivity openOlderForm() {
        PublishActivity.startPublishActivity(signedIn("13800000000"), null);
        return AppRun.next();
    }

    /** The row of my releases that shows the text. */
    private static View row(MyReleaseActivity releases, String text) {
        return AppRun.row(releases.<RecyclerView>findViewById(R.id.rv_my_release), text);
    }

    /** Rows of my releases: the list's items less its refresh and load-more rows. */
    private static int rowCount(MyReleaseActivity releases) {
        RecyclerView list = releases.findViewById(R.id.rv_my_release);
        return list.getAdapter().getItemCount() - 2;
    }

    /** The popup window shown last. */
    private static View popup(Activity activity) {
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getWindowManager());
        List<View> views = wm.getViews();
        return views.get(views.size() - 1);
    }

    private static Map<String, Object> lastGoods() {
        List<Map<String, Object>> goods = AppRun.SERVER.rows("goods");
        return goods.get(goods.size() - 1);
    }

    /** A real JPEG picture on the device; its width tells it apart once uploaded. */
    private static File picture(String name, int w, int h) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        img.getGraphics().fillRect(10, 10, w / 2, h / 2);
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".jpg");
        ImageIO.write(img, "jpg", f);
        return f;
    }

    /** The width of the picture the server serves at url. */
    private static int width(Object url) throws Exception {
        try (InputStream in = new URL((String) url).openStream()) {
            return BitmapFactory.decodeStream(in).getWidth();
        }
    }

    private static boolean isBlueish(int color) {
        return Math.abs(((color >> 16) & 0xff) - 0x33) < 24 && Math.abs(((color >> 8) & 0xff) - 0x66) < 24
                && Math.abs((color & 0xff) - 0xcc) < 24;
    }

    private static void assertBlueish(int color) {
        assertTrue(Integer.toHexString(color), isBlueish(color));
    }

    /** Waits for the plain threads the app started since before to end. */
    private static void joinNewThreads(Set<Thread> before) throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && t.getName().startsWith("Thread-")) {
                t.join(10000);
            }
        }
    }

    /** The shop's side: an application for uid, approved. */
    private static void approvedShop(int uid) throws Exception {
        AppRun.post("applyenter/addApplyEnter", "{\"data\":{\"uid\":" + uid + ",\"names\":\"阿杰\",\"phone\":\"13800000000\","
                + "\"address\":\"路1号\",\"id_front\":\"f\",\"id_reverse\":\"r\"}}");
        AppRun.post("shop/approveApply", "{\"uid\":" + uid + "}");
    }
}
