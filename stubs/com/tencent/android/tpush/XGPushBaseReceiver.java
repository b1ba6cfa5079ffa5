// Stand-in for Tencent XG push's XGPushBaseReceiver: onReceive turns a broadcast's extras into one callback, so a push can be sent to the app by broadcast.
// Actions, as the manifest registers them:
// - com.tencent.android.xg.vip.action.PUSH_MESSAGE: a text message (onTextMessage), extras "title", "content", "custom_content";
// - com.tencent.android.xg.vip.action.FEEDBACK: a result, extra "type" picks it: register, unregister, set_tag, delete_tag,
//   clicked, showed; other extras "error_code" (int), "token", "tag", "msg_id" (long), "title", "content", "custom_content".
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.xg.vip.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.xg.vip.action.FEEDBACK";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        String custom = intent.getStringExtra("custom_content");
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(title, content, custom));
            return;
        }
        if (!ACTION_FEEDBACK.equals(intent.getAction())) return;
        int error = intent.getIntExtra("error_code", 0);
        long msgId = intent.getLongExtra("msg_id", 0);
        switch (String.valueOf(intent.getStringExtra("type"))) {
            case "register":
                onRegisterResult(context, error, new XGPushRegisterResult(intent.getStringExtra("token")));
                break;
            case "unregister":
                onUnregisterResult(context, error);
                break;
            case "set_tag":
                onSetTagResult(context, error, intent.getStringExtra("tag"));
                break;
            case "delete_tag":
                onDeleteTagResult(context, error, intent.getStringExtra("tag"));
                break;
            case "clicked":
                onNotifactionClickedResult(context, new XGPushClickedResult(msgId, title, content, custom));
                break;
            case "showed":
                onNotifactionShowedResult(context, new XGPushShowedResult(msgId, title, content, custom));
                break;
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
