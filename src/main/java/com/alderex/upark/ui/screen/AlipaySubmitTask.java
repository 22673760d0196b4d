/*
 * Meant for a worker thread, since PayTask.pay waits for the Alipay flow to return; the raw result
 * string goes to the activity's handler as message 808.
 */
package com.alderex.upark.ui.screen;

import com.alipay.sdk.app.PayTask;

/**
 * 在后台线程调起支付宝支付，结果交给充值页面的handler
 */
public class AlipaySubmitTask implements Runnable {
	private final RecMethodActivity activity;
	private final String payInfo;

	public AlipaySubmitTask(RecMethodActivity activity, String payInfo) {
		this.activity = activity;
		this.payInfo = payInfo;
	}

	@Override
	public void run() {
		String result = new PayTask(activity).pay(payInfo);
		activity.handler.obtainMessage(808, result).sendToTarget();
	}
}
