/*
 * Bound to the main looper so it can show toasts and finish the activity when AlipaySubmitTask
 * posts from a worker thread. Status 9000 saves the amount under money in the Session and returns
 * result 109; 8000 only reports that the result is pending, and anything else reports failure.
 */
package com.alderex.upark.ui.screen;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alderex.upark.util.Session;

/**
 * 支付宝充值结果：成功时带着金额以109返回
 */
public class RecMethodHandler extends Handler {
	private final RecMethodActivity activity;

	public RecMethodHandler(RecMethodActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		String status = new PayResult((String) msg.obj).getResultStatus();
		if ("9000".equals(status)) {
			activity.showToast("支付成功");
			Session.getSession().put("money", activity.money);
			activity.setResult(109);
			activity.finish();
		} else if ("8000".equals(status)) {
			activity.showToast("支付结果确认中");
		} else {
			activity.showToast("支付失败");
		}
	}
}
