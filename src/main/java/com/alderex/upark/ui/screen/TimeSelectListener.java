/*
 * Formats the picked date as yyyy-MM-dd HH:mm:ss into the in field for type 0 or the out field for
 * any other type, then reads both fields back and asks for the fee only when both are filled, so
 * picking the first time sends nothing.
 */
package com.alderex.upark.ui.screen;

import com.alderex.upark.network.ConnectionManager;
import com.alderex.upark.ui.view.TimePickerDialog;
import com.alderex.upark.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * 选中进场(0)或出场(1)时间：填入对应的框，两个都有了就向服务器询价
 */
class TimeSelectListener implements TimePickerDialog.OnTimeSelectListener {
	private final BookingSpaceActivity host;
	private final int timeType;

	TimeSelectListener(BookingSpaceActivity host, int timeType) {
		this.host = host;
		this.timeType = timeType;
	}

	@Override
	public void onTimeSelect(Date date) {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
		(timeType == 0 ? host.inTimeEdit : host.outTimeEdit).setText(time);
		String in = host.inTimeEdit.getText().toString();
		String out = host.outTimeEdit.getText().toString();
		if (!StringUtil.isNull(in) && !StringUtil.isNull(out)) {
			ConnectionManager.getInstance().requestBookingFee(host.parkInfo.pId, in, out, true, host);
		}
	}
}
