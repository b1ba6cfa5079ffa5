// Stand-in for Pgyer's PgyUpdateManager: reports no update unless system properties name a newer version; downLoadApk fetches the file.
// Settings (system properties): pgyer.version, the newer versionCode (compared with the app's manifest versionCode);
// pgyer.url, its download address; optional pgyer.versionName (default pgyer.version) and pgyer.note (release note).
// Listeners are called on the main thread; the download runs on a background thread into the app's cache folder "pgyer".
package com.pgyersdk.update;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.pgyersdk.update.javabean.AppBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PgyUpdateManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile Builder registered;

    public static class Builder {
        private boolean deleteHistoryApk;
        private UpdateManagerListener updateListener;
        private DownloadFileListener downloadListener;

        /** Forcing and retrying shape the SDK's own dialog, which an UpdateManagerListener replaces. */
        public Builder setForced(boolean forced) {
            return this;
        }

        public Builder setUserCanRetry(boolean canRetry) {
            return this;
        }

        /** When set, a new download first deletes the earlier downloaded files. */
        public Builder setDeleteHistroyApk(boolean delete) {
            deleteHistoryApk = delete;
            return this;
        }

        public Builder setUpdateManagerListener(UpdateManagerListener listener) {
            updateListener = listener;
            return this;
        }

        public Builder setDownloadFileListener(DownloadFileListener listener) {
            downloadListener = listener;
            return this;
        }

        /** Keeps these settings for downLoadApk and checks for an update. */
        public void register() {
            registered = this;
            UpdateManagerListener l = updateListener;
            if (l == null) return;
            String version = System.getProperty("pgyer.version"), url = System.getProperty("pgyer.url");
            try {
                if (version == null || url == null || Integer.parseInt(version.trim()) <= AppUtils.getAppVersionCode()) {
                    MAIN.post(l::onNoUpdateAvailable);
                    return;
                }
                AppBean bean = new AppBean(version.trim(), System.getProperty("pgyer.versionName", version.trim()),
                        System.getProperty("pgyer.note", ""), url);
                MAIN.post(() -> l.onUpdateAvailable(bean));
            } catch (NumberFormatException e) {
                MAIN.post(() -> l.checkUpdateFailed(e));
            }
        }
    }

    /** Fetches the file in the background and reports progress (percent), the file or the failure. */
    public static void downLoadApk(String url) {
        Builder b = registered;
        DownloadFileListener l = b == null ? null : b.downloadListener;
        File dir = new File(Utils.getApp().getCacheDir(), "pgyer");
        String name = Uri.parse(url).getLastPathSegment();
        File file = new File(dir, name == null ? "update.apk" : name);
        new Thread(() -> {
            File[] old = dir.listFiles();
            if (b != null && b.deleteHistoryApk && old != null) {
                for (File f : old) f.delete();
            }
            dir.mkdirs();
            HttpURLConnection c = null;
            try {
                c = (HttpURLConnection) new URL(url).openConnection();
                int total = c.getContentLength(), last = -1;
                long done = 0;
                try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        done += n;
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        if (l != null && percent != last) MAIN.post(() -> l.onProgressUpdate(percent));
                        last = percent;
                    }
                }
                if (l != null) MAIN.post(() -> l.downloadSuccessful(file));
            } catch (IOException | ClassCastException e) { // ClassCastException: not an http(s) address
                Log.e("pgyer", "download failed: " + url, e);
                file.delete();
                if (l != null) MAIN.post(l::downloadFailed);
            } finally {
                if (c != null) c.disconnect();
            }
        }).start();
    }

    /** Hands the file to the system's package installer. */
    public static void installApk(File file) {
        Utils.getApp().startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
