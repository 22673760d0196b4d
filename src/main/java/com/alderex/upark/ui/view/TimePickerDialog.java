/*
 * Stacks a date picker, a 24-hour time picker and a confirm button vertically, with both pickers
 * seeded from the given date. Pressing the button rebuilds a Date from the pickers with seconds at
 * zero, passes it to the listener if one is set, then closes the dialog. The pickers and the
 * button are public so that callers can drive them directly.
 */
package com.alderex.upark.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/*
 * 日期加时间的选择框：确定后把选中的时间交给侦听器
 */
public class TimePickerDialog extends Dialog {

	/**
	 * 选中时间的回调
	 */
	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	public final DatePicker datePicker;
	public final TimePicker timePicker;
	public final Button sureButton;
	private OnTimeSelectListener listener;

	public TimePickerDialog(Context context, Date date) {
		super(context);
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		datePicker = new DatePicker(context);
		// Calendar and DatePicker both number months from zero, so MONTH passes through unchanged.
		datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		timePicker = new TimePicker(context);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
		sureButton = new Button(context);
		sureButton.setText("确定");
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				// set() leaves MILLISECOND as it was when getInstance ran, so the result carries
				// the click moment's milliseconds.
				c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
						timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
				if (listener != null) {
					listener.onTimeSelect(c.getTime());
				}
				dismiss();
			}
		});
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(datePicker);
		layout.addView(timePicker);
		layout.addView(sureButton);
		setContentView(layout);
	}

	public void setOnTimeSelectListener(OnTimeSelectListener listener) {
		this.listener = listener;
	}
}
