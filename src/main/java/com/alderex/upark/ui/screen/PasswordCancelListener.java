/*
 * Click handler for the cancel button in the booking screen's password popup. It only dismisses
 * pwdPopup, so no booking request is sent.
 */
package com.alderex.upark.ui.screen;

import android.view.View;

/*
 * 确认预订的密码框取消
 */
class PasswordCancelListener implements View.OnClickListener {
	private final BookingFeeActivity host;

	PasswordCancelListener(BookingFeeActivity host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.pwdPopup.dismiss();
	}
}
