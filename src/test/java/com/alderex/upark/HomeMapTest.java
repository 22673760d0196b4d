/*
 * Robolectric tests of MainMapActivity and the screens it opens: nearby parks, keyword and voice
 * search, park list, real-time board, park detail, route and navigation, parking fee, side menu
 * and app update. reset() runs before each test and clears the static singletons that would
 * otherwise carry over (login flag, search history, TTS manager, spoken-text record). located()
 * starts the map and injects a location at the city centre, choose() and the inherited login() put
 * Session and server state that later screens read, and step() advances the main looper one task
 * at a time where a test must see an intermediate state.
 */
package com.alderex.upark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import com.alderex.upark.element.KeyElement;
import com.alderex.upark.element.ParkElement;
import com.alderex.upark.network.ConnectionManager;
import com.alderex.upark.records.SearchHistoryRecords;
import com.alderex.upark.records.UserLoginRecords;
import com.alderex.upark.service.DownloadService;
import com.alderex.upark.ui.screen.*;
import com.alderex.upark.util.Session;
import com.alderex.upark.util.TTSController;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.model.NaviLatLng;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.slidingmenu.lib.SlidingMenu;

/** The home map and the screens it opens. */
public class HomeMapTest extends ServerTest {
	/**
	 * The test application, taken again before each test.
	 */
	private Application app;

	@Before
	public void reset() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		UserLoginRecords.getInstance().setLogin(false);
		SearchHistoryRecords.getInstance().keywordArr.clear();
		// The static TTS manager and the recorded spoken texts are reset so the board test's
		// speech counts start at zero.
		TTSController.ttsManager = null;
		SpeechSynthesizer.clearSpokenTexts();
	}

	private static <T extends Activity> T start(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	private static AMap amap(Activity a) {
		return ((MapView) a.findViewById(R.id.mapView)).getMap();
	}

	private void fix(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		// Sets elapsed-realtime nanos as well as wall-clock time.
		l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
		// Delivered to listeners already registered on the shadow LocationManager, so the screen
		// must be started first.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	/** The map after a fix at Changsha's centre has put P001..P004 on it. */
	private MainMapActivity located() throws Exception {
		MainMapActivity map = start(MainMapActivity.class);
		fix(28.2282, 112.9388);
		// The map is ready once the four park markers are on it.
		waitFor(() -> amap(map).getMarkers().size() == 4);
		return map;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Consumes the next started intent, so checking two launches in a row needs two calls.
	 */
	private static void assertStarted(Activity from, Class<?> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps the nearest park's window on the map (which puts the Session keys), then picks park id. */
	private static void choose(MainMapActivity map, String id) {
		// The tap stores Session keys for the nearest park (P001) and must start the detail
		// screen; the loop then replaces parkEl with the park that has the given id, leaving P001
		// there if none matches. Every marker's object is cast to ParkElement, which holds after
		// located().
		amap(map).getInfoWindowView().findViewById(R.id.layout_custom_left).performClick();
		assertStarted(map, ParkDetailActivity.class);
		for (Marker m : amap(map).getMarkers()) {
			if (((ParkElement) m.getObject()).pId.equals(id)) {
				Session.getSession().put("parkEl", m.getObject());
			}
		}
	}

	/** Runs the main looper one task at a time until the condition holds. */
	private static void step(Callable<Boolean> condition) throws Exception {
		// Gives up after 10 seconds with an AssertionError.
		long end = System.currentTimeMillis() + 10000;
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// When the queue is empty, sleeps 20 ms so background work can post; otherwise runs
			// exactly one task, so a condition true between tasks is observed, which a full idle()
			// could run past.
			if (main.isIdle()) {
				Thread.sleep(20);
			} else {
				main.runOneTask();
			}
		}
	}

	// ---- 1. nearby parks

	@Test
	public void fixShowsNearbyParksWithTheNearestWindow() throws Exception {
		MainMapActivity map = located();
		AMap aMap = amap(map);
		// After the location arrives, the info window is shown on the nearest park's marker.
		Marker nearest = aMap.getShownInfoWindow();
		assertEquals("P001", ((ParkElement) nearest.getObject()).pId);
		TextView mark = (TextView) nearest.getIcon().getView().findViewById(R.id.text_poi);
		// The marker label shows 17, the same free-space count the board later speaks for this
		// park.
		assertEquals("17", mark.getText().toString());
		assertEquals(map.getResources().getColor(R.color.color_deep_red), mark.getCurrentTextColor());
		View window = aMap.getInfoWindowView();
		assertEquals("五一广场停车场", ((TextView) window.findViewById(R.id.popup_park_name)).getText().toString());
		window.findViewById(R.id.layout_custom_left).performClick();
		assertStarted(map, ParkDetailActivity.class);
		assertEquals(1, Session.getSession().get("cid"));
		window.findViewById(R.id.popup_right_layout).performClick();
		assertStarted(map, GoHereActivity.class);
		assertEquals("P001", ((ParkElement) Session.getSession().get("parkEl")).pId);
		// the locate button asks again: new markers for the same parks
		map.findViewById(R.id.map_loaction_img).performClick();
		waitFor(() -> aMap.getShownInfoWindow() != nearest && aMap.getShownInfoWindow() != null);
		assertEquals(4, aMap.getMarkers().size());
	}

	@Test
	public void noParkNear() throws Exception {
		MainMapActivity map = located();   // then, 6 s on, a fix far from every park: the parks before are gone
		// Six seconds pass on the main looper before the distant location is injected.
		ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
		fix(28.10, 112.80);
		AMap aMap = amap(map);
		waitFor(() -> "无数据".equals(toast()));
		// Only the own-location marker is left once the parks are cleared.
		assertEquals(1, aMap.getMarkers().size());
		assertEquals(240f, aMap.getMarkers().get(0).getIcon().getHue(), 0);
		aMap.clickMarker(aMap.getMarkers().get(0));   // the plain own-location marker opens no window
		assertNull(aMap.getShownInfoWindow());
		map.findViewById(R.id.map_list_img).performClick();
		assertEquals("附近没有停车场", toast());
		// With no parks the board button opens nothing.
		map.findViewById(R.id.layout_right).performClick();
		assertNull(shadowOf(map).getNextStartedActivity());
	}

	// ---- 2. keyword search, 3. voice search

	@Test
	public void keywordSearchShowsTheParksNearThePlace() throws Exception {
		MainMapActivity map = start(MainMapActivity.class);
		// Tapping the keyword field opens the search screen instead of editing in place.
		map.findViewById(R.id.edit_keyword).performClick();
		assertStarted(map, SearchParkActivity.class);
		SearchParkActivity search = start(SearchParkActivity.class);
		EditText key = (EditText) search.findViewById(R.id.edit_search);
		ListView tips = (ListView) search.findViewById(R.id.list_result);
		key.setText("长沙");
		// Tips load asynchronously: five for the short word, one for the longer one.
		waitFor(() -> tips.getAdapter().getCount() == 5);
		key.setText("长沙市人民");
		waitFor(() -> tips.getAdapter().getCount() == 1);
		// Picking a tip stores the keyword in Session and finishes with result 101.
		shadowOf(tips).performItemClick(0);
		assertEquals(101, shadowOf(search).getResultCode());
		assertEquals("长沙市人民政府", Session.getSession().get("key"));
		// Robolectric does not return the result by itself, so it is fed to the map by hand; the
		// map then searches near the keyword.
		shadowOf(map).receiveResult(new Intent(map, SearchParkActivity.class), 101, null);
		waitFor(() -> amap(map).getMarkers().size() == 4);
		assertEquals("P001", ((ParkElement) amap(map).getShownInfoWindow().getObject()).pId);
		// the history offers the keyword next time
		SearchParkActivity again = start(SearchParkActivity.class);
		ListView history = (ListView) again.findViewById(R.id.list_history);
		assertEquals("长沙市人民政府", ((KeyElement) history.getAdapter().getItem(0)).mKeyName);
		shadowOf(history).performItemClick(0);
		assertEquals(101, shadowOf(again).getResultCode());
	}

	@Test
	public void voiceSearch() throws Exception {
		MainMapActivity map = start(MainMapActivity.class);
		// The recognizer will return this phrase, which ends up in the keyword field and drives a
		// search like a typed keyword.
		SpeechRecognizer.setMicrophoneInput("长沙市人民政府");
		map.findViewById(R.id.img_voice).performClick();
		waitFor(() -> amap(map).getMarkers().size() == 4);
		assertEquals("长沙市人民政府", text(map, R.id.edit_keyword));
	}

	// ---- 4. park list

	@Test
	public void parkListOpensADetail() throws Exception {
		MainMapActivity map = located();
		map.findViewById(R.id.map_list_img).performClick();
		assertStarted(map, ParkListActivity.class);
		ParkListActivity list = start(ParkListActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.listView1);
		assertEquals(4, lv.getAdapter().getCount());
		shadowOf(lv).performItemClick(2);
		assertStarted(list, ParkDetailActivity.class);
		assertEquals("P003", ((ParkElement) Session.getSession().get("parkEl")).pId);
	}

	// ---- 5. real-time board

	@Test
	public void boardReadsTheParksPausesAndRoutes() throws Exception {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor shake = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The sensor is added before the map starts so the map's shake listener binds to it.
		shadowOf(sensors).addSensor(shake);
		MainMapActivity map = located();
		map.findViewById(R.id.layout_right).performClick();
		assertStarted(map, RealBoardActivity.class);
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(shake).setValues(new float[] {0, 20, 0}).build());
		assertStarted(map, RealBoardActivity.class);
		// A second strong reading right after the first opens no second board.
		shadowOf(sensors).sendSensorEventToListeners(   // the same shake, a moment on: no second board
				SensorEventBuilder.newBuilder().setSensor(shake).setValues(new float[] {0, 19, 0}).build());
		assertNull(shadowOf(map).getNextStartedActivity());
		RealBoardActivity board = start(RealBoardActivity.class);
		// step() is used so the first utterance is seen before the board moves on.
		step(() -> SpeechSynthesizer.getSpokenTexts().size() == 1);
		assertTrue(SpeechSynthesizer.getSpokenTexts().get(0).startsWith("实时，五一广场停车场,空余车位17个,距离147米"));
		assertEquals("五一广场停车场", text(board, R.id.text_real_name));
		ImageView open = (ImageView) board.findViewById(R.id.image_real_open);
		// The pause image appears only once speech has started.
		step(() -> open.getDrawable() != null); // speech begins: the pause button shows
		assertEquals(R.drawable.real_board_pause, shadowOf(open.getDrawable()).getCreatedFromResId());
		open.performClick(); // pause
		assertEquals(R.drawable.real_board_open, shadowOf(open.getDrawable()).getCreatedFromResId());
		// While paused, draining the looper adds no speech.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, SpeechSynthesizer.getSpokenTexts().size());
		open.performClick(); // resume: the next park follows
		step(() -> SpeechSynthesizer.getSpokenTexts().size() == 2);
		assertEquals("黄兴路步行街停车场", text(board, R.id.text_real_name));
		// Go-here acts on the park now shown, P002.
		board.findViewById(R.id.image_go_here).performClick();
		assertStarted(board, GoHereActivity.class);
		assertEquals("P002", ((ParkElement) Session.getSession().get("parkEl")).pId);
	}

	// ---- 6. park detail

	@Test
	public void detailShowsZonesAndOpensRouteAndFee() throws Exception {
		MainMapActivity map = located();
		amap(map).getInfoWindowView().findViewById(R.id.layout_custom_left).performClick();
		ParkDetailActivity detail = start(ParkDetailActivity.class);
		assertEquals("五一广场停车场", text(detail, R.id.text_park_name));
		// Distance from the injected location to P001.
		assertEquals("147米", text(detail, R.id.text_park_dis));
		ListView zones = (ListView) detail.findViewById(R.id.list_zoning);
		// Zones load asynchronously; P001 has two.
		waitFor(() -> zones.getAdapter().getCount() == 2);
		detail.findViewById(R.id.layout_go_here).performClick();
		assertStarted(detail, GoHereActivity.class);
		// Without a login the fee button opens verification; after login(phone, plate, 0) it opens
		// the fee screen.
		detail.findViewById(R.id.layout_pay).performClick();
		assertStarted(detail, UserVerifyActivity.class);
		login("13800000001", "湘A12345", 0);
		detail.findViewById(R.id.layout_pay).performClick();
		assertStarted(detail, PayParkActivity.class);
	}

	@Test
	public void detailOfParksWithoutZones() throws Exception {
		MainMapActivity map = located();
		choose(map, "P004");
		ParkDetailActivity none = start(ParkDetailActivity.class);
		// A park without zones hides the whole zoning block.
		waitFor(() -> none.findViewById(R.id.layout_zoning).getVisibility() == View.GONE);
		choose(map, "P002");
		ParkDetailActivity single = start(ParkDetailActivity.class);
		// A park with a single zone shows this text and hides the list.
		waitFor(() -> text(single, R.id.text_zoning).equals("无分区"));
		assertEquals(View.GONE, single.findViewById(R.id.list_zoning).getVisibility());
	}

	// ---- 7. route and navigation

	@Test
	public void routeStartsNavigation() throws Exception {
		MainMapActivity map = located();
		choose(map, "P004");
		GoHereActivity route = start(GoHereActivity.class);
		// Route results arrive asynchronously; for P004 they are 764 metres and one minute.
		waitFor(() -> text(route, R.id.text_dis).equals("764米"));
		assertEquals("1分钟", text(route, R.id.text_time));
		route.findViewById(R.id.btn_navi).performClick();
		// peekNextStartedActivity leaves the intent queued for assertStarted to consume.
		waitFor(() -> shadowOf(route).peekNextStartedActivity() != null);
		assertStarted(route, MapNaviActivity.class);
		MapNaviActivity navi = start(MapNaviActivity.class);
		assertTrue(AMapNavi.getInstance(app).isNavigating());
		((AMapNaviView) navi.findViewById(R.id.navimap)).getAMapNaviViewListener().onNaviCancel();
		assertTrue(navi.isFinishing());
	}

	@Test
	public void noRouteOpensNoNavigation() throws Exception {
		MainMapActivity map = located();
		choose(map, "P002");
		GoHereActivity route = start(GoHereActivity.class);
		// Planning with empty start and end lists must not lead the route screen to launch
		// navigation.
		AMapNavi.getInstance(app).calculateDriveRoute(new java.util.ArrayList<NaviLatLng>(),
				new java.util.ArrayList<NaviLatLng>(), null, AMapNavi.DrivingDefault);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(route).getNextStartedActivity());
	}

	// ---- 8. parking fee

	@Test
	public void payButtonShowsTheFeeOfTheNearestPark() throws Exception {
		MainMapActivity map = located();
		map.findViewById(R.id.map_pay_img).performClick();
		assertStarted(map, UserVerifyActivity.class);
		String id = login("13800000002", "湘A12345", 0);
		// Records a stay at P001 that began 150 minutes ago; the fee screen then shows 15.00元.
		server.park(id, "P001", System.currentTimeMillis() - 150 * 60000L, 0);
		map.findViewById(R.id.map_pay_img).performClick();
		assertStarted(map, PayParkActivity.class);
		assertEquals("P001", ((ParkElement) Session.getSession().get("parkEl")).pId);
		PayParkActivity pay = start(PayParkActivity.class);
		waitFor(() -> text(pay, R.id.text_pay_fee).equals("15.00元"));
		assertEquals("五一广场停车场", text(pay, R.id.text_park_name));
		assertEquals("车牌：湘A12345", text(pay, R.id.text_park_code));
	}

	@Test
	public void feeWithoutParking() throws Exception {
		login("13800000003", "湘A12345", 0);
		PayParkActivity pay = start(PayParkActivity.class);
		// With no stay recorded, the tip appears and the pay button is disabled.
		waitFor(() -> pay.findViewById(R.id.text_park_tip).getVisibility() == View.VISIBLE);
		assertEquals("无数据，当前没有需要缴费的停车记录", text(pay, R.id.text_park_tip));
		assertFalse(pay.findViewById(R.id.btn_go_pay).isEnabled());
	}

	// ---- 9. QR code, 11. side menu

	@Test
	public void sideMenuOpensItsRowsForALoggedInUser() throws Exception {
		MainMapActivity map = start(MainMapActivity.class);
		map.findViewById(R.id.top_left_layout).performClick();
		assertStarted(map, UserVerifyActivity.class);
		login("13800000004", "湘A12345", 0);
		map.findViewById(R.id.top_left_layout).performClick();
		// The SlidingMenu wraps the content as the first child of android.R.id.content.
		SlidingMenu menu = (SlidingMenu) ((ViewGroup) map.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(menu.isMenuShowing());
		assertEquals("13800000004", text(map, R.id.text_tel_phone));
		// rows and screens are paired by index, and each click must start its matching screen.
		int[] rows = {R.id.layout_change_car, R.id.layout_car_butler, R.id.layout_wallet, R.id.layout_collect,
				R.id.layout_code, R.id.layout_setting};
		Class<?>[] screens = {AlterBulterActivity.class, CarButlerActivity.class, MyWalletActivity.class,
				MyCollectActivity.class, QRCodeActivity.class, SysSettingActivity.class};
		for (int i = 0; i < rows.length; i++) {
			map.findViewById(rows[i]).performClick();
			assertStarted(map, screens[i]);
		}
		// This row answers with the not-yet-open toast instead of a launch.
		map.findViewById(R.id.layout_dog).performClick();
		assertEquals("此功能暂未开放", toast());
		QRCodeActivity qr = start(QRCodeActivity.class);
		assertEquals("我的二维码", text(qr, R.id.top_center_label));
	}

	// ---- 10. update

	@Test
	public void updateDownloadsAndOpensTheInstaller() throws Exception {
		MainMapActivity map = start(MainMapActivity.class);
		// The update check runs when the map starts and shows a popup once the server answers.
		waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		View dialog = popup.getContentView();
		assertTrue(((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString().startsWith("最新版本：v1.1\n当前版本：v"));
		dialog.findViewById(R.id.dialog_ok_layout).performClick();
		// Confirming starts DownloadService with the package URL in the url extra.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(ConnectionManager.SERVER_HOST + "/download/upark.apk", service.getStringExtra("url"));
		// External storage is marked mounted before the service runs so it has somewhere to write.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Robolectric does not run started services, so the recorded intent is run by hand.
		Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Reads the file the install intent points at to confirm the downloaded bytes reached it.
		String apk = new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8");
		assertTrue(apk.startsWith("UPARK STAND-IN UPDATE PACKAGE"));
	}

	@Test
	public void updateAnsweredWithAnErrorOpensNoInstaller() throws Exception {
		Intent service = new Intent(app, DownloadService.class);
		service.putExtra("url", ConnectionManager.SERVER_HOST + "/download/missing.apk");
		service.putExtra("name", app.getString(R.string.app_name));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// An error answer ends in one notification with the download-error text and no installer
		// launch.
		waitFor(() -> shadowOf(nm).size() == 1 && "下载异常".equals(
				String.valueOf(shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT))));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void forcedUpdateExits() throws Exception {
		// The server now demands the update, so the dialog's cancel reads 退出 and cancelling
		// finishes the map.
		server.forceUpdate();
		MainMapActivity map = start(MainMapActivity.class);
		waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
		View dialog = shadowOf(app).getLatestPopupWindow().getContentView();
		assertEquals("退出", ((TextView) dialog.findViewById(R.id.cancel_label)).getText().toString());
		dialog.findViewById(R.id.dialog_cancel_layout).performClick();
		assertTrue(map.isFinishing());
	}

	@Test
	public void upToDate() throws Exception {
		// Raising the installed versionCode to 2 makes the same check report that the app is
		// already current.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		start(MainMapActivity.class);
		waitFor(() -> "当前已是最新版本".equals(toast()));
	}
}
