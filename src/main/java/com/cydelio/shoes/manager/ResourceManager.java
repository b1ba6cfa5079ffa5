/*
 * Singleton that loads images into ImageViews through Universal Image Loader. It keeps one shared
 * option set for head pictures and builds a separate set for goods pictures. Both sets cache in
 * memory and on disk.
 */
package com.cydelio.shoes.manager;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.cydelio.shoes.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 资源文件获取
 *
 */

public class ResourceManager {

    private static ResourceManager instance = new ResourceManager();

    public static ResourceManager getInstance(){
        return instance;
    }

    /**
     * Default for displayImage(iv, url): person_default_head replaces an empty URL or a failed
     * load, and no placeholder is shown while loading.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.person_default_head)
                .showImageOnFail(R.drawable.person_default_head)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    private ResourceManager(){

    }

    public void displayImage(ImageView iv, String url){
        ImageLoader.getInstance().displayImage(url, iv, options);
    }

    public void displayImage(ImageView iv, String url, DisplayImageOptions options){
        ImageLoader.getInstance().displayImage(url, iv, options);
    }

    /**
     * Builds a new options object on each call. RGB_565 uses 2 bytes per pixel against 4 for
     * ARGB_8888, which halves bitmap memory but drops alpha.
     */
    public DisplayImageOptions getGoodsImageOptions(){
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_main)
                .showImageOnFail(R.drawable.default_main)
                .showImageOnLoading(R.drawable.default_main)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
