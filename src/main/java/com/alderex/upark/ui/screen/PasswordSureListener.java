/*
 * Click handler for the confirm button in the booking screen's password popup. It dismisses
 * pwdPopup, then asks ConnectionManager to book the host's park for the given times, with the
 * stored user id and the typed password.
 */
package com.alderex.upark.ui.screen;

import android.view.View;

import com.alderex.upark.network.ConnectionManager;

/*
 * 确认预订的密码框确定：关闭密码框，带密码预订
 */
class PasswordSureListener implements View.OnClickListener {
	private final BookingFeeActivity host;
	private final String inTime, outTime;

	PasswordSureListener(BookingFeeActivity host, String inTime, String outTime) {
		this.host = host;
		this.inTime = inTime;
		this.outTime = outTime;
	}

	@Override
	public void onClick(View v) {
		host.pwdPopup.dismiss();
		// The times are fixed when the listener is built, but the password is read at click time.
		// A new pair of times therefore needs a new listener.
		ConnectionManager.getInstance().requestBookingSpace(inTime, outTime, host.parkInfo.pId,
				host.loginRecords.getUserId(), host.pwdEdit.getText().toString(), true, host);
	}
}
