/*
 * Forwards the submit click to AddRentActivity.submitRent and keeps no state of its own.
 */
package com.alderex.upark.ui.screen;

import android.view.View;

/** 新增出租车位：提交 */
class ConfirmSubmitListener implements View.OnClickListener {
	private final AddRentActivity host;

	ConfirmSubmitListener(AddRentActivity host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.submitRent();
	}
}
