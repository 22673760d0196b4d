/*
 * Main map screen that finds parking lots near the device or near a searched place, draws them as
 * colour-coded markers and opens the detail, route, pay, list and live-board screens. The map uses
 * this activity as its location source, so activate starts location updates. Each fix in
 * onLocationChanged stores latitude/longitude and asks ConnectionManager for the park list, whose
 * reply arrives in onNetworkAction and is drawn by initOverlay. A voice or keyword search resolves
 * a place through PoiSearch, then requests parks around its first hit. Every screen launched from
 * here receives its inputs through keys put into Session just before startActivity, and parkArr is
 * the list those screens and the shake gesture share.
 */
package com.alderex.upark.ui.screen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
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
import com.alderex.upark.ui.view.SlideMenu;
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

import java.util.ArrayList;
import java.util.List;

/**
 * app的首页 负责给用户展示找园区，实时看板等功能
 */
public class MainActivity extends NavigationActivity implements LocationSource,
		AMapLocationListener, SensorEventListener {

	/**
	 * Side menu opened and closed from the head-left action in onBackAction; the phone-number text
	 * inside it is refilled from the login record each time it opens.
	 */
	private SlideMenu slideMenu;
	private ImageView sImage;
	private TextView sTvTel;
	private View sPark, sDog, sChView, sCode, sCollect, sSetting, sWallet,
			sBulter;
	private View tipView;

	private MapView mapView;
	private ImageView imgTip;
	private AMap aMap;
	private OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	private ImageView imgLocation;

	private Marker currentMarker;
	private Marker otherMarker;
	private String markerId;

	private View ppRight;
	private ImageView ppMarker;
	private TextView ppName;
	private TextView ppEmpty;
	private TextView ppAddress;
	private View ppDetail;

	private ImageView mapList;
	private ImageView mapBack;
	private ImageView mapPay;

	/**
	 * Latest non-empty park list from the server. It is replaced whole in onNetworkAction and
	 * handed to the list, pay and live-board screens. An empty reply leaves the old list here even
	 * though the map is cleared.
	 */
	private List<ParkElement> parkArr = new ArrayList<ParkElement>();

	private UserLoginRecords loginRecords;

	private SensorManager sensorManager;
	/**
	 * Last fix copied in onLocationChanged. It stays at 0.0 until the first fix arrives, so any
	 * action taken earlier sends 0,0 to the server and to Session.
	 */
	private double latitude;
	private double longitude;

	private ImageView imgVoice;

	private EditText editKey;

	private RecognizerDialog iatDialog;

	private SpeechRecognizer mIat;
	// 引擎类型
	private String mEngineType = "cloud";

	private PoiResult poiResult; // poi返回的结果
	/**
	 * Kept so onPoiSearched can compare each result with the latest query and ignore replies from
	 * an earlier search.
	 */
	private PoiSearch.Query query;// Poi查询条件类
	private PoiSearch poiSearch;
	private List<PoiItem> poiItems;// poi数据
	private PoiOverlay poiOverlay;// poi图层
	/**
	 * Coordinates of the first POI of the last search. Used as the centre of the map when the
	 * search-park reply has no parks.
	 */
	private double sLng;
	private double sLat;


	/**
	 * 版本号
	 */
	private int verCode;
	/**
	 * 版本名称
	 */
	private String verName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before registerHeadComponent and findViewById can find views.
		// mapView.onCreate must run before registerComponent reads the map from it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		loginRecords = UserLoginRecords.getInstance();
		registerHeadComponent();
		totalPanel.setBackgroundResource(R.color.color_blue);
		// 设置总体页面head left用户头像
		getLeftImg().setImageResource(R.drawable.head_left_img);
		setHeadTitle("泊霸");
		// 设置总体页面head right语音
		getRightImg().setImageResource(R.drawable.head_right_img);
		// 初始化识别无UI识别对象
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		// 初始化识别对象
		iatDialog = new RecognizerDialog(this, mInitListener);
		mapView = (MapView) findViewById(R.id.mapView);
		mapView.onCreate(savedInstanceState);
		registerComponent();

		verCode = DeviceUtil.getVersionCode(this);
		verName = DeviceUtil.getVersionName(this);
		// Version check runs once per creation; the reply comes back through onNetworkAction as
		// Request_Update_Version and is compared with verCode.
		onCheckVersionAction();
	}

	/**
	 * 请求更新版本
	 */
	private void onCheckVersionAction() {
		// Passes this activity as the receiver, so the reply lands in onNetworkAction.
		ConnectionManager.getInstance().requestUpdateVersion(verCode, true,
				this);
	}

	@Override
	protected void onBackAction() {
		// Head-left action. A logged-out user is sent to login with request code 700. Otherwise
		// the slide menu toggles, and the phone number is shown only when it is not empty.
		if (!loginRecords.isLogin()) {
			// 去登陆
			startActivityForResult(UserLoginActivity.class, 700);
		} else {
			if (slideMenu.isMainScreenShowing()) {
				slideMenu.openMenu();
				if (!StringUtil.isNull(loginRecords.getUserAccount())) {
					sTvTel.setText(loginRecords.getUserAccount());
				}
			} else {
				slideMenu.closeMenu();
			}
		}
	}

	@Override
	protected void onRightAction() {
		showToast("此功能正在开发中...");
	}

	private void registerComponent() {
		// The null check keeps setUpMap to one call even if registerComponent runs again. The zoom
		// of 16 is applied every time.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();

		}
		aMap.moveCamera(CameraUpdateFactory.zoomTo(16));

		registerOtherComponent();
	}

	/**
	 * 增加事件监听
	 */
	private void registerOtherComponent() {
		slideMenu = (SlideMenu) findViewById(R.id.slide_menu);

		sImage = (ImageView) findViewById(R.id.slide_img_avatar);

		sTvTel = (TextView) findViewById(R.id.text_tel_phone);

		sChView = findViewById(R.id.layout_change_car);
		sBulter = findViewById(R.id.layout_car_butler);
		sDog = findViewById(R.id.layout_dog);
		sWallet = findViewById(R.id.layout_wallet);
		sCollect = findViewById(R.id.layout_collect);
		sCode = findViewById(R.id.layout_code);
		sPark = findViewById(R.id.layout_park);
		sSetting = findViewById(R.id.layout_setting);

		sChView.setOnClickListener(listen);
		sBulter.setOnClickListener(listen);
		sDog.setOnClickListener(listen);
		sWallet.setOnClickListener(listen);
		sCollect.setOnClickListener(listen);
		sCode.setOnClickListener(listen);
		sPark.setOnClickListener(listen);
		sSetting.setOnClickListener(listen);

		tipView = findViewById(R.id.layout_top);

		imgTip = (ImageView) findViewById(R.id.map_close_img);

		imgTip.setOnClickListener(listener);

		// Only fetched here; the accelerometer listener is registered in onResume and removed in
		// onPause.
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		imgLocation = (ImageView) findViewById(R.id.map_loaction_img);
		imgLocation.setOnClickListener(listener);

		mapList = (ImageView) findViewById(R.id.map_list_img);
		mapBack = (ImageView) findViewById(R.id.map_back_img);
		mapPay = (ImageView) findViewById(R.id.map_pay_img);

		mapList.setOnClickListener(listener);
		mapBack.setOnClickListener(listener);
		mapPay.setOnClickListener(listener);

		imgVoice = (ImageView) findViewById(R.id.img_voice);
		imgVoice.setOnClickListener(listener);

		editKey = (EditText) findViewById(R.id.edit_keyword);
		// TYPE_NULL keeps the soft keyboard from opening, so a tap only opens SearchParkActivity
		// through the click listener.
		editKey.setInputType(EditorInfo.TYPE_NULL);
		editKey.setOnClickListener(listener);

		View view = findViewById(R.id.layout_right);

		view.setOnClickListener(listener);

	}

	/**
	 * 初始化事件监听
	 */
	private View.OnClickListener listen = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Side-menu entries. Only the change-car and collect entries open screens; the rest
			// only show a toast.
			switch (v.getId()) {
			// 换车
			case R.id.layout_change_car:
				startActivity(AlterBulterActivity.class);
				break;
			// 我的管家
			case R.id.layout_car_butler:
				showToast("此功能暂未开放");
				break;
			// 我的伴
			case R.id.layout_dog:
				showToast("此功能暂未开放");
				break;
			// 我的钱包
			case R.id.layout_wallet:
				showToast("此功能暂未开放");
				break;
			// 我的收藏
			case R.id.layout_collect:
				startActivity(MyCollectActivity.class);;
				break;
			// 绑定烧饼码
			case R.id.layout_code:
				showToast("此功能暂未开放");
				break;
			case R.id.layout_park:
				showToast("此功能暂未开放");
				break;
			// 设置
			case R.id.layout_setting:
				showToast("此功能暂未开放");
				break;
			}

		}
	};

	private void setUpMap() {
		// setLocationSource(this) together with setMyLocationEnabled(true) makes the map call
		// activate, which starts the location updates that feed the park requests.
		aMap.setOnMapClickListener(onMapClickListener);
		aMap.getUiSettings().setLogoPosition(2);
		aMap.setInfoWindowAdapter(mInfoWindowAdapter);
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		aMap.setLocationSource(this);
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		aMap.setMyLocationEnabled(true);
		
	}

	private AMap.OnMapClickListener onMapClickListener = new AMap.OnMapClickListener() {

		@Override
		public void onMapClick(LatLng arg0) {

		}
	};

	private AMap.InfoWindowAdapter mInfoWindowAdapter = new AMap.InfoWindowAdapter() {

		@Override
		public View getInfoWindow(Marker marker) {
			// A new view is inflated for every marker click and filled by render from the marker's
			// ParkElement.
			View view = getLayoutInflater().inflate(R.layout.custom_info_window, null);
			
			render(marker, view);
			// Hiding at once means the popup is rebuilt on the next click rather than kept on the
			// map.
			marker.hideInfoWindow();// 点击马上隐藏
			return view;
		}

		@Override
		public View getInfoContents(Marker arg0) {

			return null;
		}
	};

	public void render(Marker marker, View view) {

		// Markers added in initOverlay carry their ParkElement through setObject. Every marker
		// that reaches this adapter is expected to have one.
		final ParkElement parkEl = (ParkElement) marker.getObject();

		ppMarker = ((ImageView) view.findViewById(R.id.popup_marker_img));

		ppName = ((TextView) view.findViewById(R.id.popup_park_name));
		ppName.setText(parkEl.pName);

		ppAddress = ((TextView) view.findViewById(R.id.popup_park_address));
		ppAddress.setText(parkEl.pAddress);

		ppEmpty = ((TextView) view.findViewById(R.id.popup_park_empty));
		ppEmpty.setText(parkEl.pEmpty);

		ppDetail = view.findViewById(R.id.layout_custom_left);

		ppDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onParkDetailAction(parkEl);
			}
		});

		ppRight = view.findViewById(R.id.popup_right_layout);

		ppRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onRoutePlanAction(parkEl);
			}
		});

		// The marker icon in the popup is shown only for currentMarker, the nearest park chosen by
		// initOverlay.
		if (marker.getId().equals(currentMarker.getId()))
			ppMarker.setVisibility(View.VISIBLE);
		else
			ppMarker.setVisibility(View.GONE);

	}

	/**
	 * 停车场详情
	 * 
	 * @param parkEl
	 */
	private void onParkDetailAction(ParkElement parkEl) {
		/***************** 把参数存入Session *********************************/
		Session.getSession().put("latitude", latitude);
		// ParkDetailActivity reads these Session keys, so they must be stored before
		// startActivity; cid is fixed at 1 here.
		Session.getSession().put("longitude", longitude);
		Session.getSession().put("parkEl", parkEl);
		Session.getSession().put("cid", 1);
		startActivity(ParkDetailActivity.class);
	}

	/**
	 * 路径规划
	 * 
	 * @param parkEl
	 */
	private void onRoutePlanAction(ParkElement parkEl) {
		/***************** 把参数存入Session *********************************/
		Session.getSession().put("latitude", latitude);
		// Same coordinates and park as the detail screen, without cid, for GoHereActivity.
		Session.getSession().put("longitude", longitude);
		Session.getSession().put("parkEl", parkEl);
		startActivity(GoHereActivity.class);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 显示或隐藏顶部提示
			case R.id.map_close_img:
				if (tipView.getVisibility() == View.VISIBLE) {
					tipView.setVisibility(View.GONE);
				} else {
					tipView.setVisibility(View.VISIBLE);
				}
				break;
			// 定位当前位置
			case R.id.map_loaction_img:
				// Re-queries parks around the last stored fix rather than asking for a new fix.
				ConnectionManager.getInstance().requestParkList(latitude,
						longitude, 1000, true, MainActivity.this);
				break;
			// 进入列表
			case R.id.map_list_img:
				// The list screen is opened with request code 100, and the map data goes through
				// Session rather than the Intent.
				if (parkArr != null && parkArr.size() > 0) {
					/***************** 把参数存入Session *********************************/
					Session.getSession().put("latitude", latitude);
					Session.getSession().put("longitude", longitude);
					Session.getSession().put("parkArr", parkArr);
					startActivityForResult(ParkListActivity.class, 100);
				} else {
					showToast("附近没有停车场");
				}
				break;
			case R.id.map_back_img:
				showToast("此功能暂未开放");
				break;
			// 临停
			case R.id.map_pay_img:
				if (!loginRecords.isLogin()) {
					// 去登陆
					startActivityForResult(UserLoginActivity.class, 700);
				} else {
					if (parkArr != null && parkArr.size() > 0) {
						// Keeps the index of the smallest pDistance. Because of <=, the last of
						// several equal distances wins: for 400, 150, 150 the loop ends with j =
						// 2.
						int j = 0;
						for (int i = 0; i < parkArr.size(); i++) {
							Double min = parkArr.get(j).pDistance;
							Double s = parkArr.get(i).pDistance;
							if (s <= min) {
								j = i;
							}
						}
						/***************** 把参数存入Session *********************************/
						Session.getSession().put("latitude", latitude);
						Session.getSession().put("longitude", longitude);
						Session.getSession().put("parkEl", parkArr.get(j));
						startActivity(PayParkActivity.class);
					} else {
						showToast("附近没有停车场");
					}
				}
				break;

			case R.id.img_voice:
				onVoiceAction();
				break;

			// 输入关键字
			case R.id.edit_keyword:
				// SearchParkActivity can return result code 101 with "key" in Session, which
				// onActivityResult turns into a POI search.
				startActivityForResult(SearchParkActivity.class, 100);
				break;

			case R.id.layout_right:
				// Opens the live board with the whole current list; the shake gesture in
				// onSensorChanged does the same.
				if (parkArr != null && parkArr.size() > 0) {
					/***************** 把参数存入Session *********************************/
					Session.getSession().put("latitude", latitude);
					Session.getSession().put("longitude", longitude);
					Session.getSession().put("parkArr", parkArr);
					startActivity(RealBoardActivity.class);
				} else {
					showToast("附近没有停车场");
				}

				break;
			}

		}
	};

	// 输入语音
	int ret = 0;

	/**
	 * 语音输入
	 */
	private void onVoiceAction() {

		// 清空参数
		mIat.setParameter("params", null);

		// 设置听写引擎
		mIat.setParameter("engine_type", mEngineType);

		// 设置返回结果格式
		mIat.setParameter("result_type", "json");

		// 设置语言区域*************************************************/
		mIat.setParameter("accent", "mandarin");

		// 设置语音前端点*************************************************/
		mIat.setParameter("vad_bos", "4000");
		// 设置语音后端点**************************************************/
		mIat.setParameter("vad_eos", "1000");
		// 设置标点符号*************************************************/
		mIat.setParameter("asr_ptt", "1");
		// 设置音频保存路径***********************************************/
		mIat.setParameter("asr_audio_path",
				Environment.getExternalStorageDirectory() + "/iflytek/wavaudio.pcm");

		// The flag is set true just before the check, so the dialog path runs. Results then go to
		// recognizerDialogListener, which also starts the search.
		boolean isShowDialog = true;
		if (isShowDialog) {
			// 显示听写对话框******************************************************/
			iatDialog.setListener(recognizerDialogListener);
			iatDialog.show();
			// 清空输入框***********************************************************/
			editKey.setText("");
			showToast(getString(R.string.text_begin));

		} else {
			// 不显示听写对话框****************************************************/
			ret = mIat.startListening(recognizerListener);
			if (ret != ErrorCode.SUCCESS) {
				showToast("听写失败,错误码：" + ret);
			} else {
				showToast(getString(R.string.text_begin));
			}
		}

	}

	private RecognizerListener recognizerListener = new RecognizerListener() {

		@Override
		public void onBeginOfSpeech() {
			// 输入声音
			showToast("开始说话");
		}

		@Override
		public void onError(SpeechError error) {

			showToast(error.getPlainDescription(true));
		}

		@Override
		public void onEndOfSpeech() {

			// 声音结束
			showToast("结束说话");
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {

			// Appends each partial result and moves the cursor to the end, so text builds up
			// across callbacks.
			String text = JsonParser.parseIatResult(results.getResultString());
			editKey.append(text);
			editKey.setSelection(editKey.length());
		}

		@Override
		public void onVolumeChanged(int volume) {

			// 处理输入音量
			showToast("当前正在说话，音量大小：" + volume);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	/**
	 * 听写UI监听器
	 */
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		// Results whose parsed text is only one of 。 ? ! , are not appended. When isLast is true,
		// the whole text in the box is searched, including text appended before. For example,
		// "停车场" then "。" leaves "停车场" and searches it.
		public void onResult(RecognizerResult results, boolean isLast) {
			// 忽略只含标点的结果
			if (!JsonParser.parseIatResult(results.getResultString()).equals("。")
					&& !JsonParser.parseIatResult(results.getResultString())
							.equals("?")
					&& !JsonParser.parseIatResult(results.getResultString())
							.equals("!")
					&& !JsonParser.parseIatResult(results.getResultString())
							.equals(",")) {
				String text = JsonParser
						.parseIatResult(results.getResultString());

				editKey.append(text);
				editKey.setSelection(editKey.length());

			}

			// 整句听写完后按全文搜索
			if (isLast) {
				// editKey is cleared in onVoiceAction before the dialog opens, so this search
				// covers only the current dictation.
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

	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			// A failed engine start is only reported; later calls still use mIat and iatDialog.
			if (code != ErrorCode.SUCCESS) {
				showToast("初始化失败,错误码：" + code);
			}
		}
	};

	protected void doSearchQuery(String key) {
		// The city code comes from shared preferences under "cityCode". Page size 10 and page 0
		// mean only the first ten hits are asked for, and only the first one is used.
		query = new PoiSearch.Query(key, "", SharePrefrenceUtils.getLocationValue(this, "cityCode"));

		query.setPageSize(10);

		query.setPageNum(0);
		PoiSearch poiSearch = new PoiSearch(this, query);

		poiSearch.setOnPoiSearchListener(poiSearchListener);

		// Asynchronous; the answer goes to poiSearchListener.onPoiSearched. The query field is set
		// above, so a later search makes earlier replies stale.
		poiSearch.searchPOIAsyn();

	}

	private PoiSearch.OnPoiSearchListener poiSearchListener = new PoiSearch.OnPoiSearchListener() {
		@Override
		public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {

		}

		@Override
		public void onPoiSearched(PoiResult result, int rCode) {

			// 0 is the success code here; the other codes below only choose which message to show.
			if (rCode == 0) {
				if (result != null && result.getQuery() != null) {
					// Stale replies fail this equality check and are dropped without a message.
					if (result.getQuery().equals(query)) {
						poiResult = result;
						poiItems = poiResult.getPois();
						List<SuggestionCity> suggestionCities = poiResult
								.getSearchSuggestionCitys();

						if (poiItems != null && poiItems.size() > 0) {
							sLng = (poiItems
									.get(0).getLatLonPoint()
									.getLongitude());
							sLat = (poiItems
									.get(0).getLatLonPoint()
									.getLatitude());
							// Clears old markers and centres on the first hit at zoom 16.5. It
							// then asks for parks around that point, with the same 1000 used for
							// the location-based request. The reply returns as
							// Request_Search_Park.
							aMap.clear();
							aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
									new LatLng(sLat,sLng), 16.5f));

							ConnectionManager.getInstance().requestSearchPark(
									sLat,
									sLng, 1000, true, MainActivity.this);

						} else if (suggestionCities != null
								&& suggestionCities.size() > 0) {
							// Hits only in other cities produce the search-error message, not the
							// no-result message.
							showToast(getString(R.string.search_error));
						} else {
							showToast(getString(R.string.no_result));
						}
					}
				} else {
					showToast(getString(R.string.no_result));
				}
			} else if (rCode == 27) {
				// 27, 32 and 31 each have their own message; any other non-zero code is appended
				// to the generic error text.
				showToast(getString(R.string.error_network));
			} else if (rCode == 32) {
				showToast(getString(R.string.error_key));
			} else if (rCode == 31) {
				showToast("只能搜索到当前城市停车场信息！");
			} else {
				showToast(getString(R.string.error_other) + rCode);
			}
		}

	};

	/**
	 * 激活定位
	 * */
	@Override
	public void activate(OnLocationChangedListener listener) {
		// Called by the map once setUpMap enables my-location. The manager is created only when
		// absent, so repeated calls do not register twice.
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// Network-based updates with a minimum interval of 60000 ms and a minimum distance of
			// 10 m, delivered to onLocationChanged(AMapLocation).
			mAMapLocationManager.requestLocationUpdates(
					"lbs", 60000, 10, this);
		}
	}

	/**
	 * 停止定位
	 * */
	@Override
	public void deactivate() {
		// Called from onPause as well as by the map. It releases the manager and nulls it, so a
		// later activate builds a new one.
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Does nothing after deactivate has cleared mListener. Each accepted fix moves the blue
		// dot, keeps the dot's angle equal to the camera bearing, stores the coordinates and
		// requests a new park list.
		if (mListener != null && amapLocation != null) {
			mListener.onLocationChanged(amapLocation);
			float bearing = aMap.getCameraPosition().bearing;
			aMap.setMyLocationRotateAngle(bearing);
			latitude = amapLocation.getLatitude();
			longitude = amapLocation.getLongitude();
			ConnectionManager.getInstance().requestParkList(latitude,
					longitude, 1000, true, this);
		}
	}

	/**
	 * Draws one marker per park and picks the nearest as currentMarker. The camera then ends
	 * centred on that park at zoom 17.3.
	 */
	private void initOverlay(List<ParkElement> parkArr) {

		if (aMap == null)
			return;

		// Removes every earlier marker, including search results and the updateMap marker.
		aMap.clear();

		if (parkArr.size() > 0) {
			// 目前最近的停车场，标为当前并居中
			int j = 0;
			for (int i = 0; i < parkArr.size(); i++) {
				// Each marker shows its free-space count in a custom view; pEmpty must parse as an
				// integer or Integer.parseInt throws.
				View poiItem = inflate(R.layout.poi_view);

				TextView textMark = (TextView) poiItem
						.findViewById(R.id.text_poi);

				textMark.setText(parkArr.get(i).pEmpty);

				// Colour bands: above 100 is green, 50 to 100 is yellow, below 50 is red. For
				// example 120 is green, 100 is yellow and 49 is red.
				if (Integer.parseInt(parkArr.get(i).pEmpty) > 100) {
					textMark.setTextColor(getResources().getColor(
							R.color.color_green));
					textMark.setBackgroundResource(R.drawable.map_free_dot);
				} else if (Integer.parseInt(parkArr.get(i).pEmpty) <= 100
						&& Integer.parseInt(parkArr.get(i).pEmpty) >= 50) {
					textMark.setTextColor(getResources().getColor(
							R.color.color_yellow));
					textMark.setBackgroundResource(R.drawable.map_enough_dot);
				} else if (Integer.parseInt(parkArr.get(i).pEmpty) < 50) {
					textMark.setTextColor(getResources().getColor(
							R.color.color_deep_red));
					textMark.setBackgroundResource(R.drawable.map_nervous_dot);
				}

				BitmapDescriptor bitmap = BitmapDescriptorFactory
						.fromView(poiItem);

				// j holds the nearest park so far and i = 0 always becomes current first. For
				// distances 300, 200, 500, parks 0 and 1 are each added as currentMarker in turn,
				// and park 2 is added as otherMarker. The field ends on park 1, while the marker
				// for park 0 stays on the map.
				Double min = parkArr.get(j).pDistance;
				Double s = parkArr.get(i).pDistance;
				if (s <= min) {
					j = i;
					currentMarker = aMap.addMarker(new MarkerOptions()
							.anchor(0.5f, 0.5f).title(parkArr.get(j).pName)
							.snippet(parkArr.get(j).pAddress).icon(bitmap)
							.position(new LatLng(parkArr.get(j).pLat,parkArr.get(j).pLng))
							.draggable(true));
					
					currentMarker.setObject(parkArr.get(j));
					// Opening the info window here means a popup is built for each park that
					// becomes nearest while the loop runs.
					currentMarker.showInfoWindow();

				} else {
					otherMarker = aMap.addMarker(new MarkerOptions()
							.anchor(0.5f, 0.5f).icon(bitmap)
							.title(parkArr.get(i).pName)
							.snippet(parkArr.get(i).pAddress)
							.position(new LatLng(parkArr.get(i).pLat,parkArr.get(i).pLng))
							.draggable(true));

					otherMarker.setObject(parkArr.get(i));
				}

				// Runs on every pass, so only the position after the last pass counts: the final
				// j.
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
						new LatLng(parkArr.get(j).pLat,parkArr.get(j).pLng), 17.3f));
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the accelerometer, pauses the map and ends location updates while the screen is
		// hidden.
		sensorManager.unregisterListener(this);
		mapView.onPause();
		deactivate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-registers the accelerometer, which onSensorChanged also removes after a shake opens
		// the live board.
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
		mapView.onResume();
	}

	@Override
	public void onLocationChanged(Location arg0) {

	}

	@Override
	public void onProviderDisabled(String arg0) {
	}

	@Override
	public void onProviderEnabled(String arg0) {

	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the map view and the speech recognizer, and closes the dictation dialog if it
		// is still open.
		mapView.onDestroy();
		mIat.destroy();
		iatDialog.dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode. Any child that finishes with 101 triggers a
		// search for the "key" it left in Session.
		switch (resultCode) {
		case 101:
			String key = (String) (Session.getSession().get("key"));
			doSearchQuery(key);
			break;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Values are accelerations along x, y and z in m/s². A phone at rest reads about 9.8 on
		// one axis, so only a shake passes 17.
		int sensorType = event.sensor.getType();

		float[] values = event.values;

		if (sensorType == Sensor.TYPE_ACCELEROMETER) {

			// 摇一摇打开实时看板
			if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math
					.abs(values[2]) > 17)) {
				// Opens the live board once per shake and then stops listening until the next
				// onResume. With no parks it only shows a toast and keeps listening.
				if (parkArr != null && parkArr.size() > 0) {
					/***************** 把参数存入Session *********************************/
					Session.getSession().put("latitude", latitude);
					Session.getSession().put("longitude", longitude);
					Session.getSession().put("parkArr", parkArr);
					startActivity(RealBoardActivity.class);
					// 一次摇动只打开一个看板，onResume 时重新监听
					sensorManager.unregisterListener(this);
				} else {
					showToast("附近没有停车场");
				}

			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * 更新地图
	 * 
	 * @param latitude
	 * @param longitude
	 */
	private void updateMap(double latitude, double longitude) {
		// Fallback view when no parks come back: clears the map, centres at zoom 16.5 and places
		// one default marker with hue 240 at the given point.
		aMap.clear();
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
				new LatLng(latitude, longitude), 16.5f));
		aMap.addMarker(new MarkerOptions()
				.anchor(0.5f, 0.5f)
				.icon(BitmapDescriptorFactory
						.defaultMarker(240))
				.position(new LatLng(latitude, longitude))
				.draggable(true));
	}

	@Override
	protected void onNetworkAction(int cmd, Response response) {
		// Handles the replies to all three requests this screen sends, told apart by cmd.
		if (cmd == CommuConst.Request_Query_Park) {
			ParkListResponse resp = (ParkListResponse) response;
			// "1104" is treated as no data. The map falls back to a single marker at the last fix,
			// and parkArr keeps its old contents.
			if (resp.err.equals("1104")) {
				showToast("无数据");
				updateMap(latitude, longitude);
			} else {
				if (resp.parkArr != null && resp.parkArr.size() > 0) {
					// The new list replaces parkArr before drawing, so the buttons and shake use
					// what is on the map.
					parkArr = resp.parkArr;
					initOverlay(parkArr);
				} else {
					updateMap(latitude, longitude);
					showToast("附近没有停车场");
				}
			}
		} else if (cmd == CommuConst.Request_Search_Park) {
			ParkListResponse resp = (ParkListResponse) response;
			if (resp.err.equals("1104")) {
				showToast("无数据");
				// Search replies fall back to the searched point sLat/sLng rather than the device
				// fix.
				updateMap(sLat, sLng);
			} else {
				if (resp.parkArr != null && resp.parkArr.size() > 0) {
					parkArr = resp.parkArr;
					initOverlay(parkArr);
				} else {
					updateMap(sLat, sLng);
					showToast("附近没有停车场");
				}
			}

		} else if (cmd == CommuConst.Request_Update_Version) {
			VersionResponse resp = (VersionResponse) response;
			if (resp.err.equals("1104")) {
				showToast("无版本更新");
			} else {
				// Offers an update only when the server's version code is greater than the
				// installed one. It saves the login record before the user chooses.
				if (resp.verEl.verCode > verCode) {
					showUpdateDialog(resp.verEl.verName, resp.verEl.url);
					loginRecords.saveRecord(this);
				} else {
					showToast("当前已是最新版本");
				}
			}
		}
	}

	private void showUpdateDialog(String name, final String downUrl) {
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		// The title shows both version names. verName was read in onCreate from DeviceUtil.
		String msg = "最新版本：v" + name + "\n" + "当前版本：v" + verName + "\n"
				+ "是否更为最新版本?";
		builer.setTitle(msg);
		builer.setPositiveButton("更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				startDownloadService(getString(R.string.app_name), downUrl);
			}
		});

		builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		AlertDialog dialog = builer.create();
		// Not cancelable, so back does not close it; the user must pick update or cancel.
		dialog.setCancelable(false);
		dialog.show();
	}

	private void startDownloadService(String name, String url) {
		Intent intent = new Intent(this, DownloadService.class);

		// getValidUrl combines the server host with the reply's URL before it goes to
		// DownloadService with the app name.
		url = StringUtil.getValidUrl(ConnectionManager.SERVER_HOST, url);
		intent.putExtra("url", url);
		intent.putExtra("name", name);
		startService(intent);
		showToast("正在下载...");
	}

}
