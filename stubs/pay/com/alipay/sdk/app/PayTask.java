// Stand-in for Alipay's payment call: no wallet here, so pay() answers "cancelled" (resultStatus 6001) unless a test set the next answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	/** The answer when the user leaves the wallet without paying. */
	public static final String CANCELLED = "resultStatus={6001};memo={用户中途取消};result={}";
	private static String nextResult;

	public PayTask(Activity activity) {
	}

	/** Test hook: the answer of the next pay() only, e.g. "resultStatus={9000};memo={};result={...}". */
	public static synchronized void setNextResult(String result) {
		nextResult = result;
	}

	private static synchronized String takeNextResult() {
		String r = nextResult;
		nextResult = null;
		return r;
	}

	/** Called off the main thread by the app; returns resultStatus={..};memo={..};result={..}. */
	public String pay(String orderInfo) {
		String r = takeNextResult();
		return r != null ? r : CANCELLED;
	}

	/** No Alipay account on this device. */
	public boolean checkAccountIfExist() {
		return false;
	}
}
