package com.cydelio.shoes.utils;

import android.content.Context;
import android.content.res.Resources;

public class SizeUtils {

    /**
     * The system's status bar height in px, 0 where the platform names none.
     */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int dp2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
