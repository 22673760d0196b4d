/*
 * Map screen that locates the user and marks gas stations within 2000 m of the latest fix. Setting
 * this class as the map's location source makes the map call activate, which starts location
 * updates. Each fix in onLocationChanged clears the map, re-centres on the fix, marks it and runs
 * searchGasStations around it. Search results become markers that carry their PoiItem. Tapping one
 * fills the bottom panel and tags goHereText with the item, which MapClickListener reads to start
 * routing from the last fix or to show the address.
 */
package com.alderex.upark.ui.screen;

import android.app.ProgressDialog;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.overlay.PoiOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.SearchBound;
import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;
import com.alderex.upark.util.Session;
import com.alderex.upark.util.SharePrefrenceUtils;

import java.util.List;

public class GasStationActivity extends NavigationActivity implements
		AMapLocationListener, LocationSource {
	AMap aMap;
	private MapView mapView;
	private OnLocationChangedListener locationListener;
	private LocationManagerProxy locationManager;
	EditText searchEdit;
	private ImageView searchClearIcon;
	private TextView titleText, distanceText, typeText, goHereText, detailText;
	
	private PoiSearch poiSearch;
	PoiOverlay poiOverlay;
	List<PoiItem> poiItems;
	PoiResult poiResult;
	PoiSearch.Query poiQuery;
	String keyword;
	/**
	 * Starting centre used until the first fix; later fixes overwrite it, and it is also the route
	 * start. It must stay declared above centerPoint, whose initializer reads it, or centerPoint
	 * would be built from 0.
	 */
	private double latitude=28.173097;
	private double longitude=112.982398;
	private ProgressDialog progressDialog=null;
	
	/**
	 * Built from the starting coordinates when the activity is created; each location fix moves
	 * it there and searches again.
	 */
	private LatLonPoint centerPoint = new LatLonPoint(latitude,
			longitude);
	/**
	 * Reset to 0 before each search, so only the first page is ever requested.
	 */
	private int pageNum=0;
	
	private PoiSearch.OnPoiSearchListener poiSearchListener = new PoiSearchListener(this);
	private AMap.InfoWindowAdapter infoWindowAdapter = new MarkerInfoAdapter(this);
	private View.OnClickListener clickListener=new MapClickListener(this);
	private TextWatcher searchTextWatcher=new SearchTextWatcher(this);

	private void initSearchHeader() {
		View searchView = inflateHeadView(R.layout.screen_head_search);
		searchEdit = (EditText) searchView.findViewById(R.id.edit_search);
		searchEdit.setHint("附近加油站");
		searchEdit.addTextChangedListener(searchTextWatcher);
		searchClearIcon = (ImageView) searchView.findViewById(R.id.img_search_del);
		searchClearIcon.setOnClickListener(new SearchClearListener(this));
		getHeadContainer().removeAllViews();
		getHeadContainer().addView(searchView);
	}

	/**
	 * mapView.onCreate must already have run, because the map comes from the view. searchPOIAsyn
	 * returns at once, and the panel views found afterwards are read only when a marker is tapped.
	 */
	private void initMapAndViews() {
		if (aMap == null) {
			aMap = mapView.getMap();
			setupMap();
		}
		searchGasStations();
		titleText = (TextView) findViewById(R.id.gas_text_title);
		distanceText = (TextView) findViewById(R.id.gas_text_dis);
		typeText = (TextView) findViewById(R.id.gas_text_type);
		goHereText = (TextView) findViewById(R.id.gas_go_here);
		goHereText.setOnClickListener(clickListener);
		detailText = (TextView) findViewById(R.id.gas_text_detail);
		detailText.setOnClickListener(clickListener);
	}

	/**
	 * Does nothing when no dialog has been created yet.
	 */
	protected final void dismissProgress(){
		if (progressDialog!=null){
			progressDialog.dismiss();
		}
	}
	
	/**
	 * setLocationSource together with setMyLocationEnabled(true) makes the map call activate on
	 * this class, which starts location updates. The map's own my-location button stays, while its
	 * zoom controls are hidden.
	 */
	private void setupMap() {
		aMap.getUiSettings().setLogoPosition(2);
		aMap.setInfoWindowAdapter(infoWindowAdapter);
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		aMap.setLocationSource(this);
		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		aMap.setMyLocationEnabled(true);
	}

	public void onMarkerInfoClick(Marker marker, View view) {
	}

	/**
	 * Platform location callbacks reached through AMapLocationListener are left empty; fixes
	 * arrive through the AMapLocation overload below.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Forwards the fix to the map's my-location layer, which needs activate to have stored the
		// listener first.
		locationListener.onLocationChanged(location);
		float bearing = aMap.getCameraPosition().bearing;
		aMap.setMyLocationRotateAngle(bearing);
		// These coordinates become the start point handed to the route screen.
		latitude= location.getLatitude();
		longitude=location.getLongitude();
		// clear() removes every marker and overlay before re-centring at zoom 16.5; the search
		// around the fix then adds the stations again. Hue 240 gives the blue default marker.
		aMap.clear();
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude),16.5f));
		aMap.addMarker(new MarkerOptions()
		.anchor(0.5f, 0.5f)
		.icon(BitmapDescriptorFactory.defaultMarker(240.0f))
		.position(new LatLng(latitude, longitude))
		.draggable(true));
		// The new centre makes the search below cover 2000 m around this fix.
		centerPoint = new LatLonPoint(latitude, longitude);
		searchGasStations();
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		// A repeated activate only swaps the listener; the proxy is created and subscribed only
		// once.
		locationListener = listener;
		if (locationManager == null) {
			locationManager = LocationManagerProxy.getInstance(this);
			// Requests fixes from the lbs provider with a 300000 ms (5 minute) interval and a 10 m
			// minimum distance.
			locationManager
					.requestLocationUpdates("lbs",
							300000, 10, this);
		}
	}

	@Override
	public void deactivate() {
		// Both references are cleared so a later activate builds a fresh proxy, and fixes stop
		// reaching the map.
		locationListener = null;
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destory();
		}
		locationManager = null;
	}

	@Override
	protected void showProgressDialog() {
		// One dialog is reused across searches. The user cannot cancel it, so it stays up until
		// onPoiSearched dismisses it.
		if (progressDialog == null){
			progressDialog = new ProgressDialog(this);	
		}
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("正在搜索中");
		progressDialog.show();
	}

	protected void searchGasStations() {
		// The dialog is shown first and is dismissed in onPoiSearched.
		showProgressDialog();
		aMap.setOnMapClickListener(null);
		pageNum = 0;
		// Searches for the fixed keyword 加油站 with no category, limited to the city code stored
		// under cityCode, at 10 results per page.
		poiQuery = new PoiSearch.Query("加油站", "", SharePrefrenceUtils.getLocationValue(this,
				"cityCode"));
		poiQuery.setPageSize(10);
		poiQuery.setPageNum(pageNum);
		if (centerPoint != null) {
			poiSearch = new PoiSearch(this, poiQuery);
			poiSearch.setOnPoiSearchListener(poiSearchListener);
			// Limits results to a 2000 m circle around centerPoint, which matches the 2 km in the
			// empty-result message.
			poiSearch.setBound(new SearchBound(centerPoint, 2000, true));
			poiSearch.searchPOIAsyn();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_gas_station);
		registerHeadComponent();
		totalPanel.setBackgroundResource(R.color.color_blue);
		getLeftImg().setImageResource(R.drawable.btn_left_selector2);
		initSearchHeader();
		getRightImg().setImageResource(R.drawable.head_right_img);
		mapView = (MapView) findViewById(R.id.mapView);
		// MapView needs this lifecycle call before initMapAndViews asks it for the map.
		mapView.onCreate(savedInstanceState);
		initMapAndViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The map view's own destroy deactivates the location source, which releases the proxy.
		mapView.onDestroy();
	}

	/** 附近加油站的结果：每站一个标记，没有时提示 */
	class PoiSearchListener implements PoiSearch.OnPoiSearchListener {
		PoiSearchListener(GasStationActivity a) {
		}

		@Override
		public void onPoiSearched(PoiResult result, int rCode) {
			dismissProgress();
			// Any rCode other than 0 counts as a failure and leaves the current markers as they
			// are.
			if (rCode != 0) {
				showToast("网络错误");
				return;
			}
			poiResult = result;
			poiItems = result.getPois();
			// An empty list only shows the message, and the loop below then adds nothing.
			if (poiItems.isEmpty()) {
				showToast("附近2公里内没有加油站");
			}
			for (PoiItem item : poiItems) {
				Marker marker = aMap.addMarker(new MarkerOptions().title(item.getTitle()).snippet(item.getSnippet())
						.position(new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude())));
				// The PoiItem is stored on the marker so the info-window adapter can read it back.
				marker.setObject(item);
			}
		}
	}

	/** 点标记时在下方显示该站的名称、距离和地址 */
	class MarkerInfoAdapter implements AMap.InfoWindowAdapter {
		MarkerInfoAdapter(GasStationActivity a) {
		}

		@Override
		public View getInfoWindow(Marker marker) {
			// Besides building the popup, this fills the bottom panel with the station and stores
			// it as goHereText's tag for MapClickListener. The returned view shows only the title.
			PoiItem item = (PoiItem) marker.getObject();
			titleText.setText(item.getTitle());
			distanceText.setText(item.getDistance() + "米");
			typeText.setText("加油站");
			detailText.setText(item.getSnippet());
			goHereText.setTag(item);
			TextView view = new TextView(GasStationActivity.this);
			view.setText(item.getTitle());
			return view;
		}

		@Override
		public View getInfoContents(Marker marker) {
			// Because getInfoWindow always returns a view, this method is not used to build the
			// window's contents.
			return null;
		}
	}

	/** 到这里去：从定位点到所选加油站规划路线；详情：提示地址 */
	class MapClickListener implements View.OnClickListener {
		MapClickListener(GasStationActivity a) {
		}

		@Override
		public void onClick(View v) {
			// Both panel links share this listener, and the tag stays null until a marker has been
			// tapped.
			PoiItem item = (PoiItem) goHereText.getTag();
			if (item == null) {
				showToast("请先选择加油站");
			} else if (v.getId() == R.id.gas_go_here) {
				// The start is the last fix, or the starting coordinates before any fix; the end
				// is the chosen station.
				Session.getSession().put("slatitude", latitude);
				Session.getSession().put("slongitude", longitude);
				Session.getSession().put("elat", item.getLatLonPoint().getLatitude());
				Session.getSession().put("elng", item.getLatLonPoint().getLongitude());
				startActivity(GoHereActivity1.class);
			} else {
				showToast(item.getTitle() + "：" + item.getSnippet());
			}
		}
	}

	class SearchTextWatcher implements TextWatcher {
		SearchTextWatcher(GasStationActivity a) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			keyword = s.toString();
		}
	}

	class SearchClearListener implements View.OnClickListener {
		SearchClearListener(GasStationActivity a) {
		}

		@Override
		public void onClick(View v) {
			// Setting empty text also runs afterTextChanged, so keyword becomes empty too.
			searchEdit.setText("");
		}
	}
}
