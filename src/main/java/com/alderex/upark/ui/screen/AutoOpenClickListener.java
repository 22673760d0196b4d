package com.alderex.upark.ui.screen;

import android.view.View;

import com.alderex.upark.network.ConnectionManager;

/**
 * 切换钱包自动支付：先记下新的选择，再告诉服务器（应答3040）
 */
public class AutoOpenClickListener implements View.OnClickListener {
	private final WalletSettingActivity activity;

	public AutoOpenClickListener(WalletSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.userManager.autoPay = activity.userManager.autoPay == 1 ? 0 : 1;
		ConnectionManager.getInstance().requestAutoPay(activity.userManager.userId, activity.userManager.autoPay, true, activity);
	}
}
