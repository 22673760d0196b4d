/*
 * Exercises the booking, car-binding and payment screens against the server from ServerTest. The
 * base class's login takes a phone, a plate and a starting balance, as the balance checks show,
 * and returns the user id. Each screen reads its input, such as park, times, fee, tab and bind
 * mode, from Session, so tests fill Session before building an activity. Helpers drive the time
 * picker dialog and the password popup the way a user would.
 */
package com.alderex.upark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alderex.upark.element.ParkElement;
import com.alderex.upark.records.UserLoginRecords;
import com.alderex.upark.ui.screen.BindBulterActivity;
import com.alderex.upark.ui.screen.BindResultActivity;
import com.alderex.upark.ui.screen.BookingFeeActivity;
import com.alderex.upark.ui.screen.BookingSpaceActivity;
import com.alderex.upark.ui.screen.PayMethodActivity;
import com.alderex.upark.ui.screen.PayParkActivity;
import com.alderex.upark.ui.view.TimePickerDialog;
import com.alderex.upark.util.Session;
import com.alderex.upark.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


public class BookingTest extends ServerTest {

	private static PopupWindow popup() {
		// Gives the newest PopupWindow the app showed, for reaching the password and picker
		// popups.
		return shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Picks tomorrow at hour:minute in the screen's time picker for the field. */
	private static void pick(Activity a, int field, int hour, int minute) {
		click(a, field);
		// The field's click must open a TimePickerDialog, or this cast fails.
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		java.util.Calendar c = java.util.Calendar.getInstance();
		// Adding one day keeps the picked times after now, so a pick of 10:00 made at 23:00 is
		// still ahead.
		c.add(java.util.Calendar.DAY_OF_MONTH, 1);
		d.datePicker.updateDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), c.get(java.util.Calendar.DAY_OF_MONTH));
		d.timePicker.setCurrentHour(hour);
		d.timePicker.setCurrentMinute(minute);
		// The confirm button hands the Date to the screen's listener and closes the dialog.
		d.sureButton.performClick();
	}

	/** Types the password in the open password popup and confirms. */
	private static void confirm(String pwd) {
		View v = popup().getContentView();
		((EditText) v.findViewById(R.id.popup_edit_pwd)).setText(pwd);
		v.findViewById(R.id.popup_text_sure).performClick();
	}

	private static void waitToast(String text) throws Exception {
		// Only the latest toast's text is compared, so an earlier toast with the same text would
		// pass at once.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static BookingSpaceActivity bookingScreen() {
		ParkElement park = new ParkElement();
		park.pId = "P001";
		park.pName = "五一广场停车场";
		// The screen reads the park from Session under parkEl, so it must be put there before
		// building.
		Session.getSession().put("parkEl", park);
		return Robolectric.buildActivity(BookingSpaceActivity.class).setup().get();
	}

	@Test
	public void booksASpaceAtTheQuotedFee() throws Exception {
		String uid = login("13800000001", "湘A10001", 50);
		BookingSpaceActivity a = bookingScreen();
		assertEquals("五一广场停车场", text(a, R.id.booking_park_name));
		pick(a, R.id.edit_in_time, 10, 0);
		pick(a, R.id.edit_out_time, 12, 0);
		// The fee row appears only after the quote for both times comes back.
		waitFor(() -> a.findViewById(R.id.layout_booking_fee).getVisibility() == View.VISIBLE);
		// Two hours quoted at 10.00, paid from a balance of 50, leaves 40.
		assertEquals("10.00元", text(a, R.id.booking_fee));
		click(a, R.id.btn_booking);
		// 123456 is the password that succeeds in these tests, and 654321 fails.
		confirm("123456");
		waitToast("缴费成功");
		assertTrue(a.isFinishing());
		assertEquals(40, server.balance(uid), 0.001);
	}

	@Test
	public void refusesAShortStayAWrongPasswordAndAnEmptyWallet() throws Exception {
		login("13800000002", "湘A10002", 0);
		BookingSpaceActivity a = bookingScreen();
		pick(a, R.id.edit_in_time, 10, 0);
		// A 30-minute stay is refused locally, before any popup or request.
		pick(a, R.id.edit_out_time, 10, 30);
		click(a, R.id.btn_booking);
		assertEquals("预订车位时长必须大于一小时", ShadowToast.getTextOfLatestToast());
		// One hour passes the length check. The server then refuses the wrong password and, with a
		// zero balance, the payment.
		pick(a, R.id.edit_out_time, 11, 0);
		click(a, R.id.btn_booking);
		confirm("654321");
		waitToast("密码错误");
		click(a, R.id.btn_booking);
		confirm("123456");
		waitToast("余额不足");
		assertFalse(a.isFinishing());
	}

	@Test
	public void confirmsABookingFromTheStore() throws Exception {
		login("13800000003", "湘A10003", 20);
		ParkElement park = new ParkElement();
		park.pId = "P002";
		park.pName = "黄兴路步行街停车场";
		Session.getSession().put("parkEl", park);
		Session.getSession().put("inTime", "2099-01-01 08:00:00");
		Session.getSession().put("outTime", "2099-01-01 09:00:00");
		Session.getSession().put("BookingFee", "6.00");
		// This screen takes the times and fee straight from Session and shows the fee with a 元
		// suffix. 20 minus 6.00 leaves 14.
		BookingFeeActivity a = Robolectric.buildActivity(BookingFeeActivity.class).setup().get();
		assertEquals("6.00元", text(a, R.id.booking_fee));
		click(a, R.id.btn_booking);
		confirm("123456");
		waitToast("缴费成功");
		assertEquals(14, server.balance(server.userId("13800000003")), 0.001);
	}

	private static BindBulterActivity bindScreen(String ccode) {
		// Both keys are read from Session when the screen starts. pBind is 1 here and 2 in
		// rebindingKeepsTheSavedPlate, where the saved prefix is shown.
		Session.getSession().put("tab", 0);
		Session.getSession().put("pBind", 1);
		BindBulterActivity a = Robolectric.buildActivity(BindBulterActivity.class).setup().get();
		type(a, R.id.edit_ccode_write, ccode);
		type(a, R.id.edit_engine_write, "E123456");
		type(a, R.id.edit_chassis_write, "C7890");
		return a;
	}

	@Test
	public void bindsACarAndShowsIt() throws Exception {
		login("13800000004", "湘A10004", 0);
		BindBulterActivity a = bindScreen("");
		// An empty plate tail keeps the submit button disabled.
		assertFalse(a.findViewById(R.id.btn_sure_action).isEnabled());
		click(a, R.id.layout_car_type);
		((ListView) popup().getContentView().findViewById(R.id.plist_type)).performItemClick(null, 1, 1);
		assertEquals("大型汽车", text(a, R.id.text_cartype_show));
		click(a, R.id.text_bulter_show);
		((ListView) popup().getContentView().findViewById(R.id.plist_province)).performItemClick(null, 0, 0);
		((ListView) popup().getContentView().findViewById(R.id.plist_upper)).performItemClick(null, 1, 1);
		assertEquals("京|B", text(a, R.id.text_bulter_show));
		type(a, R.id.edit_ccode_write, "12345");
		// Typing the five-digit tail enables submit.
		assertTrue(a.findViewById(R.id.btn_sure_action).isEnabled());
		click(a, R.id.btn_sure_action);
		waitToast("提交成功");
		assertTrue(a.isFinishing());
		// The bound plate replaces the one stored at login.
		assertEquals("京B12345", UserLoginRecords.getInstance().getCcode());
		// The result screen shows each value just submitted.
		BindResultActivity r = Robolectric.buildActivity(BindResultActivity.class).setup().get();
		assertEquals("大型汽车", text(r, R.id.text_car_type));
		assertEquals("京B12345", text(r, R.id.text_car_num));
		assertEquals("E123456", text(r, R.id.text_engine_no));
		assertEquals("C7890", text(r, R.id.text_chassis_no));
	}

	@Test
	public void refusesATakenOrBadPlate() throws Exception {
		login("13800000005", "湘A10005", 0);
		login("13800000006", "湘A10006", 0);
		// 10005 is the tail of the first account's plate, so the server refuses it as taken.
		BindBulterActivity a = bindScreen("10005");
		click(a, R.id.btn_sure_action);
		waitToast("车牌号已存在");
		type(a, R.id.edit_ccode_write, "1234");
		click(a, R.id.btn_sure_action);
		// Four digits fail locally, so the toast is read at once without waiting.
		assertEquals("请输入后5位车牌号码", ShadowToast.getTextOfLatestToast());
		type(a, R.id.edit_ccode_write, "12*45");
		click(a, R.id.btn_sure_action);
		// The bad character passes the length check and is reported only after a wait.
		waitToast("车牌号格式不正确");
		assertFalse(a.isFinishing());
	}

	@Test
	public void rebindingKeepsTheSavedPlate() throws Exception {
		login("13800000008", "京B10008", 0);
		Session.getSession().put("tab", 0);
		Session.getSession().put("pBind", 2);
		BindBulterActivity a = Robolectric.buildActivity(BindBulterActivity.class).setup().get();
		// pBind 2 fills the prefix from the saved plate 京B10008.
		assertEquals("京|B", text(a, R.id.text_bulter_show));
		type(a, R.id.edit_engine_write, "E123456");
		type(a, R.id.edit_chassis_write, "C7890");
		click(a, R.id.btn_sure_action);
		waitToast("提交成功");
		// Submitting without a new tail keeps the whole saved plate.
		assertEquals("京B10008", UserLoginRecords.getInstance().getCcode());
	}

	@Test
	public void weChatPaymentFromThePayScreenShowsItsOutcome() throws Exception {
		String id = login("13800000007", "湘A10007", 0);
		// Adds a parking record for the user at P001 that started an hour ago, so the pay screen
		// has an amount to pay.
		server.park(id, "P001", System.currentTimeMillis() - 3600000L, 0);
		PayParkActivity park = Robolectric.buildActivity(PayParkActivity.class).setup().get();
		// The pay button becomes enabled once the record is loaded.
		waitFor(() -> park.findViewById(R.id.btn_go_pay).isEnabled());
		click(park, R.id.btn_go_pay);
		PayMethodActivity pay = Robolectric.buildActivity(PayMethodActivity.class, shadowOf(park).getNextStartedActivity()).setup().get();
		click(pay, R.id.layout_weixin);
		// The weixin row starts an activity once its request completes. That intent is then handed
		// to WXPayEntryActivity.
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(pay).getNextStartedActivity()).setup();
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());// the wallet app's answer: not paid
	}
}
