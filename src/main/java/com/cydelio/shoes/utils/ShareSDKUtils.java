/*
 * Wraps ShareSDK for sign-in and sharing with three platforms. Login hands the listener to the
 * named platform and calls showUser on it. showShare fills one set of share parameters, shows a
 * list picker of the three labels and shares on the one picked, reporting results through the
 * caller's listener. The two arrays below are matched by index, so the row the user taps selects
 * the platform at the same position.
 */
package com.cydelio.shoes.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Third-party sign-in and sharing through ShareSDK.
 */
public class ShareSDKUtils {
    /**
     * The order here must match PLATFORM_LABELS entry for entry; tapping the second label, for
     * example, shares on QQ.
     */
    private static final String[] PLATFORMS = {Wechat.NAME, QQ.NAME, SinaWeibo.NAME};
    private static final String[] PLATFORM_LABELS = {"微信", "QQ", "新浪微博"};

    /**
     * Signs in with the platform; the account arrives in listener.onComplete (see Platform.getDb).
     */
    public static void Login(String platformName, PlatformActionListener listener) {
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(listener);
        platform.showUser(null);
    }

    /**
     * Lets the user pick a platform and shares the link there. Closing the picker reports
     * onCancel with a null platform.
     */
    public static void showShare(String image, String title, String text, String url, Context context,
                                 final PlatformActionListener listener) {
        // The parameters are built once, before the picker opens, and captured as final so the
        // click handler shares the same values on whichever platform is picked.
        final Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setText(text);
        params.setImageUrl(image);
        params.setUrl(url);
        new AlertDialog.Builder(context)
                .setTitle("分享到")
                .setItems(PLATFORM_LABELS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the tapped row in PLATFORM_LABELS, from 0 to 2.
                        Platform platform = ShareSDK.getPlatform(PLATFORMS[which]);
                        platform.setPlatformActionListener(listener);
                        platform.share(params);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Only a back press or a tap outside cancels; picking an item dismisses
                        // the picker without calling this.
                        listener.onCancel(null, Platform.ACTION_SHARE);
                    }
                })
                .show();
    }
}
