/*
 * Lets the user pick entry and exit times for the park held in the session, checks the pair, asks
 * for a password in a popup and sends the booking request. Both time fields and the booking button
 * share clickListener. validateAndBook turns 今天-prefixed picker text into full timestamps and
 * rejects equal, reversed or sub-hour ranges; only then does it open the password popup, whose
 * confirm listener receives the converted times. bookNow repeats the same checks and sends the
 * request with the popup's password. onNetworkAction handles the fee and booking replies, showing
 * the fee or a status message.
 */
package com.alderex.upark.ui.screen;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.commu.parse.Response;
import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;
import com.alderex.upark.client.ScreenInfo;
import com.alderex.upark.element.ParkElement;
import com.alderex.upark.network.CommuConst;
import com.alderex.upark.network.ConnectionManager;
import com.alderex.upark.records.UserLoginRecords;
import com.alderex.upark.response.ParkFeeResponse;
import com.alderex.upark.response.UserStatusResponse;
import com.alderex.upark.ui.view.TimePickerDialog;
import com.alderex.upark.util.DateUtil;
import com.alderex.upark.util.Session;
import com.alderex.upark.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BookingSpaceActivity extends NavigationActivity {
	/**
	 * Read from the session key parkEl in onCreate; its pName labels the screen and its pId goes
	 * into the booking request.
	 */
	ParkElement parkInfo;
	UserLoginRecords loginRecords;

	EditText inTimeEdit;
	EditText outTimeEdit;
	private TextView parkNameView;
	private Button bookingButton;

	PopupWindow popupWindow;
	private View popupView;
	EditText pwdEdit;
	private TextView sureText;
	private TextView cancelText;

	private View feeLayout;
	/**
	 * Set only from a successful fee reply, formatted by StringUtil.formatMoney, and shown with
	 * the 元 suffix.
	 */
	String fee;
	private TextView feeText;

	private Calendar calendar = Calendar.getInstance();

	private String inTime;
	private String outTime;
	/**
	 * Set to the current time in onCreate and handed to each time picker as its initial value.
	 */
	private Date selectedDate;

	private View.OnClickListener clickListener = new BookingClickListener(this);

	/**
	 * Both fields are required. A value starting with 今天 must also contain 进场 (or 出场 for the exit
	 * field), because the text between the prefix and that marker is taken as the clock time. For
	 * example, 今天14:30进场 becomes the today string, a space, 14:30 and :00. Other values are used
	 * as typed and must already match yyyy-MM-dd HH:mm:ss for compareTimes to parse them.
	 */
	void validateAndBook(View v) {
		inTime=inTimeEdit.getText().toString();
		outTime=outTimeEdit.getText().toString();
		if(StringUtil.isNull(inTime)) {
			showToast("请选择进场时间");
		} else if(StringUtil.isNull(outTime)) {
			showToast("请选择出场时间");
		} else {
			String today=DateUtil.toDateStr(new Date());
			if(inTime.substring(0, 2).equals("今天")) {
				inTime=today+" "+inTime.substring(2,inTime.indexOf("进场"))+":00";
			}
			if(outTime.substring(0, 2).equals("今天")) {
				outTime=today+" "+outTime.substring(2,outTime.indexOf("出场"))+":00";
			}
			// Each failed check hides the fee panel, so a fee from an earlier valid range is not
			// left on screen.
			if(compareTimes(inTime, outTime)==0){
				showToast("进场时间和出场时间不能为同一时间");
				feeLayout.setVisibility(View.GONE);
			}else if(compareTimes(inTime, outTime)==-1){
				showToast("出场时间不能小于进场时间");
				feeLayout.setVisibility(View.GONE);
			}else if(!isDurationAtLeastOneHour(inTime, outTime)){
				showToast("预订车位时长必须大于一小时");
				feeLayout.setVisibility(View.GONE);
			}else{
				// The password popup opens only after every check has passed.
				showPasswordPopup(v,inTime,outTime);
			}
		}
	}

	/**
	 * Each call inflates a fresh popup view and replaces popupWindow, pwdEdit and the two action
	 * views, so references to an earlier popup go stale. The popup fills the screen and is
	 * focusable, which lets the password field take keyboard input.
	 */
	private void showPasswordPopup(View v, String startTime, String endTime) {
		LayoutInflater layoutInflater=(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		popupView = layoutInflater.inflate(R.layout.popup_pwd_view, null);
		popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.FILL_PARENT,
				 WindowManager.LayoutParams.FILL_PARENT, true);
		// PopupWindow needs a background drawable for the back key to dismiss it; an empty
		// BitmapDrawable supplies one without drawing anything.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		pwdEdit = (EditText) popupView.findViewById(R.id.popup_edit_pwd);
		sureText = (TextView) popupView.findViewById(R.id.popup_text_sure);
		cancelText = (TextView)popupView.findViewById(R.id.popup_text_cancel);
		// The confirm listener gets the converted start and end times, not the raw field text.
		sureText.setOnClickListener(new SurePwdListener(this, startTime, endTime));
		cancelText.setOnClickListener(new CancelPwdListener(this));
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	/**
	 * timeType is passed unchanged to the selection listener, and the dialog opens at
	 * selectedDate.
	 */
	final void showTimePicker(final int timeType) {
		final TimePickerDialog pickDialog = new TimePickerDialog(this,
				selectedDate);

		pickDialog.show();// 显示对话框
		pickDialog.setTitle("选择预约时间");

		pickDialog.setOnTimeSelectListener(new TimeSelectListener(this, timeType));

		// Layout changes are applied to the window after show(). They pin the dialog to the bottom
		// at the width from ScreenInfo.width and dim the content behind it to half.
		Window window = pickDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// 此处可以设置dialog显示的位置
		lp.gravity = Gravity.BOTTOM;
		lp.width = ScreenInfo.width;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.dimAmount = 0.5f;
		// 设置背景的模糊透明度为50%
		window.setAttributes(lp);
		// dimAmount only takes effect when FLAG_DIM_BEHIND is set on the window.
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	/**
	 * Must run after setContentView and after parkInfo is set, because it looks up views in the
	 * inflated layout and reads parkInfo.pName.
	 */
	private void initViews() {
		parkNameView = (TextView) findViewById(R.id.booking_park_name);
		parkNameView.setText(parkInfo.pName);
		inTimeEdit = (EditText) findViewById(R.id.edit_in_time);
		inTimeEdit.setOnClickListener(clickListener);
		outTimeEdit = (EditText) findViewById(R.id.edit_out_time);
		outTimeEdit.setOnClickListener(clickListener);
		bookingButton = (Button) findViewById(R.id.btn_booking);
		bookingButton.setOnClickListener(clickListener);
		feeLayout = findViewById(R.id.layout_booking_fee);
		// The fee panel stays hidden until a successful fee reply arrives.
		feeLayout.setVisibility(View.GONE);
		feeText = (TextView) findViewById(R.id.booking_fee);
	}

	/**
	 * Runs the same checks and conversions as validateAndBook, then sends the booking with the
	 * text of pwdEdit. In this class pwdEdit is assigned only by showPasswordPopup, so the popup
	 * must have been shown before this runs. onNetworkAction handles the reply under
	 * Request_Booking_Space.
	 */
	final void bookNow() {
		inTime=inTimeEdit.getText().toString();
		outTime=outTimeEdit.getText().toString();
		if(StringUtil.isNull(inTime)) {
			showToast("请选择进场时间");
		} else if(StringUtil.isNull(outTime)) {
			showToast("请选择出场时间");
		} else {
			String today=DateUtil.toDateStr(new Date());
			if(inTime.substring(0, 2).equals("今天")) {
				inTime=today+" "+inTime.substring(2,inTime.indexOf("进场"))+":00";
			}
			if(outTime.substring(0, 2).equals("今天")) {
				outTime=today+" "+outTime.substring(2,outTime.indexOf("出场"))+":00";
			}
			if(compareTimes(inTime, outTime)==0){
				showToast("进场时间和出场时间不能为同一时间");
				feeLayout.setVisibility(View.GONE);
			}else if(compareTimes(inTime, outTime)==-1){
				showToast("出场时间不能小于进场时间");
				feeLayout.setVisibility(View.GONE);
			}else if(!isDurationAtLeastOneHour(inTime, outTime)){
				showToast("预订车位时长必须大于一小时");
				feeLayout.setVisibility(View.GONE);
			}else{
				ConnectionManager.getInstance().requestBookingSpace(inTime, outTime, parkInfo.pId,
						loginRecords.getUserId(), pwdEdit.getText().toString(), true, this);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing parkEl entry leaves parkInfo null, and initViews would then fail when it reads
		// pName.
		parkInfo = (ParkElement) Session.getSession().get("parkEl");
		setContentView(R.layout.screen_booking_space);
		registerHeadComponent();
		getLeftImg().setImageResource(R.drawable.btn_left_selector2);
		totalPanel.setBackgroundResource(R.color.color_blue);
		setHeadTitle("预订车位");
		getRightImg().setVisibility(View.GONE);
		// The login record is loaded here so its user id is ready for the booking request.
		loginRecords = UserLoginRecords.getInstance();
		loginRecords.loadRecord(this);
		selectedDate=Calendar.getInstance().getTime();
		initViews();
	}

	@Override
	protected void onNetworkAction(int cmd, Response responseData) {
		// Any of the codes 1101 to 1106 counts as a failure. A failed fee lookup also makes the
		// booking button unclickable with the disabled background, and this class never makes it
		// clickable again. A non-success status without those codes changes nothing.
		if (cmd == CommuConst.Request_Booking_Fee) {
			ParkFeeResponse result = (ParkFeeResponse) responseData;
			if (result.err.equals("1101") || result.err.equals("1102")
					|| result.err.equals("1103") || result.err.equals("1104")
					|| result.err.equals("1105") || result.err.equals("1106")) {
				showToast("获取费用失败");
				bookingButton.setClickable(false);
				bookingButton.setBackgroundResource(R.drawable.verify_btn_imged);
			} else {
				if (result.status.equals("success")) {
					feeLayout.setVisibility(View.VISIBLE);
					fee = StringUtil.formatMoney(result.feeEl.fee);
					feeText.setText(fee + "元");
				}
			}
		} else if (cmd == CommuConst.Request_Booking_Space) {
			// Uses the same error-code set as the fee reply. On success the screen leaves through
			// onBackAction; each other known status only shows a message, and an unknown status is
			// ignored.
			UserStatusResponse result = (UserStatusResponse) responseData;
			if (result.err.equals("1101") || result.err.equals("1102")
					|| result.err.equals("1103") || result.err.equals("1104")
					|| result.err.equals("1105") || result.err.equals("1106")) {
				showToast("缴费失败");
			} else {
				if (result.status.equals("success")) {
					showToast("缴费成功");
					onBackAction();
				} else if (result.status.equals("nospace")) {
					showToast("剩余车位不足");
				} else if(result.status.equals("wrongsecret")){
					showToast("密码错误");
				} else if(result.status.equals("notenough")){
					showToast("余额不足");
				} else if(result.status.equals("alreadyscheduled")){
					showToast("重复预定");
				}
			}
		}
	}
	
	/**
	 * Both strings are parsed as yyyy-MM-dd HH:mm:ss, and integer division drops partial hours.
	 * For example, 14:00 to 15:30 gives 5400000 ms, then 5400 s, then 1 hour, and passes, while
	 * 14:00 to 14:59 gives 0 and fails. A parse failure is only printed, and the unparsed side
	 * keeps the current time from new Date().
	 */
	public boolean isDurationAtLeastOneHour(String inTime, String outTime) {  
	       SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	       Date inDate=new Date(); Date outDate=new Date();
		try {
			inDate = simpleDateFormat.parse(inTime);
			outDate=simpleDateFormat.parse(outTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	    long between=(outDate.getTime()-inDate.getTime())/1000/3600;//除以1000是为了转换成秒
	    if(between>=1){
	    	return true;
	    }else{
	    	return false;  
	    }
	}
	
	//判断起始时间和截止时间
	public int compareTimes(String inTime,String outTime) {
		// Returns 0 when the times are equal, -1 when outTime is earlier and 1 when it is later,
		// by the sign of the millisecond difference. As in isDurationAtLeastOneHour, a string that
		// fails to parse falls back to the current time.
		SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date inDate=new Date(); Date outDate=new Date();
		try {
			inDate = simpleDateFormat.parse(inTime);
			outDate=simpleDateFormat.parse(outTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long between=outDate.getTime()-inDate.getTime();
		if(between==0){
			return 0;
		}else if(between<0){
			return -1;
		}else{
			return 1;
	  }
	}
}
