/*
 * Handles callbacks from the Tencent XG push SDK. Only text messages are acted on: their content
 * is logged and handed as a command string to the shared AppManager. Registration, tag,
 * notification and unregister results are received and ignored.
 */
package com.cydelio.shoes.manager;

import android.content.Context;
import android.util.Log;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class XGMessageReceiver extends XGPushBaseReceiver {
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
	}

	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult result) {
	}

	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult result) {
	}

	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult result) {
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		Log.d("", "push:"+message.getContent());
		// The raw message content goes to appCmd unparsed, so any format rules for push commands
		// belong to that method.
		AppManager.getInstance().appCmd(message.getContent());
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
	}
}
