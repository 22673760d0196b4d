// Stand-in for the WeChat-style SDK (wallet app): a payment opens the app's wxapi.WXPayEntryActivity with the answer, "cancelled" (-2) unless a test set the next one.
package wxsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import wxmodel.Response;
import wxpay.WxPayRequest;

public final class WxApi {
	/** API level reported as installed: high enough for payments. */
	public static final int SUPPORTED_API = 0x21020001;
	/** Extras of the intent that carries the answer to the entry activity. */
	public static final String EXTRA_TYPE = "wx_type", EXTRA_ERR_CODE = "wx_errCode";
	private static Integer nextErrCode;
	private final Context context;
	private String appId;

	WxApi(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	/** Test hook: the error code of the next payment answer only (0 = paid). */
	public static synchronized void setNextErrCode(int errCode) {
		nextErrCode = errCode;
	}

	private static synchronized int takeNextErrCode() {
		int code = nextErrCode != null ? nextErrCode : -2;
		nextErrCode = null;
		return code;
	}

	public boolean registerApp(String appId) {
		this.appId = appId;
		return true;
	}

	public int getSupportApi() {
		return SUPPORTED_API;
	}

	public int getSupportApiVersion() {
		return SUPPORTED_API;
	}

	/** Answers by starting <package>.wxapi.WXPayEntryActivity, whose handleIntent then delivers the Response. */
	public boolean sendRequest(WxPayRequest request) {
		Intent answer = new Intent();
		answer.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
		answer.putExtra(EXTRA_TYPE, Response.TYPE_PAY);
		answer.putExtra(EXTRA_ERR_CODE, takeNextErrCode());
		if (!(context instanceof Activity)) {
			answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(answer);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** Delivers the answer an intent carries; false if it carries none. */
	public boolean handleIntent(Intent intent, WxApiEventHandler handler) {
		if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
			return false;
		}
		handler.onResp(new Response(intent.getIntExtra(EXTRA_TYPE, 0), intent.getIntExtra(EXTRA_ERR_CODE, -1)));
		return true;
	}
}
