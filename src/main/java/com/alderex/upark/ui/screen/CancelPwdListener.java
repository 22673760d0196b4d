/*
 * Only dismisses the booking screen's password popup; nothing is booked or sent.
 */
package com.alderex.upark.ui.screen;

import android.view.View;

/*
 * 预订车位的密码框取消
 */
class CancelPwdListener implements View.OnClickListener {
	private final BookingSpaceActivity host;

	CancelPwdListener(BookingSpaceActivity host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.popupWindow.dismiss();
	}
}
