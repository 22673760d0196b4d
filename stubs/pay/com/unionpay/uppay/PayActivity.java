// Stand-in for UnionPay's payment screen: closes at once with "cancel" in the result extra "pay_result", unless a test set the next answer.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
	/** The result extra; values "success", "fail" or "cancel". */
	public static final String EXTRA_PAY_RESULT = "pay_result";
	private static String nextResult;

	/** Test hook: the answer of the next payment only ("success", "fail" or "cancel"). */
	public static synchronized void setNextResult(String result) {
		nextResult = result;
	}

	private static synchronized String takeNextResult() {
		String r = nextResult;
		nextResult = null;
		return r;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String r = takeNextResult();
		setResult(RESULT_OK, new Intent().putExtra(EXTRA_PAY_RESULT, r != null ? r : "cancel"));
		finish();
	}
}
