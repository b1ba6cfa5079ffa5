// Stand-in for ShareSDK's Platform: sign-in (showUser) and share complete on the main thread without a network; the account is made from the platform's name.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String name;
    private final PlatformDb db;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
        this.db = new PlatformDb(name);
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Signs in and reports the account's profile. */
    public void showUser(String account) {
        // The account argument is ignored: the profile is always made from this platform's name,
        // where ShareSDK fetches the named account's profile, or the authorized user's for null,
        // from the platform.
        HashMap<String, Object> user = new HashMap<>();
        user.put("id", db.getUserId());
        user.put("nickname", db.getUserName());
        user.put("icon", db.getUserIcon());
        MAIN.post(() -> {
            if (listener != null) listener.onComplete(this, ACTION_USER_INFOR, user);
        });
    }

    /** Completes when there is something to share, fails otherwise. */
    public void share(ShareParams params) {
        boolean empty = TextUtils.isEmpty(params.title) && TextUtils.isEmpty(params.text)
                && TextUtils.isEmpty(params.imageUrl) && TextUtils.isEmpty(params.url);
        MAIN.post(() -> {
            if (listener == null) return;
            if (empty) listener.onError(this, ACTION_SHARE, new IllegalArgumentException("nothing to share"));
            else listener.onComplete(this, ACTION_SHARE, new HashMap<>());
        });
    }

    public static class ShareParams {
        String title, text, imageUrl, url;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
