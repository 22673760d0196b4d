/*
 * Routes booking screen clicks by id: the in and out time fields open the picker with type 0 or 1,
 * and any other view goes to validateAndBook.
 */
package com.alderex.upark.ui.screen;

import android.view.View;

import com.alderex.upark.R;

/*
 * 预订车位：进出场时间打开时间选择，预订按钮先校验时间
 */
class BookingClickListener implements View.OnClickListener {
	private final BookingSpaceActivity host;

	BookingClickListener(BookingSpaceActivity host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_in_time:
			host.showTimePicker(0);
			break;
		case R.id.edit_out_time:
			host.showTimePicker(1);
			break;
		default:
			host.validateAndBook(v);
			break;
		}
	}
}
