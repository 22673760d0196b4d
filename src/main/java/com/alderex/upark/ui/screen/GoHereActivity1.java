/*
 * Shows on a map the driving route between two points taken from the Session, with its distance
 * and time, and starts turn-by-turn navigation when the button is pressed. onCreate builds the
 * NaviLatLng endpoints, initMap copies them into the point lists that the navigation call uses,
 * and searchRoute sends the query whose result reaches RouteSearchCallback. The navigation button
 * asks the shared AMapNavi instance for a drive route, and NaviListenerAdapter opens
 * MapNaviActivity when that succeeds. Two dialogs are kept apart: progDialog covers the route
 * search and loadingDialog covers the navigation calculation.
 */
package com.alderex.upark.ui.screen;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.RouteSearch.OnRouteSearchListener;
import com.amap.api.services.route.WalkRouteResult;
import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;
import com.alderex.upark.util.Session;
import com.alderex.upark.util.SharePrefrenceUtils;

import java.util.ArrayList;

/**
 * Route-planning screen: reads start and end coordinates from the Session and starts an asynchronous
 * route search between them as soon as it opens.
 */
@SuppressWarnings("unused")
public class GoHereActivity1 extends NavigationActivity implements AMapNaviViewListener {

	/**
	 * Filled once by initMap, so code that draws on it assumes onCreate has already run initMap.
	 */
	AMap aMap;

	private Button naviButton;
	TextView distanceText, timeText;
	private double startLat, startLng, endLat, endLng;
	private MapView mapView;
	/**
	 * One-element lists passed to AMapNavi.calculateDriveRoute; initMap adds startNaviPoint and
	 * endNaviPoint, so those two must be built before it runs.
	 */
	ArrayList<NaviLatLng> startPoints = new ArrayList<NaviLatLng>();
	ArrayList<NaviLatLng> endPoints = new ArrayList<NaviLatLng>();
	private LatLonPoint startPoint = null;
	private LatLonPoint endPoint = null;
	private RouteSearch routeSearch;
	/**
	 * Shown by the navigation button and closed by NaviListenerAdapter on success or on failure;
	 * dismissProgress does not touch it.
	 */
	ProgressDialog loadingDialog;
	private NaviLatLng startNaviPoint, endNaviPoint;

	/**
	 * 路线引导类型
	 */
	private int routeType = 2;

	BusRouteResult busRouteResult;
	/**
	 * Holds the last drive result that had a path; it is set only in onDriveRouteSearched.
	 */
	DriveRouteResult driveRouteResult;
	WalkRouteResult walkRouteResult;
	private int busMode = 0;// 公交默认模式
	private int driveMode = 0;// 驾车默认模式
	private int walkMode = 0;// 步行默认模式
	private ProgressDialog progDialog = null;// 搜索时进度条

	/**
	 * These listener objects are created during field initialization, before onCreate, but are
	 * attached to views and services only in initMap.
	 */
	private View.OnClickListener naviClickListener = new NaviButtonListener(this);
	private OnMapClickListener mapClickListener = new MapClickListener(this);
	private OnRouteSearchListener routeSearchListener = new RouteSearchCallback(this);
	private AMapNaviListener naviListener = new NaviListenerAdapter(this);

	/**
	 * 初始化AMap对象
	 */
	private void initMap() {
		// Must run after setContentView and mapView.onCreate, because it reads views from the
		// layout and the map from mapView.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.getUiSettings().setLogoPosition(2);
			aMap.setOnMapClickListener(mapClickListener);
			aMap.getUiSettings().setZoomControlsEnabled(false);
			aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		}
		aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
		// The search listener has to be attached before searchRoute runs, since results come back
		// only through it.
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(routeSearchListener);
		distanceText = (TextView) findViewById(R.id.text_dis);
		timeText = (TextView) findViewById(R.id.text_time);
		naviButton = (Button) findViewById(R.id.btn_navi);
		naviButton.setOnClickListener(naviClickListener);
		startPoints.add(startNaviPoint);
		endPoints.add(endNaviPoint);

		loadingDialog = new ProgressDialog(this);
		loadingDialog.setCancelable(true);
		// Registers on the shared navigation instance; onDestroy removes this same listener
		// object.
		AMapNavi.getInstance(this).setAMapNaviListener(naviListener);

	}


	/**
	 * Closes only the search dialog; loadingDialog is closed by the navigation callbacks.
	 */
	protected final void dismissProgress() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	/**
	 * 开始搜索路径规划方案
	 */
	public void searchRoute(LatLonPoint startPoint, LatLonPoint endPoint) {
		// Picks the query by routeType (1 bus, 2 drive, 3 walk). routeType is set only at its
		// declaration, so a drive query is sent and its answer arrives in onDriveRouteSearched.
		showProgressDialog();
		final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
		if (routeType == 1) {
			// 公交路径规划
			final RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo,
					busMode, SharePrefrenceUtils.getLocationValue(GoHereActivity1.this, "cityCode"), 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市区号，第四个参数表示是否计算夜班车，0表示不计算
			// The bus query also needs the city code stored in preferences under cityCode.
			routeSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
		} else if (routeType == 2) {// 驾车路径规划
			final RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,
					driveMode, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
			routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
		} else if (routeType == 3) {// 步行路径规划
			final RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo,
					walkMode);
			routeSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
		}
	}

	/**
	 * 显示进度框
	 */
	@Override
	protected void showProgressDialog() {
		// One dialog is reused across searches and created on first use; its settings are applied
		// again on every call.
		if (progDialog == null) {
			progDialog = new ProgressDialog(this);
		}
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("正在搜索");
		progDialog.show();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The casts unbox Double to double, so if the Session holds no value for one of these keys, a
		// NullPointerException is thrown here.
		this.startLat = (Double) Session.getSession().get("slatitude");
		this.startLng = (Double) Session.getSession().get("slongitude");

		this.endLat = (Double) Session.getSession().get("elat");
		this.endLng = (Double) Session.getSession().get("elng");

		setContentView(R.layout.screen_route_plan);

		// 初始化头部标题栏
		registerHeadComponent();
		getLeftImg().setImageResource(R.drawable.btn_left_selector2);
		totalPanel.setBackgroundResource(R.color.color_blue);
		setHeadTitle("路线规划");
		getRightImg().setVisibility(View.GONE);

		mapView = (MapView) findViewById(R.id.mapView);
		// The map view must receive the saved state before initMap calls getMap on it.
		mapView.onCreate(savedInstanceState);

		endPoint = new LatLonPoint(this.endLat, this.endLng);

		// Both points must exist before initMap, which copies them into startPoints and endPoints.
		this.startNaviPoint = new NaviLatLng(this.startLat, this.startLng);
		this.endNaviPoint = new NaviLatLng(this.endLat, this.endLng);
		initMap();

		startPoint = new LatLonPoint(this.startLat, this.startLng);
		searchRoute(startPoint, endPoint);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing naviListener stops the shared navigator from calling back into this destroyed
		// screen.
		mapView.onDestroy();
		dismissProgress();
		AMapNavi navi = AMapNavi.getInstance(this);
		navi.removeAMapNaviListener(naviListener);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// MapView needs the activity's pause and resume passed on to it.
		mapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// onBackAction runs first, and then the key still goes to super, so the default back
		// handling also runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackAction();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * These callbacks are required by AMapNaviViewListener, and each one is empty here.
	 */
	@Override
	public void onNaviCancel() {

	}

	@Override
	public void onNaviMapMode(int mode) {

	}

	@Override
	public void onNaviSetting() {

	}

	@Override
	public void onNaviTurnClick() {

	}

	@Override
	public void onNextRoadClick() {

	}

	@Override
	public void onScanViewButtonClick() {

	}

	/** 导航：先算驾车路线，算好后打开导航页 */
	class NaviButtonListener implements View.OnClickListener {
		NaviButtonListener(GoHereActivity1 a) {
		}

		@Override
		public void onClick(View v) {
			// Shows loadingDialog and then requests a default drive route over the one-point
			// lists; the result arrives in NaviListenerAdapter.
			loadingDialog.show();
			AMapNavi.getInstance(GoHereActivity1.this).calculateDriveRoute(startPoints, endPoints, null, AMapNavi.DrivingDefault);
		}
	}

	class MapClickListener implements OnMapClickListener {
		MapClickListener(GoHereActivity1 a) {
		}

		@Override
		public void onMapClick(LatLng point) {
		}
	}

	/** 只画驾车路线（routeType为2），显示距离和时间 */
	class RouteSearchCallback implements OnRouteSearchListener {
		RouteSearchCallback(GoHereActivity1 a) {
		}

		@Override
		public void onBusRouteSearched(BusRouteResult result, int rCode) {
			// Bus and walk results only close the dialog, and nothing is drawn for them.
			dismissProgress();
		}

		@Override
		public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
			dismissProgress();
			// A nonzero rCode, a null result, or a result with no paths shows the no-result toast
			// and leaves the map unchanged.
			if (rCode != 0 || result == null || result.getPaths() == null || result.getPaths().isEmpty()) {
				showToast(getString(R.string.no_result));
				return;
			}
			driveRouteResult = result;
			// Only the first path is drawn.
			DrivePath path = result.getPaths().get(0);
			// Clearing first removes any earlier overlay, so routes do not pile up.
			aMap.clear();
			new DrivingRouteOverlay(GoHereActivity1.this, aMap, path, result.getStartPos(), result.getTargetPos()).addToMap();
			// Distance is rounded to whole meters, so 1234.6 becomes 1235米; the duration divided
			// by 60 gives minutes, so a whole-number 359 gives 5分钟.
			distanceText.setText(Math.round(path.getDistance()) + "米");
			timeText.setText(path.getDuration() / 60 + "分钟");
		}

		@Override
		public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
			dismissProgress();
		}
	}

	/** 路线算好就打开导航页 */
	class NaviListenerAdapter implements AMapNaviListener {
		NaviListenerAdapter(GoHereActivity1 a) {
		}

		@Override
		public void onCalculateRouteSuccess() {
			// On success the dialog closes and MapNaviActivity opens, which starts navigation on
			// the same AMapNavi instance; on failure the dialog only closes.
			loadingDialog.dismiss();
			startActivity(MapNaviActivity.class);
		}

		@Override
		public void onCalculateRouteFailure(int errorCode) {
			loadingDialog.dismiss();
		}

		/**
		 * The other navigation callbacks are left empty.
		 */
		@Override
		public void onInitNaviFailure() {
		}

		@Override
		public void onInitNaviSuccess() {
		}

		@Override
		public void onStartNavi(int naviType) {
		}

		@Override
		public void onTrafficStatusUpdate() {
		}

		@Override
		public void onLocationChange(AMapNaviLocation location) {
		}

		@Override
		public void onNaviInfoUpdated(AMapNaviInfo info) {
		}

		@Override
		public void onGetNavigationText(int type, String text) {
		}

		@Override
		public void onEndEmulatorNavi() {
		}

		@Override
		public void onArriveDestination() {
		}

		@Override
		public void onArrivedWayPoint(int wayPointIndex) {
		}

		@Override
		public void onReCalculateRouteForYaw() {
		}

		@Override
		public void onReCalculateRouteForTrafficJam() {
		}

		@Override
		public void onGpsOpenStatus(boolean enabled) {
		}
	}
}
