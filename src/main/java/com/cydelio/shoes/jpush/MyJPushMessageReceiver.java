/*
 * Receives JPush callbacks and turns custom (pass-through) messages into a system notification;
 * tapping it opens a screen chosen from the JSON in the message's extra field. The other callbacks
 * only log and delegate to the SDK. Each callback stores its Context in mContext, which
 * pushNotification reads, so onMessage sets it before building the notification. Notifications
 * that arrive through the SDK's own path are built by the parent class in getNotification.
 */
package com.cydelio.shoes.jpush;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.cydelio.shoes.R;
import com.cydelio.shoes.activity.MainActivity;
import com.cydelio.shoes.activity.SPOrderListActivity;
import com.cydelio.shoes.activity.SPProductDetailActivity_;
import com.cydelio.shoes.activity.mine.GetCouponActivity2;
import com.cydelio.shoes.activity.mine.MineCouponActivity;
import com.google.gson.Gson;

/**
 *
 * 极光推送广播,自定义消息自定义展现给,也可使用sdk默认自带
 *
 */
public class MyJPushMessageReceiver extends JPushMessageReceiver {
	private static final String TAG = "MyJPushMessageReceiver";

	/**
	 * Holds the last Context handed in by any callback; pushNotification takes no Context
	 * parameter and relies on this being set first.
	 */
	private Context mContext;

	@Override
	public void onNotifyMessageArrived(Context context, NotificationMessage message) {
		super.onNotifyMessageArrived(context, message);
		mContext = context;
		Log.i(TAG, "onNotifyMessageArrived-=:"+message.toString());
	}

	@Override
	public void onMessage(Context context, CustomMessage message) {
		super.onMessage(context, message);
		Log.i(TAG, "onMessage-=:" + message.toString());
		mContext = context;

		String extra = message.extra;
		Gson gson = new Gson();
		// A null extra makes Gson's fromJson return null, and then no notification is shown.
		PushBean pushBean = gson.fromJson(extra, PushBean.class);
		if (pushBean != null) {
			String skiptype = pushBean.getSkiptype();
			String skipobject = pushBean.getSkipobject();
			Intent intent;
			// An empty or missing skiptype shows nothing. Any value other than 1, 3, 4 or 5 (for
			// example "2") falls to default and opens MainActivity.
			if (!TextUtils.isEmpty(skiptype)) {
				switch (skiptype) {
					case "1"://跳转商品详情
						intent = new Intent(mContext, SPProductDetailActivity_.class);
						// skipobject is parsed as a base-10 Integer and passed as goodsID; for
						// skipobject "1024" the detail screen receives the Integer 1024.
						intent.putExtra("goodsID", Integer.valueOf(skipobject));
						pushNotification(message, intent);
						break;
					case "3":
						//跳转优惠券页面
						pushNotification(message, new Intent(mContext, GetCouponActivity2.class).putExtra("ShopOrder", new java.util.ArrayList<>()));
						break;
					case "4"://跳转到我的优惠券
						pushNotification(message, new Intent(mContext, MineCouponActivity.class));
						break;
					case "5":
						intent = new Intent(mContext, SPOrderListActivity.class);
						intent.putExtra("orderState", "waitReceive");
						pushNotification(message, intent);
						break;
					default:
						pushNotification(message, new Intent(mContext,MainActivity.class));
						break;
				}
			}
		}
	}

	/**
	 * 发送系统通知
	 * @param message
	 */
	@SuppressLint("NewApi")
	private void pushNotification(CustomMessage message, Intent intent) {
		// Request code 0 with FLAG_UPDATE_CURRENT means an existing PendingIntent for the same
		// activity is reused, with its extras overwritten by this intent's.
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

		// The vibration array alternates wait and vibrate durations in milliseconds, starting with
		// a 100 ms wait. setDefaults enables only the default lights, and the badge number is
		// fixed at 3 whatever the message count.
		Notification notification = new Notification.Builder(mContext)
				.setContentTitle(message.title)
				.setContentText(message.message)
				.setWhen(System.currentTimeMillis())
				.setSmallIcon(R.drawable.logo)
				.setContentIntent(pendingIntent)
				.setVibrate(new long[]{100L, 200L, 300L, 400L, 500L, 400L, 300L, 200L, 400L})
				.setNumber(3)
				.setDefaults(Notification.DEFAULT_LIGHTS)
				.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.logo))
				.build();
		// The notification id is fixed at 1, so each new custom message replaces the one still
		// shown instead of adding another.
		notificationManager.notify(1, notification);

	}

	@Override
	public void onNotifyMessageOpened(Context context, NotificationMessage message) {
		super.onNotifyMessageOpened(context, message);
		mContext = context;
		Log.i(TAG, "onNotifyMessageOpened-=:"+message.toString());
	}

	@Override
	public void onTagOperatorResult(Context context, JPushMessage message) {
		super.onTagOperatorResult(context, message);
		mContext = context;
		Log.i(TAG, "onTagOperatorResult-=:"+message.toString());
	}

	@Override
	public void onAliasOperatorResult(Context context, JPushMessage message) {
		super.onAliasOperatorResult(context, message);
		mContext = context;
		Log.i(TAG, "onAliasOperatorResult-=:"+message.toString());
	}

	@Override
	public void onCheckTagOperatorResult(Context context, JPushMessage message) {
		super.onCheckTagOperatorResult(context, message);
		mContext = context;
		Log.i(TAG, "onCheckTagOperatorResult-=:"+message.toString());
	}

	@Override
	public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
		super.onMobileNumberOperatorResult(context, message);
		mContext = context;
		Log.i(TAG, "onMobileNumberOperatorResult-=:"+message.toString());
	}

	@Override
	public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
		super.onNotifyMessageDismiss(context, message);
		mContext = context;
		Log.i(TAG, "onNotifyMessageDismiss-=:"+message.toString());
	}

	@Override
	public void onRegister(Context context, String registrationId) {
		super.onRegister(context, registrationId);
		mContext = context;
		Log.i(TAG, "onRegister-=:"+registrationId);
	}

	@Override
	public void onCommandResult(Context context, CmdMessage cmdMessage) {
		super.onCommandResult(context, cmdMessage);
		mContext = context;
		Log.i(TAG, "onCommandResult-=:"+cmdMessage.toString());
	}

	@Override
	public void onConnected(Context context, boolean connected) {
		super.onConnected(context, connected);

		mContext = context;
		Log.i(TAG, "onConnected-=:"+connected);
	}

	/**
	 * Only logs and records the Context; the Notification returned is the one the parent builds.
	 */
	@Override
	public Notification getNotification(Context context, NotificationMessage message) {
		Log.i(TAG, "getNotification-=:" + message.toString());
		mContext = context;
		return super.getNotification(context, message);
	}
	
	

}
