/*
 * Flips the user's autoPay flag locally first, so 1 becomes 0 and any other value becomes 1, then
 * sends the new value to the server with the activity as callback.
 */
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
		activity.user.autoPay = activity.user.autoPay == 1 ? 0 : 1;
		ConnectionManager.getInstance().requestAutoPay(activity.user.userId, activity.user.autoPay, true, activity);
	}
}
