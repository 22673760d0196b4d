/*
 * Exercises MainSecondActivity (its map, menu and the screens it opens) through Robolectric with
 * ServerTest's server. Before each test, reset grants fine location, clears the speech controller
 * and the spoken texts, and saves a logged-out, not-first-run login record. located builds the
 * home, simulates one GPS fix and waits for five map markers: four parks plus a centre point whose
 * marker carries no object. Assertions read the map's shown info window, the texts
 * SpeechSynthesizer records, toasts, and the intents and request codes the home starts.
 */
package com.alderex.upark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import com.alderex.upark.client.UparkApplication;
import com.alderex.upark.element.DayElement;
import com.alderex.upark.element.DetailElement;
import com.alderex.upark.element.ParkElement;
import com.alderex.upark.network.ConnectionManager;
import com.alderex.upark.records.UserLoginRecords;
import com.alderex.upark.ui.screen.*;
import com.alderex.upark.util.Session;
import com.alderex.upark.util.TTSController;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.iflytek.cloud.SpeechSynthesizer;
import com.slidingmenu.lib.SlidingMenu;

/** The other version's home, MainSecondActivity, against the server stand-in. */
public class SecondHomeTest extends ServerTest {
	private Application app;

	/**
	 * Runs before each test so that every test starts logged out, with location granted and
	 * nothing spoken yet.
	 */
	@Before
	public void reset() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		// Clearing the static controller keeps a speech controller from an earlier test from being
		// reused.
		TTSController.ttsManager = null;
		SpeechSynthesizer.clearSpokenTexts();
		UserLoginRecords records = UserLoginRecords.getInstance();
		records.setFirst(false);
		records.setLogin(false);
		records.saveRecord(app);
	}

	/** Started with a fix at Changsha's centre: P001..P004 and the centre on the map. */
	private MainSecondActivity located() throws Exception {
		MainSecondActivity home = Robolectric.buildActivity(MainSecondActivity.class).setup().get();
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(28.2282);
		l.setLongitude(112.9388);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		// The home is returned only once the map has five markers, so tests can read markers and
		// info windows right away.
		waitFor(() -> amap(home).getMarkers().size() == 5);
		return home;
	}

	private static AMap amap(Activity a) {
		return ((MapView) a.findViewById(R.id.mapView1)).getMap();
	}

	/**
	 * Skips any marker without an object, such as the centre point. Returns null if no park has
	 * the given id.
	 */
	private static Marker marker(AMap map, String parkId) {
		for (Marker m : map.getMarkers()) {
			if (m.getObject() != null && ((ParkElement) m.getObject()).pId.equals(parkId)) {
				return m;
			}
		}
		return null;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		// Searches the whole window, not just the content view.
		return text(a.getWindow().getDecorView(), id);
	}

	private static IntentForResult assertStarted(Activity from, Class<?> cls, int requestCode) {
		IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(cls.getName(), next.intent.getComponent().getClassName());
		assertEquals(requestCode, next.requestCode);
		// Also removes the same start from the plain started-activity queue, so a later
		// getNextStartedActivity does not return this intent again.
		shadowOf(from).getNextStartedActivity();
		return next;
	}

	private static List<String> spoken() {
		return SpeechSynthesizer.getSpokenTexts();
	}

	// ---- 1. nearby parks, their windows, the nearest spoken, the dragged point

	@Test
	public void nearbyParksWindowsVoiceAndDraggedPoint() throws Exception {
		// The fourth argument gives the user a card. Booking, renting and finding the car depend
		// on that card in withoutACardBookingRentAndIncomeAreRefused.
		login("13800000001", "湘A12345", 0, "C0001");
		MainSecondActivity home = located();
		AMap map = amap(home);
		// After the fix the nearest park, P001, has its window shown and is the one announced by
		// speech.
		assertEquals("P001", ((ParkElement) map.getShownInfoWindow().getObject()).pId);
		waitFor(() -> spoken().size() == 1);
		assertEquals("实时:五一广场停车场,空余车位17个,距离147米，地址：五一大道与黄兴中路交汇处地下", spoken().get(0));
		View window = map.getInfoWindowView();
		assertEquals("17", text(window, R.id.popup_park_empty));
		// Only the nearest park's window shows popup_marker_img. For P003 the same view is gone.
		assertEquals(View.VISIBLE, window.findViewById(R.id.popup_marker_img).getVisibility());
		window.findViewById(R.id.popup_park_detail).performClick();
		assertEquals(ParkDetailActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		window.findViewById(R.id.popup_navi_img).performClick();
		assertEquals(GoHereActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		window.findViewById(R.id.popup_booking_img).performClick();
		// Booking is started for a result with code 323, after P001 is stored in Session under
		// parkEl.
		assertStarted(home, BookingSpaceActivity.class, 323);
		assertEquals("P001", ((ParkElement) Session.getSession().get("parkEl")).pId);
		map.clickMarker(marker(map, "P003"));
		assertEquals("芙蓉广场停车场", text(map.getInfoWindowView(), R.id.popup_park_name));
		assertEquals(View.GONE, map.getInfoWindowView().findViewById(R.id.popup_marker_img).getVisibility());
		// the centre dragged to the 橘子洲 park: only that park is near
		Marker centre = null;
		// The centre point is the marker with no object. The loop keeps the last such marker it
		// finds.
		for (Marker m : map.getMarkers()) {
			centre = m.getObject() == null ? m : centre;
		}
		// After the centre is dragged, the markers are rebuilt around the new point: the point
		// plus the single park near it, P005, whose window is shown.
		map.dragMarker(centre, new LatLng(28.2010, 112.9575));
		waitFor(() -> map.getMarkers().size() == 2);
		assertEquals("P005", ((ParkElement) map.getShownInfoWindow().getObject()).pId);
		// no park near the dragged point: the point alone
		map.dragMarker(map.getMarkers().get(0), new LatLng(28.10, 112.80));
		waitFor(() -> "附近没有停车场".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, map.getMarkers().size());
		map.clickMarker(map.getMarkers().get(0));   // the point's own window
		assertEquals("目的地", text(map.getInfoWindowView(), R.id.popup_name));
	}

	// ---- 2. version check and update

	@Test
	public void newerVersionOffersTheUpdate() throws Exception {
		// The test runs without login or fix. The update popup appears once the version reply
		// arrives.
		Robolectric.buildActivity(MainSecondActivity.class).setup();
		waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
		View dialog = shadowOf(app).getLatestPopupWindow().getContentView();
		String message = text(dialog, R.id.dialog_msg);
		assertTrue(message, message.startsWith("最新版本：V1.1\n当前版本：V"));
		assertTrue(message, message.contains("更新内容\n1. 新增车位预订"));
		dialog.findViewById(R.id.dialog_ok_layout).performClick();
		Intent service = shadowOf(app).getNextStartedService();
		// Confirming the update starts a service whose url extra is built from PAY_HOST.
		assertEquals(ConnectionManager.PAY_HOST + "/download/upark.apk", service.getStringExtra("url"));
	}

	// ---- 3. the menu

	@Test
	public void menuRowsOpenTheirScreens() throws Exception {
		// The id returned by login is compared later with the user the home loads from the server.
		String id = login("13800000003", "湘A12345", 0, "C0003");
		MainSecondActivity home = Robolectric.buildActivity(MainSecondActivity.class).setup().get();
		home.findViewById(R.id.top_left_layout).performClick();
		// The SlidingMenu is found as the first child of the content frame.
		SlidingMenu menu = (SlidingMenu) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(menu.isMenuShowing());
		// The phone number is masked: for 13800000003 the first 3 and last 3 digits stay and the
		// middle 5 become stars, giving 138*****003.
		assertEquals("138*****003", text(home, R.id.text_tel_phone));
		waitFor(() -> id.equals(((UparkApplication) app).userEl.userId));   // the user as the server keeps him
		assertEquals("绑定车辆", text(home, R.id.text_bind_bulter));
		// rows and screens are parallel arrays: each menu row must start the screen at the same
		// index.
		int[] rows = {R.id.layout_car_butler, R.id.layout_wallet, R.id.layout_collect, R.id.layout_setting};
		Class<?>[] screens = {CarButlerActivity.class, MyWalletActivity.class, MyCollectActivity.class, SysSettingActivity.class};
		for (int i = 0; i < rows.length; i++) {
			home.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		home.findViewById(R.id.layout_manage_action).performClick();
		assertStarted(home, ManagerActivity.class, 0);
		home.findViewById(R.id.layout_dog).performClick();
		assertEquals("此功能暂未开放", ShadowToast.getTextOfLatestToast());
		home.findViewById(R.id.layout_bind_bulter).performClick();
		assertStarted(home, BindBulterActivity.class, 701);
		Robolectric.buildActivity(BindBulterActivity.class).setup();
		// a car bound on the server: the menu shows it certified
		post("bindCar", "ITID", "44", "APPUSERID", id, "CARTYPE", "小型汽车", "ENGINE", "123456", "CHASSIS", "654321",
				"CARNUMBER", "湘A12345");
		home.findViewById(R.id.layout_wallet).performClick();
		waitFor(() -> text(home, R.id.text_certify_result).equals("已认证"));
		assertEquals("湘A12345", text(home, R.id.text_bind_bulter));
		home.findViewById(R.id.layout_bind_bulter).performClick();
		assertEquals("此功能暂未开放", ShadowToast.getTextOfLatestToast());
	}

	// ---- 4. park income and find-my-car

	@Test
	@SuppressWarnings("unchecked")
	public void parkIncomeByReviewStateAndFindCar() throws Exception {
		// The park row's target follows the user's rent application. With none it opens
		// RentParkSpaceActivity (150). While under review it opens CheckInfoActivity (-1). When
		// rejected it opens CheckResultActivity (110), with the reason in Session. When approved
		// it opens ParkIncomeActivity (113).
		String id = login("13800000004", "湘A12345", 0, "C0004");
		MainSecondActivity home = located();
		home.findViewById(R.id.layout_park).performClick();
		waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
		assertStarted(home, RentParkSpaceActivity.class, 150);
		post("applyRent", "ITID", "66", "APPUSERID", id, "PARKNAME", "P", "PARKINFO", "A-01");
		home.findViewById(R.id.layout_rent).performClick();
		waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
		assertStarted(home, CheckInfoActivity.class, -1);
		server.review(id, null, "停车信息不全");
		home.findViewById(R.id.layout_park).performClick();
		waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
		assertStarted(home, CheckResultActivity.class, 110);
		assertEquals("停车信息不全", Session.getSession().get("fail"));
		server.review(id, "P001", null);
		home.findViewById(R.id.layout_park).performClick();
		waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
		assertStarted(home, ParkIncomeActivity.class, 113);
		// Before opening income, the home stores the month, the total, 5 days and the filter list.
		// These are the same keys openIncome in OwnerTest seeds by hand.
		assertEquals("2015年05月", Session.getSession().get("month"));
		assertEquals(95.0, (Double) Session.getSession().get("monthMoney"), 0);
		assertEquals(5, ((List<DayElement>) Session.getSession().get("dayArr")).size());
		List<String> filters = new ArrayList<String>();
		for (DetailElement d : (List<DetailElement>) Session.getSession().get("detailArr")) {
			filters.add(d.name);
		}
		assertEquals("[全部, A-01, A-02, B-02]", filters.toString());
		ParkIncomeActivity income = Robolectric.buildActivity(ParkIncomeActivity.class).setup().get();
		assertEquals("95.00", text(income, R.id.incoming_text_total));
		// find my car: not parked, then parked in 芙蓉广场
		waitFor(() -> spoken().size() == 1);
		home.findViewById(R.id.layout_find_car).performClick();
		// Before the car is parked, finding it fails with a toast. Once the server has it parked
		// at P003 an hour earlier, the speech announces that park.
		waitFor(() -> "查询失败".equals(ShadowToast.getTextOfLatestToast()));
		server.park(id, "P003", System.currentTimeMillis() - 3600000L, 0);
		home.findViewById(R.id.layout_find_car).performClick();
		waitFor(() -> spoken().size() == 2);
		assertTrue(spoken().get(1), spoken().get(1).startsWith("实时:芙蓉广场停车场,空余车位18个,距离"));
	}

	// ---- 5. search and the live board

	@Test
	@SuppressWarnings("unchecked")
	public void searchedPlaceThenDraggedAndShakeOpensTheBoard() throws Exception {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor shake = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The accelerometer is added before the home is built, so the home can find it when it
		// starts.
		shadowOf(sensors).addSensor(shake);
		login("13800000005", "湘A12345", 0);
		MainSecondActivity home = located();
		AMap map = amap(home);
		home.findViewById(R.id.edit_search_write).performClick();
		assertStarted(home, SearchParkActivity.class, 100);
		Session.getSession().put("key", "橘子洲");
		// Sends the search screen's result with code 101, with the search key already in Session.
		// The map is then reset to a single marker for the found place.
		shadowOf(home).receiveResult(new Intent(home, SearchParkActivity.class), 101, null);
		waitFor(() -> map.getMarkers().size() == 1);
		Marker place = map.getMarkers().get(0);
		assertEquals(28.1873, place.getPosition().latitude, 1e-6);
		map.dragMarker(place, new LatLng(28.1826, 112.9442));
		waitFor(() -> map.getMarkers().size() == 2);
		assertEquals("P006", ((ParkElement) map.getShownInfoWindow().getObject()).pId);
		// An accelerometer reading of 20 on the y axis counts as a shake. It opens
		// RealBoardActivity (156) with the nearby parks in Session under parkArr, P006 first.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(shake).setValues(new float[] {0, 20, 0}).build());
		assertStarted(home, RealBoardActivity.class, 156);
		assertEquals("P006", ((List<ParkElement>) Session.getSession().get("parkArr")).get(0).pId);
	}

	// ---- the rows that need a 泊霸一卡通 card, and those that need a login

	@Test
	public void withoutACardBookingRentAndIncomeAreRefused() throws Exception {
		// The user logs in without a card. Booking and finding the car are refused with toasts,
		// while rent and park send the user to UserVerifyActivity with code 601.
		login("13800000006", "湘A12345", 0);
		MainSecondActivity home = located();
		amap(home).getInfoWindowView().findViewById(R.id.popup_booking_img).performClick();
		assertEquals("您好，只有泊霸一卡通用户才能使用预订功能", ShadowToast.getTextOfLatestToast());
		for (int row : new int[] {R.id.layout_rent, R.id.layout_park}) {
			home.findViewById(row).performClick();
			assertStarted(home, UserVerifyActivity.class, 601);
		}
		home.findViewById(R.id.layout_find_car).performClick();
		assertEquals("您好，只有泊霸一卡通用户才能使用寻车功能", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutLoginTheRowsAskForIt() throws Exception {
		// Logged out, the menu shows its no-login layout, and each guarded row opens
		// UserVerifyActivity with its own request code: 100 for booking, 501 for the login button,
		// 601 for the others and 503 for register.
		MainSecondActivity home = located();
		amap(home).getInfoWindowView().findViewById(R.id.popup_booking_img).performClick();
		assertStarted(home, UserVerifyActivity.class, 100);
		home.findViewById(R.id.top_left_layout).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.layout_nologin_show).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.layout_login_show).getVisibility());
		int[] rows = {R.id.btn_login_action, R.id.layout_bind_bulter, R.id.layout_rent, R.id.layout_park, R.id.layout_pay_action};
		int[] codes = {501, 601, 601, 601, 601};
		for (int i = 0; i < rows.length; i++) {
			home.findViewById(rows[i]).performClick();
			assertStarted(home, UserVerifyActivity.class, codes[i]);
		}
		home.findViewById(R.id.text_register_action).performClick();
		Intent register = assertStarted(home, UserVerifyActivity.class, 503).intent;
		UserVerifyActivity verify = Robolectric.buildActivity(UserVerifyActivity.class, register).setup().get();
		// The register intent opens the verify screen's pager on page 1 rather than page 0.
		assertEquals(1, ((ViewPager) verify.findViewById(R.id.vPager)).getCurrentItem());
	}
}
