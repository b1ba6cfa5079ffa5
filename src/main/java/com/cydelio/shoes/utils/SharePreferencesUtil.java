/*
 * Reads and writes single booleans, strings and ints in one private preferences file, opened by
 * name on every call, so any Context of the app reaches the same values. A missing key reads as
 * false, the empty string or 0, so a stored default can't be told apart from an absent key. Writes
 * use apply(), which updates memory at once and saves to disk in the background.
 */
package com.cydelio.shoes.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values on the app's SharedPreferences file, the one PrefManager also uses.
 */
public class SharePreferencesUtil {
    /**
     * Changing this file name makes every value stored earlier unreachable.
     */
    private static final String NAME = "CYDELIO_SHARE_PREFERENCE";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return sp(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }
}
