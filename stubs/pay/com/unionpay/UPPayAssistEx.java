// Stand-in for UnionPay's payment helper: starts the given payment activity for a result with the trade number and mode.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public final class UPPayAssistEx {
	/** Request code of the payment screen. */
	public static final int REQUEST_PAY = 10;

	private UPPayAssistEx() {
	}

	/** spId and sysProvider may be null; tn is the trade number, mode "00" (live) or "01" (test). Extras: "tn", "mode". */
	public static void startPayByJAR(Activity activity, Class<? extends Activity> payActivity, String spId, String sysProvider, String tn, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_PAY);
	}
}
