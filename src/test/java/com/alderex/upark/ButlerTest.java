/*
 * Robolectric tests that drive the car-butler, violation query, push receiver, offline maps, gas
 * stations, routes and the older ActivityGroup home through their views, then check toasts,
 * started intents, Session keys and shown text against the server provided by ServerTest. Helpers
 * build each screen with setup(), which runs it to resumed so its views exist, and read results
 * back: next() takes the next started intent, row() renders one adapter row, gasFix() grants
 * location permission and injects a GPS location. Session, UserLoginRecords, LogBuffer and the
 * latest toast are process-wide, so each test sets what it reads before reading it.
 */
package com.alderex.upark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Window;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.alderex.upark.network.ConnectionManager;
import com.alderex.upark.records.UserLoginRecords;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.alderex.upark.ui.screen.BreakRuleActivity;
import com.alderex.upark.ui.screen.CarButlerActivity;
import com.alderex.upark.ui.screen.GasStationActivity;
import com.alderex.upark.ui.screen.GoHereActivity;
import com.alderex.upark.ui.screen.GoHereActivity1;
import com.alderex.upark.ui.screen.MainActivity;
import com.alderex.upark.ui.screen.MainLeftActivity;
import com.alderex.upark.ui.screen.MapNaviActivity;
import com.alderex.upark.ui.screen.OfflineMapActivity;
import com.alderex.upark.ui.screen.OfflineMapActivity2;
import com.alderex.upark.ui.screen.ParkDetailActivity;
import com.alderex.upark.ui.screen.QueryRuleActivity;
import com.alderex.upark.ui.screen.SelectCityActivity;
import com.alderex.upark.ui.screen.SysSettingActivity;
import com.alderex.upark.ui.screen.UserLoginActivity;
import com.alderex.upark.ui.screen.UserRegisterActivity;
import com.alderex.upark.util.LogBuffer;
import com.alderex.upark.util.Session;

public class ButlerTest extends ServerTest {

	/**
	 * Returns the class name of the next intent the activity started; getNextStartedActivity
	 * removes it from the shadow's queue, so successive calls walk through the launches in order,
	 * and a call with nothing queued throws NullPointerException.
	 */
	private static String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void butlerOpensTheViolationPage() {
		CarButlerActivity butler = Robolectric.buildActivity(CarButlerActivity.class).setup().get();
		// Robolectric only records the launch, so the query screen is built separately further
		// down.
		butler.findViewById(R.id.layout_first).performClick();
		assertEquals(QueryRuleActivity.class.getName(), next(butler));
		// This row has no screen behind it and answers with the not-yet-open toast instead of a
		// launch.
		butler.findViewById(R.id.layout_nineth).performClick();
		assertEquals("此功能暂未开放", ShadowToast.getTextOfLatestToast());
		QueryRuleActivity page = Robolectric.buildActivity(QueryRuleActivity.class).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl();
		// The page URL is OTHER_HOST plus the path; the next check holds only while OTHER_HOST
		// points at the test server.
		assertEquals(ConnectionManager.OTHER_HOST + "api/weizhang/", url);
		assertTrue(url.startsWith(server.baseUrl()));
	}

	/**
	 * Sets the text directly; the cast throws if the id is not an EditText.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void violationFormSendsTheCarAndShowsItsRecords() throws Exception {
		final BreakRuleActivity form = Robolectric.buildActivity(BreakRuleActivity.class).setup().get();
		form.findViewById(R.id.query_city_img).performClick();
		assertEquals(SelectCityActivity.class.getName(), next(form));
		form.findViewById(R.id.text_bulter).performClick();
		// The plate-prefix click shows a popup, and getLatestPopupWindow returns that one.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView pro = (ListView) popup.getContentView().findViewById(R.id.plist_province);
		ListView upp = (ListView) popup.getContentView().findViewById(R.id.plist_upper);
		// The position is looked up in R.array.province so the test does not depend on the array's
		// order; a missing entry would give -1.
		pro.performItemClick(null, java.util.Arrays.asList(form.getResources().getStringArray(R.array.province)).indexOf("湘"), 0);
		// Row 0 of the letter list together with 湘 produces the label 湘|A checked next.
		upp.performItemClick(null, 0, 0);
		assertEquals("湘|A", ((TextView) form.findViewById(R.id.text_bulter)).getText().toString());
		type(form, R.id.edit_city, "长沙市");
		type(form, R.id.edit_ccode, "12345");
		type(form, R.id.edit_engine, "E123456");
		type(form, R.id.edit_chassis, "LSVAB1234C5678901");
		// All five fields are filled, so the click passes local checks and sends the query.
		form.findViewById(R.id.btn_query).performClick();
		final TextView result = (TextView) form.findViewById(R.id.text_result);
		// The answer arrives asynchronously, so the result stays empty until the inherited waitFor
		// sees text.
		waitFor(() -> result.getText().length() > 0);
		assertTrue(result.getText().toString().contains("五一大道与黄兴中路路口"));
		assertTrue(result.getText().toString().contains("扣3分 罚款200元"));
		assertTrue(result.getText().toString().contains("机动车违反规定停放"));
	}

	@Test
	public void violationFormRefusals() throws Exception {
		BreakRuleActivity form = Robolectric.buildActivity(BreakRuleActivity.class).setup().get();
		// On an empty form the city check comes first, and its toast is read at once because no
		// request is made.
		form.findViewById(R.id.btn_query).performClick();
		assertEquals("请选择查询城市", ShadowToast.getTextOfLatestToast());
		type(form, R.id.edit_city, "长沙市");
		type(form, R.id.edit_ccode, "12345");
		// With city and code set, the missing engine number is the next local refusal.
		form.findViewById(R.id.btn_query).performClick();
		assertEquals("请输入完整发动机号", ShadowToast.getTextOfLatestToast());
		type(form, R.id.edit_engine, "E000000");
		type(form, R.id.edit_chassis, "LSVAB1234C5678901");
		// These entries pass local checks; the refusal toast comes back from the server, hence the
		// wait.
		form.findViewById(R.id.btn_query).performClick();
		waitFor(() -> "发动机号或车架号不正确".equals(ShadowToast.getTextOfLatestToast()));
		// With only the code changed, the server answers with no data and the result field stays
		// empty.
		type(form, R.id.edit_ccode, "99999");
		form.findViewById(R.id.btn_query).performClick();
		waitFor(() -> "无数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", ((TextView) form.findViewById(R.id.text_result)).getText().toString());
	}

	@Test
	public void pushMessageReachesTheReceiverLog() {
		// LogBuffer.content is static, so it is cleared to make the endsWith check see only this
		// broadcast's entry.
		LogBuffer.content = "";
		// setPackage limits delivery to this app's receivers; the method and message extras are
		// what the receiver logs.
		Intent push = new Intent("com.baidu.android.pushservice.action.MESSAGE").putExtra("method", "onMessage")
				.putExtra("message", "车位已满").setPackage(RuntimeEnvironment.getApplication().getPackageName());
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		// Broadcast delivery is queued on the main looper and only runs when it idles.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// No custom-content extra is sent, so the logged value is null.
		assertTrue(LogBuffer.content.endsWith("透传消息 message=\"车位已满\" customContentString=null"));
	}

	/**
	 * Asks the adapter for a fresh row view (null convertView) and reads item_text, which works
	 * even though the list was never laid out.
	 */
	private static String row(ListView list, int i) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.item_text)).getText().toString();
	}

	@Test
	public void offlineMapsSearchAndDownloadTheCurrentCity() {
		SysSettingActivity settings = Robolectric.buildActivity(SysSettingActivity.class).setup().get();
		settings.findViewById(R.id.layout_map).performClick();
		assertEquals(OfflineMapActivity2.class.getName(), next(settings));
		OfflineMapActivity2 maps = Robolectric.buildActivity(OfflineMapActivity2.class).setup().get();
		assertEquals("长沙市", ((TextView) maps.findViewById(R.id.text_curent_city)).getText().toString());
		// Name and size of the current city are shown before any search.
		assertEquals("50.00MB", ((TextView) maps.findViewById(R.id.text_curent_size)).getText().toString());
		ExpandableListView country = (ExpandableListView) maps.findViewById(R.id.expandable_list_country);
		// Three groups in the country list, the third holding a single child.
		assertEquals(3, country.getExpandableListAdapter().getGroupCount());
		assertEquals(1, country.getExpandableListAdapter().getChildrenCount(2));
		EditText search = (EditText) maps.findViewById(R.id.edit_search_city);
		// Setting the text filters at once; 州 matches exactly one city.
		search.setText("州");
		ListView found = (ListView) maps.findViewById(R.id.list_search);
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("广州市 90.00MB", row(found, 0));
		// A name with no match makes the empty layout visible.
		search.setText("拉萨");
		assertEquals(View.VISIBLE, maps.findViewById(R.id.empty_layout).getVisibility());
		// Clearing the search brings back the default view, which has no downloads yet.
		maps.findViewById(R.id.img_search_del).performClick();
		assertEquals(View.VISIBLE, maps.findViewById(R.id.layout_default_offline).getVisibility());
		assertEquals(View.VISIBLE, maps.findViewById(R.id.layout_download_empty).getVisibility());
		maps.findViewById(R.id.img_current_down).performClick();
		ListView downloading = (ListView) maps.findViewById(R.id.list_downloading);
		ListView downloaded = (ListView) maps.findViewById(R.id.list_downloaded);
		// Right after the tap the city sits in the downloading list at 0%.
		assertEquals("长沙市 50.00MB 下载中0%", row(downloading, 0));
		// Idling runs the queued download steps to the end, which moves the row from downloading
		// to downloaded.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, downloading.getAdapter().getCount());
		assertEquals("长沙市 50.00MB 已下载", row(downloaded, 0));
		assertEquals(View.GONE, maps.findViewById(R.id.layout_download_empty).getVisibility());
		// A new instance still lists the city as downloaded, so that state outlives the activity.
		OfflineMapActivity2 reopened = Robolectric.buildActivity(OfflineMapActivity2.class).setup().get();
		assertEquals("长沙市 50.00MB 已下载", row((ListView) reopened.findViewById(R.id.list_downloaded), 0));
		OfflineMapActivity old = Robolectric.buildActivity(OfflineMapActivity.class).setup().get();
		assertEquals("离线地图", ((TextView) old.findViewById(R.id.top_center_label)).getText().toString());
	}

	private static GasStationActivity gasAt(double lat, double lng) {
		return gasFix(GasStationActivity.class, lat, lng);
	}

	/** Starts a map screen and gives it a location fix. */
	private static <T extends Activity> T gasFix(Class<T> screen, double lat, double lng) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		T gas = Robolectric.buildActivity(screen).setup().get();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) gas.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		return gas;
	}

	@Test
	public void gasStationsNearTheFixWithDetailsAndRouteLink() {
		GasStationActivity gas = gasAt(28.2282, 112.9388);
		AMap map = ((MapView) gas.findViewById(R.id.mapView)).getMap();
		List<Marker> stations = new ArrayList<Marker>();
		// Only markers carrying an attached object are kept, which leaves the three stations.
		for (Marker m : map.getMarkers()) {
			if (m.getObject() != null) {
				stations.add(m);
			}
		}
		assertEquals(3, stations.size());
		assertEquals("中石化加油站(岳麓大道站)", stations.get(0).getTitle());
		map.clickMarker(stations.get(1));
		assertEquals("中石油加油站(金星北路站)", ((TextView) gas.findViewById(R.id.gas_text_title)).getText().toString());
		assertEquals("岳麓区金星北路一段", ((TextView) gas.findViewById(R.id.gas_text_detail)).getText().toString());
		// The distance is shown in metres and must fall between 1000 and 1999.
		assertTrue(((TextView) gas.findViewById(R.id.gas_text_dis)).getText().toString().matches("1\\d{3}米"));
		gas.findViewById(R.id.gas_go_here).performClick();
		assertEquals(GoHereActivity1.class.getName(), next(gas));
		// Going there stores the start (the injected location) and the end (the station) in
		// Session for GoHereActivity1, the same keys routeOtherVersionPlansAndNavigates sets by
		// hand.
		assertEquals(28.2282, (Double) Session.getSession().get("slatitude"), 1e-9);
		assertEquals(28.2200, (Double) Session.getSession().get("elat"), 1e-9);
		// A location in another city has no station within 2 km, which gives the toast checked
		// next.
		gasAt(39.9055, 116.3976);
		assertEquals("附近2公里内没有加油站", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void gasStationsLeftStopTheFixes() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ActivityController<GasStationActivity> gas = Robolectric.buildActivity(GasStationActivity.class).setup();
		LocationManager lm = (LocationManager) gas.get().getSystemService(Context.LOCATION_SERVICE);
		// One listener while running and none after destroy show the screen unregisters on the way
		// down.
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
		gas.pause().stop().destroy();
		assertEquals(0, shadowOf(lm).getLocationUpdateListeners().size());
	}

	@Test
	public void routeOtherVersionPlansAndNavigates() {
		// These four Session keys are the ones GoHereActivity1 reads, given the values the
		// gas-station test leaves behind.
		Session.getSession().put("slatitude", 28.2282);
		Session.getSession().put("slongitude", 112.9388);
		Session.getSession().put("elat", 28.2200);
		Session.getSession().put("elng", 112.9310);
		GoHereActivity1 route = Robolectric.buildActivity(GoHereActivity1.class).setup().get();
		// Route planning reports back through the looper, so idling fills the distance and time
		// fields.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((TextView) route.findViewById(R.id.text_dis)).getText().toString().endsWith("米"));
		assertTrue(((TextView) route.findViewById(R.id.text_time)).getText().toString().endsWith("分钟"));
		route.findViewById(R.id.btn_navi).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MapNaviActivity.class.getName(), next(route));
	}

	/** Robolectric cannot start an ActivityGroup's children through ActivityThread: build them here instead. */
	@Implements(LocalActivityManager.class)
	public static class LocalActivities {
		/**
		 * Last child built by startActivity and returned by getCurrentActivity; null until the
		 * first start.
		 */
		private Activity current;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws Exception {
			// The id is used as a fully qualified Activity class name: Class.forName or asSubclass
			// throw if it is not one. The child runs create, start and resume with the given
			// intent.
			current = Robolectric.buildActivity(Class.forName(id).asSubclass(Activity.class), intent).create().start().resume().get();
			return current.getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current;
		}
	}

	@Test
	@Config(shadows = LocalActivities.class)
	public void olderHomeHostsTheMapAndOpensMenuRows() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		MainLeftActivity left = Robolectric.buildActivity(MainLeftActivity.class).setup().get();
		// The host opens MainActivity as its first child while it is being created.
		assertTrue(left.getLocalActivityManager().getCurrentActivity() instanceof MainActivity);
		// The menu key moves the sliding menu to screen 0; the static slidingMenuView is read
		// through the class.
		left.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(0, MainLeftActivity.slidingMenuView.getCurrentScreen());
		// A menu row replaces the hosted child and returns the menu to screen 1.
		left.findViewById(R.id.layout_car_butler).performClick();
		assertTrue(left.getLocalActivityManager().getCurrentActivity() instanceof CarButlerActivity);
		assertEquals(1, MainLeftActivity.slidingMenuView.getCurrentScreen());
		left.findViewById(R.id.layout_setting).performClick();
		assertTrue(left.getLocalActivityManager().getCurrentActivity() instanceof SysSettingActivity);
		// A first back press shows the press-again toast rather than finishing.
		left.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再点击一次退出", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void olderMapParksDetailRouteUpdateAndLoginGate() throws Exception {
		// Logged out, so the top-left tap later opens the login screen.
		UserLoginRecords.getInstance().setLogin(false);
		MainActivity home = gasFix(MainActivity.class, 28.2282, 112.9388);
		final AMap map = ((MapView) home.findViewById(R.id.mapView)).getMap();
		waitFor(() -> map.getMarkers().size() == 4);
		String update = "";
		// Progress dialogs are skipped and the titles of the other shown dialogs are joined; the
		// update dialog's title must lead. The joined text is also the assert message, showing
		// what was found on failure.
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			update += d instanceof ProgressDialog ? "" : shadowOf((AlertDialog) d).getTitle();
		}
		assertTrue(update, update.startsWith("最新版本：v1.1\n"));
		map.clickMarker(map.getMarkers().get(0));
		map.getInfoWindowView().findViewById(R.id.layout_custom_left).performClick();
		assertEquals(ParkDetailActivity.class.getName(), next(home));
		// The first marker's park is stored in Session under cid with the value 1.
		assertEquals(1, Session.getSession().get("cid"));
		// The detail screen is only built, to check it starts from the Session values just stored.
		Robolectric.buildActivity(ParkDetailActivity.class).setup();
		map.getInfoWindowView().findViewById(R.id.popup_right_layout).performClick();
		assertEquals(GoHereActivity.class.getName(), next(home));
		home.findViewById(R.id.top_left_layout).performClick();
		assertEquals(UserLoginActivity.class.getName(), next(home));
		// Once logged in, the same tap shows the change-car row instead of launching login.
		UserLoginRecords.getInstance().setLogin(true);
		home.findViewById(R.id.top_left_layout).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.layout_change_car).getVisibility());
	}

	@Test
	public void olderRegisterThenLogin() throws Exception {
		UserRegisterActivity reg = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
		type(reg, R.id.edit_phone, "13800138123");
		reg.findViewById(R.id.btn_verify).performClick();
		// Sending the code is asynchronous; the success toast comes from the server's answer.
		waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
		type(reg, R.id.edit_ccode, "54321");
		// server.lastCode returns the code the test server issued for this phone.
		type(reg, R.id.edit_vcode, server.lastCode("13800138123"));
		reg.findViewById(R.id.btn_sure).performClick();
		// A missing password is refused locally, so the toast is read without waiting.
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.edit_pwd, "secret1");
		reg.findViewById(R.id.btn_sure).performClick();
		// Success finishes the screen with result code 501.
		waitFor(reg::isFinishing);
		assertEquals(501, shadowOf(reg).getResultCode());
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		type(login, R.id.edit_phone, "13800138123");
		type(login, R.id.edit_pwd, "wrong");
		login.findViewById(R.id.btn_login).performClick();
		// A wrong password is refused by the server, hence the wait.
		waitFor(() -> "用户不存在或者密码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(login, R.id.edit_pwd, "secret1");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(login::isFinishing);
		// A successful login finishes with 701 and sets the shared login flag.
		assertEquals(701, shadowOf(login).getResultCode());
		assertTrue(UserLoginRecords.getInstance().isLogin());
	}
}
