package com.cydelio.shoes;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cydelio.shoes.activity.GuideActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the app under Robolectric against the stand-in server, follows each screen
 * that the app opens, prints what it shows and writes a PNG of it under target/screens.
 * Run by the README's start command alone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        AppRun.fresh();
        Activity screen = AppRun.launch();
        while (screen != null) {
            show(screen);
            if (screen instanceof GuideActivity) {
                AppRun.click(screen, R.id.btn_guide_enter);
            }
            AppRun.idle(1000);
            screen = AppRun.next();
        }
    }

    private static void show(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        String name = screen.getClass().getSimpleName();
        System.out.println("== " + name + ": " + AppRun.texts(root));
        if (!AppRun.dialogTexts().isEmpty()) {
            System.out.println("   dialog: " + AppRun.dialogTexts());
        }
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
