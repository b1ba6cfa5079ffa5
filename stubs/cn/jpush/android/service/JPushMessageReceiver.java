// Stand-in for JPush's JPushMessageReceiver: onReceive turns a broadcast's extras into one callback, so a push can be sent to the app by broadcast.
// Action as the manifest registers it: cn.jpush.android.intent.RECEIVE_MESSAGE, category the app's package.
// Extra "type" picks the callback: message (the default), notification_arrived, notification_opened, notification_dismissed,
// register, connected, command, tag, check_tag, alias, mobile_number. Other extras:
// - message and notification_*: "msg_id", "title", "message", "extra" (JSON text), "notification_id" (int);
// - connected: "connected" (boolean, default true); register passes the install's registration id;
// - command: "cmd" (int), "error_code" (int), "msg";
// - tag, check_tag, alias, mobile_number: "sequence" (int), "error_code" (int), "alias", "tags", "mobile_number".
package cn.jpush.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        switch (type == null ? "message" : type) {
            case "message":
                CustomMessage m = new CustomMessage();
                m.messageId = intent.getStringExtra("msg_id");
                m.title = intent.getStringExtra("title");
                m.message = intent.getStringExtra("message");
                m.extra = intent.getStringExtra("extra");
                onMessage(context, m);
                break;
            case "notification_arrived":
                NotificationMessage n = notification(intent);
                Notification shown = getNotification(context, n);
                if (shown != null) {
                    ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(n.notificationId, shown);
                }
                onNotifyMessageArrived(context, n);
                break;
            case "notification_opened":
                onNotifyMessageOpened(context, notification(intent));
                break;
            case "notification_dismissed":
                onNotifyMessageDismiss(context, notification(intent));
                break;
            case "register":
                onRegister(context, JPushInterface.getRegistrationID(context));
                break;
            case "connected":
                onConnected(context, intent.getBooleanExtra("connected", true));
                break;
            case "command":
                CmdMessage c = new CmdMessage();
                c.cmd = intent.getIntExtra("cmd", 0);
                c.errorCode = intent.getIntExtra("error_code", 0);
                c.msg = intent.getStringExtra("msg");
                onCommandResult(context, c);
                break;
            case "tag":
                onTagOperatorResult(context, operation(intent));
                break;
            case "check_tag":
                onCheckTagOperatorResult(context, operation(intent));
                break;
            case "alias":
                onAliasOperatorResult(context, operation(intent));
                break;
            case "mobile_number":
                onMobileNumberOperatorResult(context, operation(intent));
                break;
            default:
                Log.w("JPushMessageReceiver", "unknown push type " + type);
        }
    }

    private static NotificationMessage notification(Intent intent) {
        NotificationMessage n = new NotificationMessage();
        n.msgId = intent.getStringExtra("msg_id");
        n.notificationId = intent.getIntExtra("notification_id", 0);
        n.notificationTitle = intent.getStringExtra("title");
        n.notificationContent = intent.getStringExtra("message");
        n.notificationExtras = intent.getStringExtra("extra");
        return n;
    }

    private static JPushMessage operation(Intent intent) {
        JPushMessage j = new JPushMessage();
        j.sequence = intent.getIntExtra("sequence", 0);
        j.errorCode = intent.getIntExtra("error_code", 0);
        j.alias = intent.getStringExtra("alias");
        j.tags = intent.getStringExtra("tags");
        j.mobileNumber = intent.getStringExtra("mobile_number");
        return j;
    }

    public void onMessage(Context context, CustomMessage message) {
    }

    /** The notification to show for an arriving notification message; none by default. */
    public Notification getNotification(Context context, NotificationMessage message) {
        return null;
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean connected) {
    }

    public void onCommandResult(Context context, CmdMessage message) {
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
    }
}
