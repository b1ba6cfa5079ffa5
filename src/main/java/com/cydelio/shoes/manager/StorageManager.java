package com.cydelio.shoes.manager;

import com.cydelio.shoes.utils.AppUtils;

import java.io.File;

/**
 * Folders of the app's own storage.
 */
public class StorageManager {
    private static final StorageManager instance = new StorageManager();

    public static StorageManager getInstance() {
        return instance;
    }

    public File getFileDir() {
        return AppUtils.getContext().getFilesDir();
    }

    /** A folder of its own in the cache, so a compressed copy never lands on its source there. */
    public File getCacheDir() {
        return new File(AppUtils.getContext().getCacheDir(), "compress");
    }
}
