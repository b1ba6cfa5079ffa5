/*
 * Sets up process-wide services once, when the app starts. It stores itself in a static field for
 * later lookups and initialises the utility libraries and the image loader. It also hooks the
 * Album picker to Glide. AppManager is initialised last, after Utils.init, so the activity
 * tracking it relies on is already running.
 */
package com.cydelio.shoes;

import android.app.Application;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.cydelio.shoes.manager.AppManager;
import com.cydelio.shoes.utils.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;

/**
 * The application: does the start-up work that the screens rely on.
 */
public class SPMobileApplication extends Application {

    /**
     * Set in onCreate and null before it, so getInstance must not be called before the Application
     * has started.
     */
    private static SPMobileApplication instance;

    public static SPMobileApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppUtils.init(this);
        // utilcode tracks every activity from the start, so AppManager can close them all.
        Utils.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Both album load overloads end in Glide: the file variant forwards its path to the URL
        // variant.
        Album.initialize(AlbumConfig.newBuilder(this).setAlbumLoader(new AlbumLoader() {
            @Override
            public void load(ImageView imageView, AlbumFile albumFile) {
                load(imageView, albumFile.getPath());
            }

            @Override
            public void load(ImageView imageView, String url) {
                Glide.with(imageView.getContext()).load(url).into(imageView);
            }
        }).build());
        AppManager.getInstance().init(this);
    }

    public DisplayMetrics getDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }
}
