/*
 * Receives the push service's callbacks for bind, unbind, tag set, delete and list, pass-through
 * messages, and notification arrival and click. Each callback builds a one-line description of its
 * arguments, writes it to logcat and passes it to appendLog. appendLog prefixes the line with the
 * current time and adds it to the static LogBuffer.content string, which all callbacks share. For
 * messages and notifications, custom content that is not empty is parsed as JSON and checked for
 * "mykey". A parse failure only prints the stack trace, and the line is still added. Nothing here
 * trims the buffer, so it grows with every callback.
 */
package com.alderex.upark.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.alderex.upark.util.LogBuffer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushMessageReceiver extends PushMessageReceiver {
    /**
     * Simple class name, "MyPushMessageReceiver", used as the logcat tag for every Log.d call in
     * this class.
     */
    public static final String TAG = MyPushMessageReceiver.class.getSimpleName();

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        // Each callback only reports what it received. errorCode and requestId are copied into the
        // text unchanged, and no branch depends on success or failure.
        String responseString = "onUnbind errorCode=" + errorCode
                + " requestId = " + requestId;
        Log.d(TAG, responseString);

        appendLog(context, responseString);
    }

    @Override
    public void onSetTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
        // The lists are joined through string concatenation, so a list prints in its toString
        // form, such as [a, b], and a null list prints as null.
        String responseString = "onSetTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Log.d(TAG, responseString);

        appendLog(context, responseString);
    }

    @Override
    public void onDelTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onDelTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Log.d(TAG, responseString);
        appendLog(context, responseString);
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
                           String requestId) {
        // Unlike the other tag callbacks, this one leaves requestId out of its line.
        String responseString = "onListTags errorCode=" + errorCode + " tags="
                + tags;
        Log.d(TAG, responseString);
        appendLog(context, responseString);
    }

    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        Log.d(TAG, responseString);

        appendLog(context, responseString);
    }

    /**
     * Adds one time-stamped line to the shared LogBuffer.content and does not read the context
     * argument. It reads the whole string, extends it and writes it back, so each call copies all
     * earlier entries.
     */
    private void appendLog(Context context, String text) {
        Log.d(TAG, "updateContent");
        String logText = "" + LogBuffer.content;

        // A newline is added only when the buffer already holds text. The first entry starts at
        // the beginning, and each later entry starts on its own line.
        if (!logText.equals("")) {
            logText += "\n";
        }

        // The HH-mm-ss pattern gives a 24-hour time with hyphens and no date. A call at 14:05:09
        // appends "14-05-09: onBind errorCode=0 ...".
        SimpleDateFormat sdf = new SimpleDateFormat("HH-mm-ss");
        logText += sdf.format(new Date()) + ": ";
        logText += text;

        LogBuffer.content = logText;
    }

    @Override
    public void onMessage(Context context, String message, String customContentString) {
        String messageString = "透传消息 message=\"" + message
                + "\" customContentString=" + customContentString;
        Log.d(TAG, messageString);

        // Empty or null custom content skips the parsing entirely. In both cases the message line
        // is still appended below.
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson = null;
            try {
                customJson = new JSONObject(customContentString);
                if (!customJson.isNull("mykey")) {
                    customJson.getString("mykey");
                }
            } catch (JSONException e) {
                // A malformed JSON string ends up here. The exception is printed, not rethrown, so
                // the callback still reaches appendLog.
                e.printStackTrace();
            }

        }
        appendLog(context, messageString);
    }

    @Override
    public void onNotificationClicked(Context context, String title, String description,
                                      String customContentString) {
        String notifyString = "通知点击 title=\"" + title + "\" description=\""
                + description + "\" customContent=" + customContentString;
        Log.d(TAG, notifyString);

        // 自定义内容的json串
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson = null;
            try {
                customJson = new JSONObject(customContentString);
                if (!customJson.isNull("mykey")) {
                    customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // This uses the same JSON handling as onMessage. The notification line is stored even when
        // the parse fails.
        appendLog(context, notifyString);
    }

    @Override
    public void onNotificationArrived(Context context, String title, String description,
                                      String customContentString) {
        String notifyString = "onNotificationArrived  title=\"" + title
                + "\" description=\"" + description + "\" customContent="
                + customContentString;
        Log.d(TAG, notifyString);

        // 自定义内容的json串
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson = null;
            try {
                customJson = new JSONObject(customContentString);
                if (!customJson.isNull("mykey")) {
                    customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The arrival line also goes into the shared buffer, so the buffer records arrivals and
        // clicks in the order the service reports them.
        appendLog(context, notifyString);
    }
}
