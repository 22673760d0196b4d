/*
 * Plans a route from the user's position to a chosen car park on an AMap map and can hand over to
 * turn-by-turn navigation. onCreate reads the coordinates and park from the session, builds the
 * start and end points, sets up the map, then starts an asynchronous route search. The search
 * callback draws the first path found and, for driving, shows its distance and minutes. The
 * navigate button asks AMapNavi for a driving route over the same two points. Success opens
 * MapNaviActivity. The navi listener is registered in registerComponent and removed in onDestroy.
 */
package com.alderex.upark.ui.screen;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.overlay.BusRouteOverlay;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.maps.overlay.WalkRouteOverlay;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;
import com.alderex.upark.element.ParkElement;
import com.alderex.upark.util.Session;
import com.alderex.upark.util.SharePrefrenceUtils;

import java.util.ArrayList;

public class GoHereActivity extends NavigationActivity implements AMapNaviViewListener{

	private DriveRouteResult driveRouteResult;// 驾车模式查询结果

	private AMap aMap;
	private MapView mapView;
	private RouteSearch routeSearch;
	private ParkElement parkEl;
	private TextView tvDis;
	private TextView tvTime;
	private Button btnNavi;
	private ProgressDialog mRouteCalculatorProgressDialog;

	/**
	 * Fixed at 2 in this class, so onStartRoutePlan always sends the driving query and only
	 * onDriveRouteSearched fills the distance and time views.
	 */
	private int routeType = 2; // 1代表公交模式，2代表驾车模式，3代表步行模式

	private double pLatitude;
	private double pLongitude;

	private BusRouteResult busRouteResult;// 公交模式查询结果
	private WalkRouteResult walkRouteResult;// 步行模式查询结果

	private int busMode = 0;// 公交默认使用默认模式
	private int drivingMode = 0;// 驾车默认使用默认模式
	private int walkMode = 0;// 步行默认使用默认模式

	private LatLonPoint startPoint = null;// 起点
	private LatLonPoint endPoint = null;// 终点

	private ProgressDialog progDialog = null;

	// 起点坐标点
	private NaviLatLng mNaviStart;
	// 终点坐标点
	private NaviLatLng mNaviEnd;

	// 起点
	private ArrayList<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();

	// 终点
	private ArrayList<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();

	/**
	 * The route comes back through amapNaviListener. Both its success and failure callbacks
	 * dismiss the dialog shown here.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 计算路线
			AMapNavi.getInstance(GoHereActivity.this).calculateDriveRoute(
					mStartPoints, mEndPoints, null, AMapNavi.DrivingDefault);
			mRouteCalculatorProgressDialog.show();
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The session must hold non-null Double values under these keys, because unboxing null
		// throws. It must also hold the chosen park under "parkEl".
		pLatitude = (Double) Session.getSession().get("latitude");
		pLongitude = (Double) Session.getSession().get("longitude");
		parkEl = (ParkElement) Session.getSession().get("parkEl");
		setContentView(R.layout.screen_route_plan);
		registerHeadComponent();
		totalPanel.setBackgroundResource(R.color.color_blue);
		setHeadTitle("路线规划");
		getRightImg().setVisibility(View.GONE);
		mapView = (MapView) findViewById(R.id.mapView);
		// Forwards the saved state to the map view, as its lifecycle requires, before
		// registerComponent calls getMap.
		mapView.onCreate(savedInstanceState);
		endPoint = new LatLonPoint(parkEl.pLat, parkEl.pLng);
		// Both navi points must exist before registerComponent adds them to mStartPoints and
		// mEndPoints. Otherwise the lists would hold null.
		mNaviStart = new NaviLatLng(pLatitude, pLongitude);
		mNaviEnd = new NaviLatLng(parkEl.pLat, parkEl.pLng);
		registerComponent();
		startPoint = new LatLonPoint(pLatitude, pLongitude);
		// The search starts after registerComponent because routeSearch and its listener are
		// created there.
		onStartRoutePlan(startPoint, endPoint);
	}

	private void registerComponent() {
		// The null check keeps the map setup to a single run.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.setOnMapClickListener(onMapClickListener);
			// 控制logo显示
			aMap.getUiSettings().setLogoPosition(2);
			aMap.setOnMapClickListener(onMapClickListener);
			aMap.getUiSettings().setZoomControlsEnabled(false);
			aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 定位模式
		}
		// Sets the starting zoom. zoomToSpan in the search callback later refits the view to the
		// route.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(onRouteSearchListener);
		tvDis = (TextView) findViewById(R.id.text_dis);
		tvTime = (TextView) findViewById(R.id.text_time);
		btnNavi = (Button) findViewById(R.id.btn_navi);
		btnNavi.setOnClickListener(listener);
		
		mStartPoints.add(mNaviStart);
		mEndPoints.add(mNaviEnd);
		
		// This dialog is separate from progDialog and covers only the navigation route
		// calculation.
		mRouteCalculatorProgressDialog = new ProgressDialog(this);
		mRouteCalculatorProgressDialog.setCancelable(true);
		
		AMapNavi.getInstance(this).setAMapNaviListener(amapNaviListener);
	}

	private AMap.OnMapClickListener onMapClickListener = new AMap.OnMapClickListener() {
		@Override
		public void onMapClick(LatLng latLng) {

		}
	};

	/**
	 * Shows progDialog, then sends one asynchronous query chosen by routeType. Each search
	 * callback dismisses the dialog before it handles the result.
	 */
	public void onStartRoutePlan(LatLonPoint startPoint, LatLonPoint endPoint) {
		showProgressDialog();
		final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				startPoint, endPoint);
		if (routeType == 1) {// 公交路径规划
			// The bus query takes its city code from the "cityCode" location preference.
			RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(
					fromAndTo, busMode, SharePrefrenceUtils.getLocationValue(
							this, "cityCode"), 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市区号，第四个参数表示是否计算夜班车，0表示不计算
			routeSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
		} else if (routeType == 2) {// 驾车路径规划
			RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
					fromAndTo, drivingMode, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
			routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
		} else if (routeType == 3) {// 步行路径规划
			RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(
					fromAndTo, walkMode);
			routeSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
		}
	}

	/**
	 * 显示进度框
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void showProgressDialog() {
		// The dialog is created on the first call and reused after that, and its settings are
		// applied again each time.
		if (progDialog == null)
			progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("正在搜索");
		progDialog.show();
	}

	/**
	 * 隐藏进度框
	 */
	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	private RouteSearch.OnRouteSearchListener onRouteSearchListener = new RouteSearch.OnRouteSearchListener() {

		@Override
		public void onBusRouteSearched(BusRouteResult result, int rCode) {
			dissmissProgressDialog();
			// rCode 0 with at least one path draws the route. 0 with no paths shows the no-result
			// text. 27 and 32 have their own messages, and any other code is added to the general
			// error text. The other two callbacks follow the same scheme.
			if (rCode == 0) {
				if (result != null && result.getPaths() != null
						&& result.getPaths().size() > 0) {
					busRouteResult = result;
					// Only the first path is drawn. aMap.clear removes the earlier overlays, so
					// one route is shown at a time.
					BusPath busPath = busRouteResult.getPaths().get(0);
					aMap.clear();// 清理地图上的所有覆盖物
					BusRouteOverlay routeOverlay = new BusRouteOverlay(
							GoHereActivity.this, aMap, busPath,
							busRouteResult.getStartPos(),
							busRouteResult.getTargetPos());
					routeOverlay.removeFromMap();
					routeOverlay.addToMap();
					routeOverlay.zoomToSpan();
				} else {
					showToast(getString(R.string.no_result));
				}
			} else if (rCode == 27) {
				showToast(getString(R.string.error_network));
			} else if (rCode == 32) {
				showToast(getString(R.string.error_key));
			} else {
				showToast(getString(R.string.error_other) + rCode);
			}
		}

		@Override
		public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
			dissmissProgressDialog();
			if (rCode == 0) {
				if (result != null && result.getPaths() != null
						&& result.getPaths().size() > 0) {
					driveRouteResult = result;
					DrivePath drivePath = driveRouteResult.getPaths().get(0);
					aMap.clear();// 清理地图上的所有覆盖物
					DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
							GoHereActivity.this, aMap, drivePath,
							driveRouteResult.getStartPos(),
							driveRouteResult.getTargetPos());
					drivingRouteOverlay.removeFromMap();
					drivingRouteOverlay.addToMap();
					drivingRouteOverlay.zoomToSpan();
					
					// The distance is cut at its '.', so 1234.5 shows "1234米". The duration, in
					// seconds, is divided by 60, so 600 shows "10分钟".
					String dis = String.valueOf(drivePath.getDistance());
					tvDis.setText(dis.substring(0,dis.indexOf("."))+"米");
					tvTime.setText(String.valueOf(drivePath.getDuration()/60)+"分钟");
				} else {
					showToast(getString(R.string.no_result));
				}
			} else if (rCode == 27) {
				showToast(getString(R.string.error_network));
			} else if (rCode == 32) {
				showToast(getString(R.string.error_key));
			} else {
				showToast(getString(R.string.error_other) + rCode);
			}
		}

		@Override
		public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
			dissmissProgressDialog();
			if (rCode == 0) {
				if (result != null && result.getPaths() != null
						&& result.getPaths().size() > 0) {
					walkRouteResult = result;
					WalkPath walkPath = walkRouteResult.getPaths().get(0);
					aMap.clear();// 清理地图上的所有覆盖物
					WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(
							GoHereActivity.this, aMap, walkPath,
							walkRouteResult.getStartPos(),
							walkRouteResult.getTargetPos());
					walkRouteOverlay.removeFromMap();
					walkRouteOverlay.addToMap();
					walkRouteOverlay.zoomToSpan();
				} else {
					showToast(getString(R.string.no_result));
				}
			} else if (rCode == 27) {
				showToast(getString(R.string.error_network));
			} else if (rCode == 32) {
				showToast(getString(R.string.error_key));
			} else {
				showToast(getString(R.string.error_other) + rCode);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The map view gets each lifecycle call after super, so its state follows the activity.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Undoes the setAMapNaviListener call from registerComponent.
		AMapNavi.getInstance(this).removeAMapNaviListener(amapNaviListener);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After onBackAction, the key still goes to super.onKeyDown, so the default back handling
		// also runs.
		if(keyCode==KeyEvent.KEYCODE_BACK) {
			onBackAction();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Only the two route-calculation callbacks act. Every other callback is empty.
	 */
	private AMapNaviListener amapNaviListener = new AMapNaviListener() {
		
		@Override
		public void onTrafficStatusUpdate() {
			
		}
		
		@Override
		public void onStartNavi(int naviType) {
			
		}
		
		@Override
		public void onReCalculateRouteForYaw() {
			
		}
		
		@Override
		public void onReCalculateRouteForTrafficJam() {
			
		}
		
		@Override
		public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {
			
		}
		
		@Override
		public void onLocationChange(AMapNaviLocation location) {
			
		}
		
		@Override
		public void onInitNaviSuccess() {
			
		}
		
		@Override
		public void onInitNaviFailure() {
			
		}
		
		@Override
		public void onGpsOpenStatus(boolean enabled) {
			
		}
		
		@Override
		public void onEndEmulatorNavi() {
			
		}
		
		@Override
		public void onCalculateRouteSuccess() {
			// Closes the calculation dialog and opens MapNaviActivity. On failure the dialog only
			// closes.
			mRouteCalculatorProgressDialog.dismiss();
			startActivity(MapNaviActivity.class);
		}
		
		@Override
		public void onCalculateRouteFailure(int errorCode) {
			mRouteCalculatorProgressDialog.dismiss();
		}
		
		@Override
		public void onArrivedWayPoint(int wayPointIndex) {
			
		}
		
		@Override
		public void onArriveDestination() {
			
		}
		
		@Override
		public void onGetNavigationText(int type, String text) {
			
		}
	};

	@Override
	public void onNaviSetting() {
		
	}

	@Override
	public void onNaviCancel() {
		
	}

	@Override
	public void onNaviMapMode(int mode) {
		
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
	
}
