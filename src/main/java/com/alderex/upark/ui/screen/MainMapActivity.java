/*
 * Shows a map of nearby parking lots around the device's location or a searched place, with a left
 * sliding menu, voice or text search, and a version check on start. Each location fix or search
 * result sends a park-list request, and onNetworkAction sorts the returned list by distance, keeps
 * it in parkArr and draws one marker per lot through initOverlay. Other screens get the current
 * coordinates and lots through the shared Session, so each Session put comes before the
 * startActivity call that reads it. Lifecycle callbacks pass through to the MapView and turn the
 * location and accelerometer listeners off and on.
 */
package com.alderex.upark.ui.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.overlay.PoiOverlay;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.android.commu.parse.Response;
import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;
import com.alderex.upark.element.ParkElement;
import com.alderex.upark.network.CommuConst;
import com.alderex.upark.network.ConnectionManager;
import com.alderex.upark.records.UserLoginRecords;
import com.alderex.upark.response.ParkListResponse;
import com.alderex.upark.response.VersionResponse;
import com.alderex.upark.service.DownloadService;
import com.alderex.upark.ui.view.PopupUseDialog;
import com.alderex.upark.ui.view.PopupUseDialog.DialogOnClickListener;
import com.alderex.upark.util.DateUtil;
import com.alderex.upark.util.DeviceUtil;
import com.alderex.upark.util.JsonParser;
import com.alderex.upark.util.Session;
import com.alderex.upark.util.SharePrefrenceUtils;
import com.alderex.upark.util.StringUtil;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressLint("NewApi")
public class MainMapActivity extends NavigationActivity implements LocationSource, 
		AMapLocationListener,SensorEventListener{
	
	/**
	 * Starting coordinates, used for requests and Session values until the first location fix
	 * replaces them in onLocationChanged.
	 */
	private double latitude = 28.173097;
	private double longitude = 112.982398;
	/**
	 * Last park list from the server, always kept sorted by ascending pDistance; it is cleared in
	 * place by updateMap or replaced whole by a new response, and the same list object is put into
	 * the Session for other screens.
	 */
	private List<ParkElement> parkArr = new ArrayList<ParkElement>();
	
	private AMap aMap;
	private MapView mapView;
	/**
	 * Marker for the nearest lot in the last overlay; render compares each marker's id against it
	 * to decide whether to show the highlight image.
	 */
	private Marker currentMarker;
	private Marker otherMarker;
	private OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	
	private SlidingMenu menu;
	private ImageView sImage;
	private TextView sTvTel;
	private View sChView;
	private View sBulter;
	private View sDog;
	private View sWallet;
	private View sCollect;
	private View sCode;
	private View sPark;
	private View sSetting;
	
	@SuppressWarnings("unused")
	private String dateStr;
	private UserLoginRecords loginRecords;
	private SensorManager sensorManager;
	
	private View tipView;
	private ImageView imgTip;
	private ImageView imgLocation;
	private ImageView mapList;
	private ImageView mapBack;
	private ImageView mapPay;
	private ImageView imgVoice;
	private EditText editKey;
	
	private View ppRight;
	private View ppDetail;
	private TextView ppName;
	private TextView ppAddress;
	private TextView ppEmpty;
	private ImageView ppMarker;
	
	/**
	 * Click handler for the sliding-menu rows; two rows only show a not-yet-available toast, and
	 * the settings row closes the menu before opening settings for a result.
	 */
	private View.OnClickListener listen = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.layout_change_car://切换车辆
				startActivity(AlterBulterActivity.class);
				break;
			case R.id.layout_car_butler://爱车小管家
				startActivity(CarButlerActivity.class);
				break;
			case R.id.layout_dog://呼叫护航
				showToast("此功能暂未开放");
				break;
			case R.id.layout_wallet://我的钱包
				startActivity(MyWalletActivity.class);
				break;
			case R.id.layout_collect://我的收藏
				startActivity(MyCollectActivity.class);
				break;
			case R.id.layout_code://二维码
				startActivity(QRCodeActivity.class);
				break;
			case R.id.layout_park://爱车见习停车
				showToast("此功能暂未开放");
				break;
			case R.id.layout_setting://系统设置
				menu.toggle();
				// Request code 600; onActivityResult checks only the result code, not this request
				// code.
				startActivityForResult(SysSettingActivity.class,600);
				break;
			}
		}
	};
	private int verCode;
	private String currentVersion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The recognizer and its dialog are created before registerComponent so that the voice
		// button never finds them null, and mapView.onCreate must run before registerComponent
		// calls getMap.
		super.onCreate(savedInstanceState);
		loginRecords = UserLoginRecords.getInstance();
		dateStr = DateUtil.toDateStr(Calendar.getInstance());
		setContentView(R.layout.screen_main_map);
		
		registerHeadComponent();
		totalPanel.setBackgroundResource(R.color.color_blue);
		getLeftImg().setImageResource(R.drawable.head_left_img);
		setHeadTitle("泊霸");
		getRightImg().setImageResource(R.drawable.head_right_img);
		
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		iatDialog = new RecognizerDialog(this, mInitListener);
		mapView = (MapView) findViewById(R.id.mapView);
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		
		registerComponent();
		verCode = DeviceUtil.getVersionCode(this);
		currentVersion = DeviceUtil.getVersionName(this);
		
		// Starts the version check last; the reply comes back through onNetworkAction under
		// Request_Update_Version.
		onCheckVersionAction();
	}

	/**
	 * <b>function:</b>左上角按钮调出侧滑
	 */
	@Override
    protected void onBackAction() {
        // A logged-in user gets the menu with the account name filled in; anyone else is sent to
        // the login screen with request code 100, and onActivityResult handles what comes back.
        if(loginRecords.isLogin()){
        	menu.showMenu();
        	
        	if(!StringUtil.isNull(loginRecords.getUserAccount())){
        		sTvTel.setText(loginRecords.getUserAccount());
        	}
        }else{
        	startActivityForResult(UserVerifyActivity.class,100);
        }
    }
	
	/**
	 * <b>function:</b>右上角按钮
	 */
	@Override
	protected void onRightAction() {
		showToast("此功能正在开发中...");
	}
	
	/**
	 * <b>function:</b>检测版本更新
	 */
	private void onCheckVersionAction(){
		// Sends the installed version code; onNetworkAction later compares it with the server's
		// code to decide whether to offer an update.
		ConnectionManager.getInstance().requestUpdateVersion(verCode, true, this);
	}
	
	/**
	 * <b>function:</b>控件初始化以及侧拉栏监听事件添加
	 */
	private void registerComponent(){
		// getMap and setUpMap run only once, while aMap is still null.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
		
		registerSlideMenu();
		registerOtherComponent();
	}
	
	/**
	 * <b>function:</b>地图设置
	 */
	private void setUpMap(){
		// Hides the built-in zoom and location buttons, because this screen has its own location
		// image, and makes the activity the map's LocationSource so the map calls activate and
		// deactivate.
		aMap.getUiSettings().setLogoPosition(2);
		aMap.setInfoWindowAdapter(mInfoWindowAdapter);
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 定位模式
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		// Turning the location layer on makes the map call activate, which starts the location
		// updates.
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
	}
	
	/**
	 * <b>function:</b>侧拉栏添加监听
	 */
	private void registerSlideMenu(){
		DisplayMetrics metric = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		menu= new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		// The menu panel is four fifths of the screen width; a 1080-pixel-wide screen gives 864
		// pixels.
		menu.setBehindWidth(metric.widthPixels*4/5);
        menu.setFadeDegree(0.89f); 
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT); 
        menu.setMenu(R.layout.screen_main_left);
        
        // The menu views come from menu.getMenu(), not from the activity layout, so they can only
        // be looked up after setMenu.
        sImage = (ImageView) menu.getMenu().findViewById(R.id.slide_img_avatar);
        sTvTel = (TextView) menu.getMenu().findViewById(R.id.text_tel_phone);
        sChView = menu.getMenu().findViewById(R.id.layout_change_car);
        sBulter = menu.getMenu().findViewById(R.id.layout_car_butler);
        sDog = menu.getMenu().findViewById(R.id.layout_dog);
        sWallet = menu.getMenu().findViewById(R.id.layout_wallet);
        sCollect = menu.getMenu().findViewById(R.id.layout_collect);
        sCode = menu.getMenu().findViewById(R.id.layout_code);
        sPark = menu.getMenu().findViewById(R.id.layout_park);
        sSetting = menu.getMenu().findViewById(R.id.layout_setting);
        
        sChView.setOnClickListener(listen);
        sBulter.setOnClickListener(listen);
        sDog.setOnClickListener(listen);
        sWallet.setOnClickListener(listen);
        sCollect.setOnClickListener(listen);
        sCode.setOnClickListener(listen);
        sPark.setOnClickListener(listen);
        sSetting.setOnClickListener(listen);
	}
	
	/**
	 * <b>function:</b>地图其他控件监听注册
	 */
	private void registerOtherComponent(){
		tipView = findViewById(R.id.layout_top);
		imgTip = (ImageView) findViewById(R.id.map_close_img);
		imgTip.setOnClickListener(listener);
		
		//获取传感器实例
		sensorManager = (SensorManager)this.getSystemService(Context.SENSOR_SERVICE);
		
		imgLocation = (ImageView) findViewById(R.id.map_loaction_img);
		imgLocation.setOnClickListener(listener);
		mapList = (ImageView) findViewById(R.id.map_list_img);
		mapBack = (ImageView) findViewById(R.id.map_back_img);
		mapPay  = (ImageView) findViewById(R.id.map_pay_img);
		mapList.setOnClickListener(listener);
		mapBack.setOnClickListener(listener);
		mapPay.setOnClickListener(listener);
		
		imgVoice = (ImageView) findViewById(R.id.img_voice);
		imgVoice.setOnClickListener(listener);
		
		editKey = (EditText) findViewById(R.id.edit_keyword);
		// With no input type the field opens no keyboard, so a tap only reaches the click
		// listener, which opens the search screen.
		editKey.setInputType(InputType.TYPE_NULL);
		editKey.setOnClickListener(listener);
		
		View view = findViewById(R.id.layout_right);
		view.setOnClickListener(listener);
	}

	/**
	 * Builds each marker's popup from the custom layout and render, so getInfoContents is never
	 * needed and returns null.
	 */
	private InfoWindowAdapter mInfoWindowAdapter = new InfoWindowAdapter() {
		
		@Override
		public View getInfoWindow(Marker marker) {
			View infoWindow = getLayoutInflater().inflate(R.layout.custom_info_window, null);
			render(marker, infoWindow);
			marker.hideInfoWindow();
			return infoWindow;
		}
		
		@Override
		public View getInfoContents(Marker marker) {
			return null;
		}
	};
	
	/**
	 * <b>function:</b>地图上的PopupWindow
	 * @param marker
	 * @param view
	 */
	public void render(Marker marker, View view) {
		// Every marker passed here must carry a ParkElement from setObject, as initOverlay's
		// markers do; its name, address and free-space count fill the popup.
		final ParkElement parkEl = (ParkElement) marker.getObject();
		ppMarker = (ImageView) view.findViewById(R.id.popup_marker_img);
		
		ppName = (TextView) view.findViewById(R.id.popup_park_name);
        ppName.setText(parkEl.pName);
        ppAddress = (TextView) view.findViewById(R.id.popup_park_address);
        ppAddress.setText(parkEl.pAddress);
        ppEmpty = (TextView) view.findViewById(R.id.popup_park_empty);
        ppEmpty.setText(parkEl.pEmpty);
        
        ppDetail = view.findViewById(R.id.layout_custom_left);
        // Both click areas capture this marker's ParkElement, so a tap acts on the lot whose popup
        // is shown and not on a later marker.
        ppDetail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onParkDetailAction(parkEl);
			}
		});
        
        ppRight = view.findViewById(R.id.popup_right_layout);
        ppRight.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onRoutePlanAction(parkEl);
			}
		});
        
        if(TextUtils.equals(marker.getId(), currentMarker.getId())){
			ppMarker.setVisibility(View.VISIBLE);
		}else{
			ppMarker.setVisibility(View.GONE);
		}
	}
	
	/**
	 * <b>function:</b>停车场详情
	 * @param parkEl
	 */
	private void onParkDetailAction(ParkElement parkEl){
		// Puts the coordinates, the lot and cid 1 in the Session for the detail screen to read
		// once it starts.
		Session.getSession().put("latitude", latitude);
		Session.getSession().put("longitude", longitude);
		Session.getSession().put("parkEl", parkEl);
		Session.getSession().put("cid", 1);
		startActivity(ParkDetailActivity.class);
	}
	
	/**
	 * <b>function:</b>停车场路线规划
	 * @param parkEl
	 */
	private void onRoutePlanAction(ParkElement parkEl){
		// Same Session handoff as the detail action but without cid, for the route screen.
		Session.getSession().put("latitude", latitude);
		Session.getSession().put("longitude", longitude);
		Session.getSession().put("parkEl", parkEl);
		startActivity(GoHereActivity.class);
	}

	/**
	 * Click handler for the map screen's own controls; several cases check that parkArr is not
	 * empty before any Session handoff.
	 */
	private OnClickListener listener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.map_close_img://顶部提示
				if(tipView.getVisibility() == View.VISIBLE){
					tipView.setVisibility(View.GONE);
				}else{
					tipView.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.map_loaction_img://定位
				// Asks again for lots around the last known position with radius argument 1000;
				// the answer redraws the map through onNetworkAction.
				ConnectionManager.getInstance().requestParkList(latitude, longitude, 1000, true, MainMapActivity.this);
				break;
			case R.id.map_list_img://搜索附近停车场
				if(parkArr != null && parkArr.size() > 0){
					Session.getSession().put("latitude", latitude);
					Session.getSession().put("longitude", longitude);
					Session.getSession().put("parkArr", parkArr);
					
					startActivityForResult(ParkListActivity.class,100);
				}else{
					showToast("附近没有停车场");
				}
				break;
			case R.id.map_back_img://寻车返回
				showToast("此功能暂未开放");
				break;
			case R.id.map_pay_img://线上缴费
				if(!loginRecords.isLogin()){
					startActivityForResult(UserVerifyActivity.class,100);
				}else{
					if(parkArr != null && parkArr.size() > 0){
						// Keeps the index of the smallest pDistance, keeping the first on ties;
						// for distances 300, 120, 450 it ends with j = 1, and that lot goes to the
						// payment screen.
						int j = 0;
						for(int i = 0; i < parkArr.size(); i++){
							Double minDis = parkArr.get(j).pDistance;
							Double dis = parkArr.get(i).pDistance;
							if(dis < minDis){
								j = i;
							}
						}
						Session.getSession().put("latitude", latitude);
						Session.getSession().put("longitude", longitude);
						Session.getSession().put("parkEl", parkArr.get(j));
						startActivity(PayParkActivity.class);
					}else{
						showToast("附近没有停车场");
					}
				}
				break;
			case R.id.layout_right://实时看板
				if(parkArr != null && parkArr.size() > 0){
					Session.getSession().put("latitude", latitude);
					Session.getSession().put("longitude", longitude);
					// Sorts the shared list in place before handing it over, so the board gets
					// lots from nearest to farthest.
					sortList(parkArr);
					Session.getSession().put("parkArr", parkArr);
					
					startActivity(RealBoardActivity.class);
				}else{
					showToast("附近没有停车场");
				}
				break;
			case R.id.img_voice://语音
				onVoiceAction();
				break;
			case R.id.edit_keyword://搜索
				startActivityForResult(SearchParkActivity.class, 100);
				break;
			}
		}
	};
	
	/** 语音听写 */
	private SpeechRecognizer mIat;
	/** 语音听写界面 */
	private RecognizerDialog iatDialog;
	private String mEngineType = "cloud";
	int ret = 0;
	
	/**
	 * <b>function:</b>语音输入
	 */
	private void onVoiceAction(){
		// Clears any earlier parameters with a null params value, then sets engine, JSON results,
		// accent, the start and end silence limits, punctuation and the audio save path for each
		// new dictation.
		mIat.setParameter("params", null);
		mIat.setParameter("engine_type", mEngineType);
        mIat.setParameter("result_type","json");
        mIat.setParameter("accent","mandarin");
        //设置语音前端点
        mIat.setParameter("vad_bos", "4000");
        //设置语音后端点
        mIat.setParameter("vad_eos", "1000");
        //设置听写结果是否包含标点符号
        mIat.setParameter("asr_ptt","1");
        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory()+"/iflytek/wavaudio.pcm");
        
        // The flag is fixed to true, so this method takes the dialog path and results arrive in
        // recognizerDialogListener.
        boolean isShowDialog = true;
        if (isShowDialog) {
            // 显示听写对话框
        	iatDialog.setListener(recognizerDialogListener);
        	iatDialog.show();
        	// The field is cleared before listening because each result fragment is appended to
        	// it.
        	editKey.setText("");
			showToast(getString(R.string.text_begin));
		} else {
			// 不显示听写对话框
			ret = mIat.startListening(recognizerListener);
			if (ret != ErrorCode.SUCCESS) {
				showToast("听写失败,错误码：" + ret);
			} else {
				showToast(getString(R.string.text_begin));
			}
		}
	}
	
	/**
	 * 听写监听器。
	 */
	private RecognizerListener recognizerListener = new RecognizerListener() {
		
		@Override
		public void onVolumeChanged(int volume) {
			showToast("当前正在说话，音量大小：" + volume);
		}
		
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Used only with startListening; each partial result is appended to the field and the
			// cursor is moved to the end.
			String text = JsonParser.parseIatResult(results.getResultString());
			editKey.append(text);
			editKey.setSelection(editKey.length());
		}
		
		@Override
		public void onError(SpeechError error) {
			showToast(error.getPlainDescription(true));
		}
		
		@Override
		public void onEndOfSpeech() {
			showToast("结束说话");
		}
		
		@Override
		public void onBeginOfSpeech() {
			showToast("开始说话");
		}
		
		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			//不做处理
		}
	};
	
	/**
	 * 听写UI监听器
	 */
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		
		public void onResult(RecognizerResult results, boolean isLast) {
			// A fragment that parses to exactly one of the four punctuation marks is dropped, so a
			// trailing mark is not added to the search text; any other text is appended.
			if(!JsonParser.parseIatResult(results.getResultString()).equals("。")
					&& !JsonParser.parseIatResult(results.getResultString()).equals("?")
					&& !JsonParser.parseIatResult(results.getResultString()).equals("!")
					&& !JsonParser.parseIatResult(results.getResultString()).equals(",")){
				String text = JsonParser.parseIatResult(results.getResultString());
				editKey.append(text);
				editKey.setSelection(editKey.length());
				
			}
			//整句听写完后按全文搜索
			if(isLast){
				// When the last fragment arrives, the whole text in the field is searched as one
				// query.
				doSearchQuery(editKey.getText().toString());
			}
		}
		
		/**
		 * 识别回调错误.
		 */
		public void onError(SpeechError error) {
			showToast(error.getPlainDescription(true));
		}
		
	};
	
	/**
	 * 初始化监听器。
	 */
	private InitListener mInitListener = new InitListener() {
		
		@Override
		public void onInit(int code) {
			// Only failures are reported; a successful start says nothing.
			if (code != ErrorCode.SUCCESS) {
	        	showToast("初始化失败,错误码："+code);
	        }
		}
	};
	
	/**
	 * 搜索
	 */
	private PoiSearch.Query query;// Poi查询条件类
	private PoiSearch poiSearch;// POI搜索
	private List<PoiItem> poiItems;// poi数据
	/**
	 * Center of the last keyword search, used when a search-park reply is empty; it starts at the
	 * same point as latitude and longitude.
	 */
	private double sLng = 112.982398;
	private double sLat = 28.173097;
	private PoiResult poiResult; // poi返回的结果
	private PoiOverlay poiOverlay;// poi图层
	/**
	 * 开始进行poi搜索
	 */
	protected void doSearchQuery(String key) {
		// Searches for the keyword in the city code saved in shared preferences, asking for the
		// first page of at most 10 results; each call builds a new query object, and the listener
		// compares results against it.
		query = new PoiSearch.Query(key, "",SharePrefrenceUtils.getLocationValue(this, "cityCode"));// 第一个参数表示查询关键字，第二个参数表示查询城市，第三个参数表示城市区号或者城市编码
		query.setPageSize(10);// 设置每页最多返回多少条poiitem
		query.setPageNum(0);// 设置查第一页
		
		PoiSearch poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(poiSearchListener);
		poiSearch.searchPOIAsyn();
	}
	
	private PoiSearch.OnPoiSearchListener poiSearchListener = new OnPoiSearchListener() {
		
		public void onPoiSearched(PoiResult result, int rCode) {
			if (rCode == 0) {
				if (result != null && result.getQuery() != null) {// 搜索poi的结果
					// Results for any query other than the latest are ignored silently, so a slow
					// earlier search cannot move the map after a newer one.
					if (result.getQuery().equals(query)) {// 是否是同一条
						poiResult = result;
						poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
						List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
						
						if (poiItems != null && poiItems.size() > 0) {
							// Only the first result is used: the map moves to it at zoom 16.5 and
							// lots near that point are requested.
							sLng = poiItems.get(0).getLatLonPoint().getLongitude();
							sLat = poiItems.get(0).getLatLonPoint().getLatitude();
							
							// Clears the old markers right away so lots from the earlier position
							// do not stay on the map while the search-park request is pending.
							aMap.clear();
							aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(sLat, sLng), 16.5f));
							
							ConnectionManager.getInstance().requestSearchPark(sLat,sLng,1000,true, MainMapActivity.this);
						} else if (suggestionCities != null && suggestionCities.size() > 0) {
							showToast(getString(R.string.search_error));
						} else {
							showToast(getString(R.string.no_result));
						}
					}
				} else {
					showToast(getString(R.string.no_result));
				}
			} else if (rCode == 27) {
				showToast(getString(R.string.error_network));
			} else if (rCode == 32) {
				showToast(getString(R.string.error_key));
			} else if (rCode == 31) {
				showToast("只能搜索到当前城市停车场信息！");
			} else {
				showToast(getString(R.string.error_other) + rCode);
			}
		}
		
		@Override
		public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
		}
	};
	
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// A fix is used only while the map has an active listener, which deactivate sets back to
		// null.
		if (mListener != null && aMapLocation != null) {
			mListener.onLocationChanged(aMapLocation);//代表定位发生变化
			// The location marker is turned to the camera's bearing so it matches the map's
			// rotation.
			float bearing = aMap.getCameraPosition().bearing;//地图地步将根据定位位置自动旋转
			aMap.setMyLocationRotateAngle(bearing);//设置旋转角度
			latitude = aMapLocation.getLatitude();
			longitude = aMapLocation.getLongitude();
			
			//请求附近停车场数据
			ConnectionManager.getInstance().requestParkList(latitude, longitude, 1000, true, this);
		}
	}
	
	@Override
    public void onLocationChanged(Location location) {
    	
    }
	
	/**
	 * <b>function:</b>停车场定点引导宫
	 * @param parkArr
	 */
	@SuppressWarnings("deprecation")
	private void initOverlay(List<ParkElement> parkArr){
		// Clears all markers and then adds one per lot; pEmpty must parse as an int, because
		// Integer.parseInt throws on anything else.
		if(aMap != null){
			aMap.clear();
			if(parkArr.size() > 0){
				Double minDis = Double.MAX_VALUE;
				for(int i = 0; i < parkArr.size(); i++){
					View view  = inflate(R.layout.poi_view);
					TextView textMark = (TextView) view.findViewById(R.id.text_poi);
					textMark.setText(parkArr.get(i).pEmpty);
					// Free-space count sets the marker style: above 100 is green, 50 to 100 is
					// yellow, below 50 is deep red; for example, 75 gives the yellow dot.
					if(Integer.parseInt(parkArr.get(i).pEmpty) > 100){
						textMark.setTextColor(getResources().getColor(R.color.color_green));
						textMark.setBackgroundResource(R.drawable.map_free_dot);
					}else if(Integer.parseInt(parkArr.get(i).pEmpty) <= 100 
							&& Integer.parseInt(parkArr.get(i).pEmpty) >= 50){
						textMark.setTextColor(getResources().getColor(R.color.color_yellow));
						textMark.setBackgroundResource(R.drawable.map_enough_dot);
					}else if(Integer.parseInt(parkArr.get(i).pEmpty) < 50){
						textMark.setTextColor(getResources().getColor(R.color.color_deep_red));
						textMark.setBackgroundResource(R.drawable.map_nervous_dot);
					}
					
					BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);//调用此接口，将试图添加到MarkerView上
					
					Double dis = parkArr.get(i).pDistance;
					// j is reset to 0 for each lot and set to i only when this lot is nearer than
					// all before it; with the list already sorted, only the first lot (or the
					// first of an equal-distance group) becomes currentMarker and shows its popup.
					int j = 0;
					if(dis < minDis){
						minDis = dis;
						j = i;
						currentMarker = aMap.addMarker(new MarkerOptions()
		                		.anchor(0.5f, 0.5f)
		                        .title(parkArr.get(j).pName)
		                        .snippet(parkArr.get(j).pAddress)
		                        .icon(bitmap)
		                        .position(new LatLng(parkArr.get(j).pLat,parkArr.get(j).pLng))
		                        .draggable(true));
						currentMarker.setObject(parkArr.get(j));
						currentMarker.showInfoWindow();
					}else{
						otherMarker = aMap.addMarker(new MarkerOptions()
		                		.anchor(0.5f, 0.5f)
		                		.icon(bitmap)
		                        .title(parkArr.get(i).pName)
		                        .snippet(parkArr.get(i).pAddress)
		                        .position(new LatLng(parkArr.get(i).pLat,parkArr.get(i).pLng))
		                        .draggable(true));
						otherMarker.setObject(parkArr.get(i));
					}
					// The camera moves to lot j at zoom 17.3 on each pass; for sorted distances
					// 120, 300, 450 every pass targets lot 0.
					aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(parkArr.get(j).pLat,parkArr.get(j).pLng), 17.3f));
				}
			}
		}
	}
	
	@Override
	public void activate(OnLocationChangedListener listener) {
		// Keeps the map's callback for onLocationChanged; the null check stops a second location
		// manager from being created if the map calls activate again.
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// Network-based updates with a 6000 ms minimum time and a 10 minimum distance, all
			// sent to this activity.
			mAMapLocationManager.requestLocationUpdates(
					"lbs", 6000, 10, this);
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		// Set to null even when already null, so the next activate always builds a fresh manager.
		mAMapLocationManager = null;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops the accelerometer and location updates while the screen is not in front, so no
		// shake or fix can start a screen or request from the background.
		sensorManager.unregisterListener(this);
		mapView.onPause();
		deactivate();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The accelerometer is registered again on each resume, which also re-arms the shake
		// action that unregisters itself after firing.
		Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);//第三个参数是采样频率
		mapView.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Repeats the onPause cleanup; calling unregisterListener on a listener that is already
		// removed has no effect.
		sensorManager.unregisterListener(this);
		mapView.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();//销毁地图
		// The recognizer and its dialog were made in onCreate and are released here along with the
		// map.
		mIat.destroy();
		iatDialog.dismiss();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result codes 701 and 501 check login: a logged-out user goes back to the login screen,
		// and a logged-in one gets the account name in the menu.
		if(resultCode == 701 || resultCode == 501){	//701、501
			if(!loginRecords.isLogin()){
				startActivityForResult(UserVerifyActivity.class, 100);
			}else{
				if(!StringUtil.isNull(loginRecords.getUserAccount())){
	        		sTvTel.setText(loginRecords.getUserAccount());
	        	}
			}
		}else if(resultCode == 101){
			// Result 101 means a search screen put a keyword under "key" in the Session; it is
			// read here and searched like a voice query.
			String key = (String) Session.getSession().get("key");
			doSearchQuery(key);
		}else if(resultCode == 601){
			startActivityForResult(UserVerifyActivity.class, 100);
		}
		// After any result, the menu is made focusable and visible when logged out and not
		// focusable and hidden when logged in.
		if(menu != null){
			if(!loginRecords.isLogin()){
				menu.setFocusable(true);
		        menu.setFocusableInTouchMode(true);
		        menu.setSystemUiVisibility(View.VISIBLE);
			}else{
				menu.setFocusable(false);
		        menu.setFocusableInTouchMode(false);
		        menu.setSystemUiVisibility(View.GONE);
			}
		}
	}
	
	//加速摇动事件
	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		float[] values = event.values;
		if(sensorType == Sensor.TYPE_ACCELEROMETER){
			// Triggers when any axis goes past 17 m/s², well above gravity's 9.8 on a phone at
			// rest, so a hard shake is needed.
			if((Math.abs(values[0])>17||Math.abs(values[1])>17||Math.abs(values[2])>17)){
				//请求附近停车场实时信息
				if(parkArr != null && parkArr.size() > 0){
					Session.getSession().put("latitude", latitude);
					Session.getSession().put("longitude", longitude);
					sortList(parkArr);
					Session.getSession().put("parkArr", parkArr);
					
					startActivity(RealBoardActivity.class);
					//一次摇动只打开一个看板，onResume时重新监听
					sensorManager.unregisterListener(this);
				}else{
					showToast("附近没有停车场");
				}
			}
		}
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	/**
	 * <b>function:</b>刷新列表数据还原
	 * @param lat
	 * @param lng
	 */
	private void updateMap(double lat, double lng){
		// Resets to an empty state: removes all markers, empties parkArr in place, centers on the
		// point at zoom 16.5 and adds one default marker with hue 240, which is blue.
		aMap.clear();
		parkArr.clear();
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 16.5f));
		aMap.addMarker(new MarkerOptions()
			.anchor(0.5f, 0.5f)
			.icon(BitmapDescriptorFactory.defaultMarker(240.0f))
			.position(new LatLng(lat,lng))
			.draggable(true));
	}
	
	/**
	 * <b>function:</b>离你距离排序
	 * @param items
	 */
	private void sortList(List<ParkElement> items){
		// Sorts in place in ascending pDistance, so every holder of this list, the Session
		// included, sees the new order.
		Collections.sort(items, new Comparator<Object>() {
			
			@Override
			public int compare(Object obj1, Object obj2) {
				ParkElement pE1 = (ParkElement)obj1; 
				ParkElement pE2 = (ParkElement)obj2;
				return new Double(pE1.pDistance).compareTo(new Double(pE2.pDistance));
			}
		});
	}
	
	@Override
	protected void onNetworkAction(int cmd, Response response) {
		// Nearby and searched lots are handled the same way except for the fallback center: the
		// device position for nearby lots and the search point for searched lots; an err of "1104"
		// is shown as no data.
		if(cmd == CommuConst.Request_Query_Park){//附近的停车场
			ParkListResponse resp = (ParkListResponse)response;
			if(resp.err.equals("1104")){
				showToast("无数据");
				updateMap(latitude,longitude);
			}else if(resp.parkArr != null && resp.parkArr.size() > 0){
				// The response list replaces parkArr whole, so later Session handoffs share this
				// new object.
				parkArr = resp.parkArr;
				sortList(parkArr);
				initOverlay(parkArr);
			}else{
				updateMap(latitude,longitude);
				showToast("附近没有停车场");
			}
		}else if(cmd == CommuConst.Request_Search_Park){//搜索的停车场
			ParkListResponse resp = (ParkListResponse)response;
			if(resp.err.equals("1104")){
				showToast("无数据");
				updateMap(sLat,sLng);
			}else if(resp.parkArr != null && resp.parkArr.size() > 0){
				parkArr = resp.parkArr;
				sortList(parkArr);
				initOverlay(parkArr);
			}else{
				updateMap(sLat,sLng);
				showToast("附近没有停车场");
			}
		}else if(cmd == CommuConst.Request_Update_Version){//检测版本
			VersionResponse resp = (VersionResponse)response;
			if(resp.err.equals("1104")){
				showToast("无版本更新");
			}else{
				// An update is offered only when the server's version code is strictly higher than
				// the installed one.
				if(resp.verEl.verCode > verCode){
					showUpdateDialog(resp.verEl.verName,resp.verEl.url,resp.verEl.remark,resp.verEl.force);
				}else{
					showToast("当前已是最新版本");
				}
			}
		}
	}
	
	/**
	 * <b>function:</b>更新弹出框
	 * @param verName
	 * @param url
	 * @param descrip
	 * @param force
	 */
	private void showUpdateDialog(String verName,final String url,String descrip,final boolean force){
		PopupUseDialog dialog = new PopupUseDialog(this);
		dialog.setMessage("最新版本："+"v"+verName+"\n当前版本："+"v"+currentVersion+"\n更新说明:\n\n"+descrip+"\n\n是否更为最新版本?");
		// For a forced update the negative button closes this activity; otherwise it only
		// dismisses the dialog.
		dialog.setNegativeButton(force ? "退出" : "以后再说", new DialogOnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(force){
					finish();
				}
			}
		});
		dialog.setPositiveButton("立即更新", new DialogOnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The download uses the app name and a fixed description, not the description
				// shown in the dialog.
				startDownloadService(getString(R.string.app_name),"泊霸出行,修改部分bug",url);
			}
		});
		dialog.setIcon(R.drawable.arrow);
		dialog.setTitle("更新提示");
		dialog.show(getWindow().getDecorView(), -1, -1);
	}
	
	/**
	 * <b>function:</b>启动下载服务
	 * @param name
	 * @param descrip
	 * @param url
	 */
	private void startDownloadService(String name, String descrip, String url){
		Intent intent = new Intent(this,DownloadService.class);
		// The url may be relative; getValidUrl combines it with the server host before it goes to
		// the download service.
		intent.putExtra("url", StringUtil.getValidUrl(ConnectionManager.SERVER_HOST, url));
		intent.putExtra("name", name);
		intent.putExtra("descrip", descrip);
		startService(intent);
		showToast("正在下载...");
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
}
