// Stand-in for MobTech's MobSDK: init, the privacy policy text and the user's grant, answered locally on the main thread.
package com.mob;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class MobSDK {
    private static final String TAG = "MobSDK";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final String POLICY = "<p>MobTech 隐私政策</p><p>为提供短信验证、第三方登录和分享服务，本 SDK 会处理您的手机号码和第三方平台的公开账号信息，仅用于实现上述功能，不会用于其他目的。</p>";

    public static void init(Context context, String appKey, String appSecret) {
        Log.i(TAG, "init " + context.getPackageName() + " key " + appKey);
    }

    /** The policy comes as text (HTML), whatever the type asked. */
    public static void getPrivacyPolicyAsync(int type, PrivacyPolicy.OnPolicyListener listener) {
        MAIN.post(() -> listener.onComplete(new PrivacyPolicy(POLICY)));
    }

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        Log.i(TAG, "privacy policy granted: " + granted);
        MAIN.post(() -> callback.onComplete(null));
    }
}
