// Stand-in for Baidu push's broadcast receiver: hands a broadcast to the callback it names, so a run or test can deliver pushes.
//
// The callback is named by the extra "method", else by the intent action (its last dot-separated part):
//   onBind, onUnbind, onSetTags, onDelTags, onListTags, onMessage, onNotificationArrived, onNotificationClicked.
// Arguments come from these extras (a missing one is 0, null, or an empty list):
//   int "errorCode"; String "appid", "userId", "channelId", "requestId";
//   String "message", "customContentString", "title", "description";
//   String[] "successTags", "failTags", "tags".
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String method = intent.getStringExtra("method");
		if (method == null && intent.getAction() != null) {
			method = intent.getAction().substring(intent.getAction().lastIndexOf('.') + 1);
		}
		if (method == null) {
			return;
		}
		int errorCode = intent.getIntExtra("errorCode", 0);
		String requestId = intent.getStringExtra("requestId");
		String title = intent.getStringExtra("title");
		String description = intent.getStringExtra("description");
		String custom = intent.getStringExtra("customContentString");
		switch (method) {
		case "onBind":
			onBind(context, errorCode, intent.getStringExtra("appid"), intent.getStringExtra("userId"),
					intent.getStringExtra("channelId"), requestId);
			break;
		case "onUnbind":
			onUnbind(context, errorCode, requestId);
			break;
		case "onSetTags":
			onSetTags(context, errorCode, list(intent, "successTags"), list(intent, "failTags"), requestId);
			break;
		case "onDelTags":
			onDelTags(context, errorCode, list(intent, "successTags"), list(intent, "failTags"), requestId);
			break;
		case "onListTags":
			onListTags(context, errorCode, list(intent, "tags"), requestId);
			break;
		case "onMessage":
			onMessage(context, intent.getStringExtra("message"), custom);
			break;
		case "onNotificationArrived":
			onNotificationArrived(context, title, description, custom);
			break;
		case "onNotificationClicked":
			onNotificationClicked(context, title, description, custom);
			break;
		default:
			break;
		}
	}

	private static List<String> list(Intent intent, String key) {
		String[] values = intent.getStringArrayExtra(key);
		return values == null ? Arrays.<String>asList() : Arrays.asList(values);
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationArrived(Context context, String title, String description, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description, String customContentString);
}
