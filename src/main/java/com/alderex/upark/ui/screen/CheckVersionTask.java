/*
 * Runnable for a worker thread that asks Alipay's PayTask whether an Alipay account exists on the
 * device; the answer is not used.
 */
package com.alderex.upark.ui.screen;

import com.alipay.sdk.app.PayTask;

/**
 * 查询终端设备是否存在支付宝认证账户
 */
public class CheckVersionTask implements Runnable {
	private final RecMethodActivity activity;

	public CheckVersionTask(RecMethodActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		new PayTask(activity).checkAccountIfExist();
	}
}
