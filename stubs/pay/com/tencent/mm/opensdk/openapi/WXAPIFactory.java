// Stand-in for the WeChat Open SDK's factory: a payment opens the app's wxapi.WXPayEntryActivity with the answer, "cancelled" (-2) unless a test set the next one.
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class WXAPIFactory {
	/** API level reported as installed: high enough for payments. */
	public static final int SUPPORTED_API = 0x21020001;
	/** Extras of the intent that carries the answer to the entry activity. */
	public static final String EXTRA_TYPE = "wx_type", EXTRA_ERR_CODE = "wx_errCode";
	private static Integer nextErrCode;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api(context);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api(context);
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

	private static final class Api implements IWXAPI {
		private final Context context;

		Api(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public int getWXAppSupportAPI() {
			return SUPPORTED_API;
		}

		/** Answers by starting <package>.wxapi.WXPayEntryActivity, whose handleIntent then delivers the answer. */
		@Override
		public boolean sendReq(BaseReq request) {
			Intent answer = new Intent();
			answer.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
			answer.putExtra(EXTRA_TYPE, BaseResp.TYPE_PAY);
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

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
				return false;
			}
			handler.onResp(new BaseResp(intent.getIntExtra(EXTRA_TYPE, 0), intent.getIntExtra(EXTRA_ERR_CODE, -1)));
			return true;
		}
	}
}
