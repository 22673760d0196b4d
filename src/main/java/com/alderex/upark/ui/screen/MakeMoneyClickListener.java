/*
 * Opens SubmitApplyActivity for a result with request code 150, so its reply comes back to the
 * rent screen tagged 150.
 */
package com.alderex.upark.ui.screen;

import android.view.View;

/** 我要赚钱：打开提交申请，结果150交回出租页 */
class MakeMoneyClickListener implements View.OnClickListener {
	private final RentParkSpaceActivity host;

	MakeMoneyClickListener(RentParkSpaceActivity host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.startActivityForResult(SubmitApplyActivity.class, 150);
	}
}
