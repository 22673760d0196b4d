/*
 * Dismisses the password popup, then calls bookNow; the in and out times passed to the constructor
 * are not stored.
 */
package com.alderex.upark.ui.screen;

import android.view.View;

/*
 * 预订车位的密码框确定：关闭密码框后预订
 */
class SurePwdListener implements View.OnClickListener {
	private final BookingSpaceActivity host;

	SurePwdListener(BookingSpaceActivity host, String inTime, String outTime) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.popupWindow.dismiss();
		host.bookNow();
	}
}
