// Stand-in for Tencent XG push's XGPushManager: tags are kept in the app's preferences ("xg") and reported back by a FEEDBACK broadcast.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class XGPushManager {
    public static synchronized void setTag(Context context, String tag) {
        SharedPreferences sp = context.getSharedPreferences("xg", Context.MODE_PRIVATE);
        Set<String> tags = new HashSet<>(sp.getStringSet("tags", new HashSet<>()));
        tags.add(tag);
        sp.edit().putStringSet("tags", tags).apply();
        context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(context.getPackageName())
                .putExtra("type", "set_tag").putExtra("tag", tag).putExtra("error_code", 0));
    }
}
