/*
 * Shows a map of parking lots around the device, a dragged pin or a searched place, with each lot
 * drawn as a marker whose colour reflects its free-space count. Location fixes arrive in
 * onLocationChanged and call requestParkList. Pin drags end in onMarkerDragEnd and call
 * requestSearchPark. POI search results only redraw the destination pin. Server replies come back
 * through onNetworkAction by command code; there the park list is sorted and redrawn. parkList,
 * latitude/longitude and the marker references are the shared state that later taps, the shake
 * handler and the list button read, and the left sliding menu mirrors login and certification
 * state from loginRecords and uapp.userEl. onCreate must load the login record and set a
 * placeholder user before initMap builds the menu, and every lifecycle override forwards to the
 * MapView, accelerometer and speech synthesizer.
 */
package com.alderex.upark.ui.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnInfoWindowClickListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.AMap.OnMarkerDragListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.android.commu.parse.Response;
import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;
import com.alderex.upark.element.ParkElement;
import com.alderex.upark.element.UserElement;
import com.alderex.upark.network.CommuConst;
import com.alderex.upark.network.ConnectionManager;
import com.alderex.upark.records.UserLoginRecords;
import com.alderex.upark.response.IncomeResponse;
import com.alderex.upark.response.ParkListResponse;
import com.alderex.upark.response.UserInfoResponse;
import com.alderex.upark.response.UserStatusResponse;
import com.alderex.upark.response.VersionResponse;
import com.alderex.upark.service.DownloadService;
import com.alderex.upark.util.DeviceUtil;
import com.alderex.upark.util.Session;
import com.alderex.upark.util.SharePrefrenceUtils;
import com.alderex.upark.util.StringUtil;
import com.alderex.upark.util.TTSController;
import com.alderex.upark.ui.view.PopupUseDialog;
import com.alderex.upark.ui.view.PopupUseDialog.DialogOnClickListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 实时停车
 */
@SuppressLint("NewApi") public class MainSecondActivity extends NavigationActivity implements SensorEventListener,
        AMapLocationListener, OnMarkerDragListener, LocationSource, SynthesizerListener {
    // 用户上次点击返回键的时间戳
    private long lastBackPressTime = 0L;
    // 地图
    private AMap map;
    /**
     * The MapView has to receive each lifecycle call (onCreate, onResume, onPause,
     * onSaveInstanceState, onDestroy); the activity's overrides below forward them in that role.
     */
    private MapView mapView;
    /**
     * Created anew on each showGuide call and dismissed only through PopupClickListener.
     */
    PopupWindow guidePopup;
    private View guideView;
    private ImageView guideImage;
    private Button guideKnowButton;
    // 语音引导引擎
    private String engineType = "cloud";
    /**
     * Created and configured in onCreate, then paused, resumed, stopped and destroyed by the
     * lifecycle overrides; spoken park texts in this class go through naviListener instead.
     */
    private SpeechSynthesizer speechSynthesizer;
    /**
     * Set true by onCompleted, onSpeakPaused, onPause, onStop, onDestroy and the exit path of
     * onKeyDown, and set false by onSpeakBegin, onSpeakResumed and onResume.
     */
    private boolean paused = false;
    // 传感器
    private SensorManager sensorManager;
    private ArrayList<NaviLatLng> routePoints = new ArrayList<NaviLatLng>();
    private ArrayList<NaviLatLng> routeWaypoints = new ArrayList<NaviLatLng>();
    /**
     * TTSController singleton that serves both as the navigation listener and as the player for
     * the park summary and nearby-count sentences.
     */
    public TTSController naviListener;
    // 用户信息
    UserLoginRecords loginRecords;
    /**
     * Installed version code, set in onCreate before requestInitialData sends it, and compared
     * against the server's verCode in the version branch of onNetworkAction.
     */
    private int versionCode;
    /**
     * Installed version name, shown as the current version line in the update dialog.
     */
    private String currentVersion;
    private String loginName;
    // 监听器
    private LocationSource.OnLocationChangedListener locationListener;
    /**
     * Non-null only between activate and deactivate; activate checks it so repeated calls do not
     * start a second stream of location updates.
     */
    private LocationManagerProxy locationManager;
    /**
     * Current search centre: it starts at fixed coordinates until the first fix, then follows
     * location fixes and pin drags, and is passed to the detail, go-here, pay, list, board and
     * find-car screens.
     */
    double latitude = 28.173097;
    double longitude = 112.982398;
    /**
     * Centre of the last drag or POI search; replies to the drag search are drawn around this
     * point rather than latitude/longitude.
     */
    double dragLatitude = 28.173097;
    double dragLongitude = 112.982398;
    String city, cityCode;
    /**
     * Replaced by the reply list whenever a park reply is non-empty, and kept sorted by distance
     * so index 0 is nearest; an empty or error reply leaves the previous list in place.
     */
    List<ParkElement> parkList = new ArrayList<ParkElement>();
    // 停车场标记
    private Marker nearestMarker;
    private Marker otherMarker;
    // POI搜索中心
    Marker poiCenterMarker;
    // POI搜索目标
    Marker targetMarker;
    /**
     * Makes NearbyParkThread start at most once per activity instance, on the first location reply
     * that is not one of the error codes.
     */
    private boolean nearbyLoaded = false;
    // 左边菜单
    private SlidingMenu slidingMenu;
    // 左边菜单区域
    private View menuView;
    private View noLoginLayout;
    private View loggedInLayout;
    private Button loginButton;
    private TextView registerText;
    // 个人信息区
    private ImageView avatarImage;
    private TextView phoneText;
    private View bindButlerLayout;
    private TextView bindButlerText;
    private TextView certifyText;
    private ImageView nextResultImage;
    private View carButlerLayout;
    private View dogLayout;
    private View walletLayout;
    private View collectLayout;
    private View rentLayout;
    private View codeLayout;
    private View parkLayout;
    private View settingLayout;
    private View manageLayout;
    // 侧边菜单事件响应器
    private View.OnClickListener menuClickListener = new MenuClickListener();

    // 标记单击事件响应器
    private OnMarkerClickListener markerClickListener = new MarkerClickListener();
    EditText searchEdit;
    // 首页各种按钮事件响应器
    private View.OnClickListener mainClickListener = new MainClickListener();
    private ImageView markerImage;
    private View locActionView;
    private View payActionView;
    private View searchActionView;
    private ImageView broadcastImage;
    // 地图信息窗体适配器
    private InfoWindowAdapter infoWindowAdapter = new MarkerInfoWindowAdapter();
    private TextView popupNameText;
    private TextView popupAddressText;
    private View popupRightLayout;
    private TextView parkNameText;
    private TextView parkAddressText;
    private TextView parkEmptyText;
    private View bookingImage;
    private View parkDetailView;
    private View naviImage;
    // 悬浮窗口事件响应器
    private View.OnClickListener popupClickListener = new PopupClickListener();
    // 信息窗口点击事件响应器
    private OnInfoWindowClickListener infoWindowClickListener = new InfoWindowClickListener();

    // POI搜索结果
    PoiResult poiResult;
    // POI搜索条件
    PoiSearch.Query poiQuery;
    // POI搜索结果列表
    List<PoiItem> poiItems;
    /**
     * Never changed in this class; put into Session as pBind before each login, verification or
     * detail screen is opened.
     */
    private int bindType = 1;
    // POI搜索事件响应器
    private OnPoiSearchListener poiSearchListener = new PoiSearchListener();

    /**
     * 在地图上显示目的地标记
     */
    private void showDestination(double latitude, double longitude) {
        // Clearing removes the park markers, the old centre pin and the old circle, so only the
        // destination and its circle remain.
        map.clear();
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15.8F));
        // The pin is draggable, so dropping it elsewhere reaches onMarkerDragEnd, which searches
        // parks around the drop point.
        targetMarker = map.addMarker(new MarkerOptions().anchor(0.5F, 0.5F).position(new LatLng(latitude, longitude)).title("目的地")
                .snippet("目的地地址").icon(BitmapDescriptorFactory.fromResource(R.drawable.purple_pin)).perspective(true).draggable(true)
                .period(50));
        // 目的地标记没有车场，信息窗口按中心标记显示
        poiCenterMarker = targetMarker;
        // Same 1000 radius as the park search requests; a fill alpha of 40 out of 255 keeps the
        // map visible underneath.
        map.addCircle(new CircleOptions().center(new LatLng(latitude, longitude)).radius(1000).strokeColor(getResources().getColor(R.color.circle_bg))
                .fillColor(Color.argb(40, 156, 200, 218)).strokeWidth(3));
    }

    /**
     * 初始化地图
     * 
     * @param savedInstanceState
     */
    private void initMap(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.mapView1);
        // MapView.onCreate must run with the saved state before getMap is called.
        mapView.onCreate(savedInstanceState);
        // The null guard keeps setupMap from registering listeners and settings a second time when
        // a map is already bound.
        if (map == null) {
            map = mapView.getMap();
            setupMap();
        }
        // setupMenu ends in refreshLoginState, which reads loginRecords and uapp.userEl, so
        // onCreate prepares both before calling initMap.
        setupMenu();
        setupViews();
    }

    /**
     * 开始下载更新APP
     */
    private void startDownload(String fileName, String title, String path) {
        Intent service = new Intent(this, DownloadService.class);
        // The download URL joins ConnectionManager.PAY_HOST with the server-supplied path; file
        // name and title travel as the name and descrip extras.
        service.putExtra("url", StringUtil.getValidUrl(ConnectionManager.PAY_HOST, path));
        service.putExtra("name", fileName);
        service.putExtra("descrip", title);
        startService(service);
        showToast("正在下载...");
    }

    /**
     * 显示APP更新弹出框
     * 
     * @param version
     * @param path
     * @param description
     * @param force
     */
    private void showUpdateDialog(final String version, final String path, final String description, final boolean force) {
        final PopupUseDialog updateDialog = new PopupUseDialog(this);
        // Message layout example: version "2.1", current "2.0" and description "fixes" give the
        // new-version line, the current-version line, a blank line, the heading, then "fixes".
        updateDialog.setMessage(("最新版本：V" + version) + "\n当前版本：V" + currentVersion + "\n\n" + ("更新内容\n" + description) + "\n");
        // force only changes the negative label, 取消 when true and 以后再说 otherwise; both labels just
        // dismiss the dialog.
        updateDialog.setNegativeButton(force ? "取消" : "以后再说", new DialogOnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
            }
        });
        updateDialog.setPositiveButton("更新", new DialogOnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts DownloadService with the server path from the version reply.
                startDownload("downloads", "下载更新", path);
            }
        });
        updateDialog.setIcon(R.drawable.arrow);
        updateDialog.setTitle("新版本提示");
        updateDialog.show(getWindow().getDecorView(), -1, -1);
    }

    /**
     * 车场按距离升序排列
     * 
     * @param parkList
     */
    private void sortParks(List<ParkElement> parkList) {
        // Sorts in place and stably, so parks at equal distance keep server order. Example:
        // distances 820, 150, 430 become 150, 430, 820, which puts the nearest at index 0 as
        // showParkMarkers expects.
        Collections.sort(parkList, new Comparator<ParkElement>() {
            @Override
            public int compare(ParkElement item1, ParkElement item2) {
                return Double.compare(item1.pDistance, item2.pDistance);
            }
        });
    }

    /**
     * 在地图上显示停车场列表
     */
    private void showParkMarkers(List<ParkElement> parkList, double currentLatitude, double currentLongitude) {
        // Returns without drawing while initMap has not bound the map.
        if (map == null) {
            return;
        }
        // Clearing first means repeated replies replace the markers instead of stacking them.
        map.clear();
        // This centre pin becomes poiCenterMarker, so fillInfoWindow gives it the destination
        // layout; it carries no object, so MarkerClickListener leaves it to the map's default
        // handling.
        poiCenterMarker = map.addMarker(new MarkerOptions().anchor(0.5F, 0.5F).position(new LatLng(currentLatitude, currentLongitude))
                .title("目的地").snippet("目的地地址").icon(BitmapDescriptorFactory.fromResource(R.drawable.purple_pin)).perspective(true)
                .draggable(true).period(50));
        map.addCircle(new CircleOptions().center(new LatLng(currentLatitude, currentLongitude)).radius(1000)
                .strokeColor(getResources().getColor(R.color.circle_bg)).fillColor(Color.argb(40, 156, 200, 218)).strokeWidth(3));
        if (parkList.size() > 0) {

            for (int p = 0; p < parkList.size(); p++) {
                // Each park gets its own inflated badge view, turned into a bitmap icon, so every
                // badge shows that park's own free-space count.
                View view = inflate(R.layout.poi_view2);
                TextView textView = (TextView) view.findViewById(R.id.text_poi);
                textView.setText(parkList.get(p).pEmpty);
                // pEmpty is parsed as a decimal int. Example: "64" gives blue text on the plenty
                // background, "12" gives orange text on the scarce background.
                if (Integer.parseInt(parkList.get(p).pEmpty) >= 50) {
                    textView.setTextColor(getResources().getColor(R.color.blue_color));
                    textView.setBackgroundResource(R.drawable.main_pmuch_img);
                } else if (Integer.parseInt(parkList.get(p).pEmpty) < 50) {
                    textView.setTextColor(getResources().getColor(R.color.orange_color));
                    textView.setBackgroundResource(R.drawable.main_pless_img);
                }
                BitmapDescriptor icon = BitmapDescriptorFactory.fromView(view);
                // With the list sorted ascending, item 0 and any item tied with its distance take
                // the nearest branch. Example: distances 150, 150, 430 put items 0 and 1 in that
                // branch and item 2 in the other.
                Double nearestDistance = parkList.get(0).pDistance;
                Double currentDistance = parkList.get(p).pDistance;
                // 未命中最近车场时镜头回到列表首项
                int itemIndex = 0;
                if (currentDistance <= nearestDistance) {
                    // nearestMarker ends up holding the last marker that tied for nearest;
                    // fillInfoWindow compares marker ids against it to show the nearest badge.
                    nearestMarker = map.addMarker(new MarkerOptions().anchor(0.5F, 0.5F).title(parkList.get(p).pName)
                            .snippet(parkList.get(p).pAddress).icon(icon).position(new LatLng(parkList.get(p).pLat, parkList.get(p).pLng))
                            .draggable(true));
                    // The attached park is what MarkerClickListener tests for and what
                    // fillInfoWindow reads back.
                    nearestMarker.setObject(parkList.get(p));
                    nearestMarker.showInfoWindow();
                    itemIndex = p;
                } else {
                    otherMarker = map.addMarker(new MarkerOptions().anchor(0.5F, 0.5F).icon(icon).title(parkList.get(p).pName).snippet(parkList.get(p).pAddress)
                            .position(new LatLng(parkList.get(p).pLat, parkList.get(p).pLng)).draggable(true));
                    otherMarker.setObject(parkList.get(p));
                }
                // The camera moves on every pass, so the last park decides where it ends: on that
                // park if it tied for nearest, otherwise on item 0. Example: distances 150, 300,
                // 430 end with p=2, itemIndex 0, camera on the 150 park.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(parkList.get(itemIndex).pLat, parkList.get(itemIndex).pLng), 15.8F));
            }

        }
    }

    /**
     * 显示停车场概况信息
     * 
     * @param item
     */
    private void showParkSummary(ParkElement item) {
        // The distance is cut at the decimal point, truncating rather than rounding: pDistance
        // 356.7 gives "356". The sentence is spoken through naviListener, not shown.
        String info = "实时:" + item.pName + ",空余车位" + item.pEmpty + "个,距离" + (String.valueOf(item.pDistance)).substring(0, (String.valueOf(item.pDistance)).indexOf(".")) + "米，地址：" + item.pAddress;
        naviListener.playText(info);
    }

    /**
     * 显示路径规划确认框
     * 
     * @param force
     * @param latitude
     * @param longitude
     */
    private void showRouteConfirm(final boolean force, final double latitude, final double longitude) {
        final PopupUseDialog confirmDialog = new PopupUseDialog(this);
        confirmDialog.setMessage("要路径规划到目的地吗？\n");
        // force true, as fillInfoWindow passes, labels the negative button 取消; it dismisses the
        // dialog either way.
        confirmDialog.setNegativeButton(force ? "取消" : "以后再说", new DialogOnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setPositiveButton("确定", new DialogOnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming puts the pin coordinates into Session under latitude and longitude.
                Session.getSession().put("latitude", Double.valueOf(latitude));
                Session.getSession().put("longitude", Double.valueOf(longitude));
            }
        });
        confirmDialog.setIcon(R.drawable.arrow);
        confirmDialog.setTitle("提示");
        confirmDialog.show(getWindow().getDecorView(), -1, -1);
    }

    /**
     * 点击图标进入预定界面
     * 
     * @param item
     */
    private void bookPark(ParkElement item) {
        // Three outcomes: logged out opens UserVerifyActivity on tab 0 (request 100); logged in
        // with a card number puts the park in Session and opens BookingSpaceActivity (request
        // 323); logged in without one only toasts.
        if (!loginRecords.isLogin()) {
            Session.getSession().put("tab", Integer.valueOf(0));
            Session.getSession().put("pBind", Integer.valueOf(bindType));
            startActivityForResult(UserVerifyActivity.class, 100);
        } else if (!StringUtil.isNull(uapp.userEl.cardNumber)) {
            Session.getSession().put("parkEl", item);
            startActivityForResult(BookingSpaceActivity.class, 323);
        } else {
            showToast("您好，只有泊霸一卡通用户才能使用预订功能");
        }

    }

    /**
     * 打开停车场详情
     * 
     * @param item
     */
    private void openParkDetail(ParkElement item) {
        // Passes the current search centre, which may be a dragged point, along with the park, cid
        // 1 and pBind.
        Session.getSession().put("latitude", Double.valueOf(latitude));
        Session.getSession().put("longitude", Double.valueOf(longitude));
        Session.getSession().put("parkEl", item);
        Session.getSession().put("cid", Integer.valueOf(1));
        Session.getSession().put("pBind", bindType);
        startActivity(ParkDetailActivity.class);
    }

    /**
     * 打开去这里
     * 
     * @param item
     */
    private void openGoHere(ParkElement item) {
        // Same centre and park keys as openParkDetail, without cid or pBind.
        Session.getSession().put("latitude", Double.valueOf(latitude));
        Session.getSession().put("longitude", Double.valueOf(longitude));
        Session.getSession().put("parkEl", item);
        startActivity(GoHereActivity.class);
    }

    /**
     * 检查版本更新
     */
    private void requestInitialData() {
        // Sends versionCode; the update dialog opens from the version branch of onNetworkAction
        // only for a larger server code.
        ConnectionManager.getInstance().requestUpdateVersion(versionCode, true, this);
    }

    /**
     * 设置地图 参数
     */
    private void setupMap() {
        // Zoom 15.8 is the level used by every camera move in this class.
        map.moveCamera(CameraUpdateFactory.zoomTo(15.8F));
        map.getUiSettings().setLogoPosition(2);
        map.setOnMarkerClickListener(markerClickListener);
        map.setOnInfoWindowClickListener(infoWindowClickListener);
        map.setInfoWindowAdapter(infoWindowAdapter);
        map.getUiSettings().setZoomControlsEnabled(false);
        // With this activity as LocationSource, the map calls activate and deactivate, and fixes
        // reach the map through locationListener in onLocationChanged.
        map.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        map.setLocationSource(this);
        // The built-in my-location button is hidden; layout_loc_action recenters instead through
        // MainClickListener.
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.setMyLocationEnabled(true);
        // Drag ends go to onMarkerDragEnd, which moves the search centre and requests parks there.
        map.setOnMarkerDragListener(this);
    }

    /**
     * 设置侧边菜单 参数
     */
    private void setupMenu() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(SlidingMenu.LEFT);
        // The menu is four fifths of the screen width; a 1080-pixel-wide display gives 864 pixels.
        slidingMenu.setBehindWidth((dm.widthPixels * 4) / 5);
        slidingMenu.setFadeDegree(0.89f);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        // The menu layout is inflated once, and every menu field below is looked up inside
        // menuView, not the activity layout.
        this.menuView = inflate(R.layout.screen_main_left2);
        slidingMenu.setMenu(menuView);
        this.noLoginLayout = menuView.findViewById(R.id.layout_nologin_show);
        loginButton = (Button) menuView.findViewById(R.id.btn_login_action);
        registerText = (TextView) menuView.findViewById(R.id.text_register_action);
        this.loggedInLayout = menuView.findViewById(R.id.layout_login_show);
        avatarImage = (ImageView) menuView.findViewById(R.id.slide_img_avatar);
        phoneText = (TextView) menuView.findViewById(R.id.text_tel_phone);
        this.bindButlerLayout = menuView.findViewById(R.id.layout_bind_bulter);
        this.bindButlerText = (TextView) menuView.findViewById(R.id.text_bind_bulter);
        this.certifyText = (TextView) menuView.findViewById(R.id.text_certify_result);
        this.nextResultImage = (ImageView) menuView.findViewById(R.id.image_next_result);
        this.carButlerLayout = menuView.findViewById(R.id.layout_car_butler);
        this.dogLayout = menuView.findViewById(R.id.layout_dog);
        this.walletLayout = menuView.findViewById(R.id.layout_wallet);
        this.collectLayout = menuView.findViewById(R.id.layout_collect);
        rentLayout = menuView.findViewById(R.id.layout_rent);
        codeLayout = menuView.findViewById(R.id.layout_code);
        parkLayout = menuView.findViewById(R.id.layout_park);
        settingLayout = menuView.findViewById(R.id.layout_setting);
        manageLayout = menuView.findViewById(R.id.layout_manage_action);
        // All clickable menu items share menuClickListener, which tells them apart by view
        // identity.
        loginButton.setOnClickListener(menuClickListener);
        registerText.setOnClickListener(menuClickListener);
        bindButlerLayout.setOnClickListener(menuClickListener);
        carButlerLayout.setOnClickListener(menuClickListener);
        dogLayout.setOnClickListener(menuClickListener);
        walletLayout.setOnClickListener(menuClickListener);
        collectLayout.setOnClickListener(menuClickListener);
        rentLayout.setOnClickListener(menuClickListener);
        codeLayout.setOnClickListener(menuClickListener);
        parkLayout.setOnClickListener(menuClickListener);
        settingLayout.setOnClickListener(menuClickListener);
        manageLayout.setOnClickListener(menuClickListener);
        // Runs last because it writes into the views looked up above.
        refreshLoginState();
    }

    /**
     * Switches between the logged-out and logged-in panels from loginRecords; when logged in it
     * masks the account and labels the binding row by uapp.userEl.authStatus. The same block is
     * repeated in onNetworkAction, MenuClickListener and onBackAction, so a change here has to be
     * carried to those copies.
     */
    private void refreshLoginState() {
        if (loginRecords.isLogin()) {
            noLoginLayout.setVisibility(View.GONE);
            loggedInLayout.setVisibility(View.VISIBLE);
            if (!StringUtil.isNull(loginRecords.getUserAccount())) {
                // Masking example: "13800001111".substring(3, 8) is "00001", giving "138*****111";
                // replace swaps every copy of that run, and the account needs at least 8
                // characters.
                phoneText.setText(loginRecords.getUserAccount().replace(loginRecords.getUserAccount().substring(3, 8), "*****"));
            }

            // Status 0 shows 绑定车辆 with the arrow; 1 shows 已认证 in blue without the arrow; 2 and 3
            // show 认证失败 and 认证中 in orange with the arrow. Any other value leaves the labels as
            // they were.
            if (uapp.userEl.authStatus == 0) {
                bindButlerText.setText("绑定车辆");
                certifyText.setVisibility(View.INVISIBLE);
                nextResultImage.setVisibility(View.VISIBLE);

            } else if (uapp.userEl.authStatus == 1) {
                bindButlerText.setText(loginRecords.getCcode());
                certifyText.setText("已认证");
                certifyText.setTextColor(getResources().getColor(R.color.color_blue));
                certifyText.setVisibility(View.VISIBLE);
                nextResultImage.setVisibility(View.INVISIBLE);

            } else if (uapp.userEl.authStatus == 2) {
                bindButlerText.setText(loginRecords.getCcode());
                certifyText.setText("认证失败");
                certifyText.setTextColor(getResources().getColor(R.color.orange_color));
                certifyText.setVisibility(View.VISIBLE);
                nextResultImage.setVisibility(View.VISIBLE);

            } else if (uapp.userEl.authStatus == 3) {
                bindButlerText.setText(loginRecords.getCcode());
                certifyText.setText("认证中");
                certifyText.setTextColor(getResources().getColor(R.color.orange_color));
                certifyText.setVisibility(View.VISIBLE);
                nextResultImage.setVisibility(View.VISIBLE);
            }
        } else {
            noLoginLayout.setVisibility(View.VISIBLE);
            loggedInLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化布局
     */
    private void setupViews() {
        // 传感器
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        locActionView = findViewById(R.id.layout_loc_action);
        locActionView.setOnClickListener(mainClickListener);
        payActionView = findViewById(R.id.layout_pay_action);
        payActionView.setOnClickListener(mainClickListener);
        searchActionView = findViewById(R.id.layout_search_action);
        searchActionView.setOnClickListener(mainClickListener);
        broadcastImage = (ImageView) findViewById(R.id.img_broadcast_action);
        broadcastImage.setOnClickListener(mainClickListener);
        // The search box acts as a button: a tap opens SearchParkActivity, and a 101 result later
        // runs searchPoi with the Session "key".
        searchEdit = (EditText) findViewById(R.id.edit_search_write);
        searchEdit.setOnClickListener(mainClickListener);
        findViewById(R.id.layout_find_car).setOnClickListener(mainClickListener);
        // The flag is cleared right after the thread starts, so later setupViews calls with the
        // same record skip LoginStateThread.
        if (loginRecords.isFirst()) {
            new Thread(new LoginStateThread(this)).start();
            loginRecords.setFirst(false);
        }
    }

    /**
     * 请求寻车
     */
    final void openCarSearch() {
        // Needs a card number; sends the user's ccode with the current search centre, which may be
        // a dragged point.
        if (!StringUtil.isNull(uapp.userEl.cardNumber)) {
            ConnectionManager.getInstance().requestFindCar(loginRecords.getCcode(), latitude, longitude, true, this);
        } else {
            showToast("您好，只有泊霸一卡通用户才能使用寻车功能");
        }
    }

    /**
     * 显示新手指导
     */
    private void showGuide() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        guideView = inflater.inflate(R.layout.guide_function_one, null);
        // Full-screen and focusable; an empty BitmapDrawable background is the usual PopupWindow
        // requirement for back-key and outside-touch dismissal.
        guidePopup = new PopupWindow(guideView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        guidePopup.setBackgroundDrawable(new BitmapDrawable());
        guidePopup.setAnimationStyle(R.style.popupAnimation);
        guideKnowButton = (Button) guideView.findViewById(R.id.guide_know_btn);
        guideKnowButton.setOnClickListener(popupClickListener);
        guideImage = (ImageView) guideView.findViewById(R.id.guide_function_img);
        // A tap anywhere on the guide, not only on the button, dismisses it through
        // PopupClickListener.
        guideView.setOnClickListener(popupClickListener);
        guidePopup.showAtLocation(guideKnowButton, Gravity.CENTER, 0, 0);
    }

    /**
     * 配置语音设置
     */
    private void configureSpeech() {
        // Clearing PARAMS first drops earlier parameters before the values below are applied.
        speechSynthesizer.setParameter(SpeechConstant.PARAMS, null);
        speechSynthesizer.setParameter(SpeechConstant.ENGINE_TYPE, engineType);
        speechSynthesizer.setParameter(SpeechConstant.VOICE_NAME, getString(R.string.preference_default_tts_role));
        // Speed, pitch and volume are all "50"; stream type "3" is the value of
        // AudioManager.STREAM_MUSIC.
        speechSynthesizer.setParameter(SpeechConstant.SPEED, "50");
        speechSynthesizer.setParameter(SpeechConstant.PITCH, "50");
        speechSynthesizer.setParameter(SpeechConstant.VOLUME, "50");
        speechSynthesizer.setParameter(SpeechConstant.STREAM_TYPE, "3");
    }

    /**
     * 播报附近停车场
     */
    final void announceNearby() {
        String text;
        // Example: four parks in parkList give the sentence with 4; an empty list gives the
        // no-park sentence. The count is whatever the last non-empty reply left.
        if (parkList.size() > 0) {
            text = "实时，当前位置附近有" + parkList.size() + "个停车场";
        } else {
            text = "当前位置附近暂无合作的停车场";
        }
        naviListener.playText(text);
    }

    protected void onRefreshLogin(int resultCode) {
        // Only 701 refreshes the menu here; other codes are ignored.
        if (resultCode == 701) {
            refreshLoginState();
        }
    }

    /**
     * Dispatches server replies by command code. Each branch first filters err, or code for
     * income, against 1101 to 1106 before reading status or payload.
     */
    @Override
    protected void onNetworkAction(int cmd, Response response) {
        // 当前位置附近的停车场
        if (cmd == CommuConst.Request_Query_Park) {
            // Location reply: the six error codes only toast, without redrawing or starting the
            // nearby thread.
            ParkListResponse resp = (ParkListResponse) response;
            if (resp.err.equals("1101")) {
                showToast("附近没有停车场");
            } else if (resp.err.equals("1102")) {
                showToast("附近没有停车场");
            } else if (resp.err.equals("1103")) {
                showToast("附近没有停车场");
            } else if (resp.err.equals("1104")) {
                showToast("附近没有停车场");
            } else if (resp.err.equals("1105")) {
                showToast("附近没有停车场");
            } else if (resp.err.equals("1106")) {
                showToast("附近没有停车场");
            } else {
                if (resp.parkArr != null && resp.parkArr.size() > 0) {
                    // parkList now refers to the reply's list, sorted in place and drawn around
                    // the current fix.
                    parkList = resp.parkArr;
                    sortParks(parkList);
                    showParkMarkers(parkList, latitude, longitude);
                } else {
                    // An empty reply redraws the centre pin and circle but keeps the previous
                    // parkList for the list button and shake.
                    showDestination(latitude, longitude);
                    showToast("附近没有停车场");
                }
                // nearbyLoaded stays true for the activity's life, so later fixes only redraw
                // markers.
                if (!nearbyLoaded) {
                    new Thread(new NearbyParkThread(this)).start();
                    nearbyLoaded = true;
                }
            }
            // 拖动目的地后附近的停车场
        } else if (cmd == CommuConst.Request_Search_Park) {
            // Drag or search reply: unlike the location branch, each error path also redraws the
            // destination at the dragged point, since nothing else has redrawn it.
            ParkListResponse resp = (ParkListResponse) response;
            if (resp.err.equals("1101")) {
                showToast("附近没有停车场");
                showDestination(dragLatitude, dragLongitude);
            } else if (resp.err.equals("1102")) {
                showToast("附近没有停车场");
                showDestination(dragLatitude, dragLongitude);
            } else if (resp.err.equals("1103")) {
                showToast("附近没有停车场");
                showDestination(dragLatitude, dragLongitude);
            } else if (resp.err.equals("1104")) {
                showToast("附近没有停车场");
                showDestination(dragLatitude, dragLongitude);
            } else if (resp.err.equals("1105")) {
                showToast("附近没有停车场");
                showDestination(dragLatitude, dragLongitude);
            } else if (resp.err.equals("1106")) {
                showToast("附近没有停车场");
                showDestination(dragLatitude, dragLongitude);
            } else {
                if (resp.parkArr != null && resp.parkArr.size() > 0) {
                    parkList = resp.parkArr;
                    sortParks(parkList);
                    showParkMarkers(parkList, dragLatitude, dragLongitude);
                } else {
                    showDestination(dragLatitude, dragLongitude);
                    showToast("附近没有停车场");
                }
            }
            // 版本更新
        } else if (cmd == CommuConst.Request_Update_Version) {
            // Error codes pass silently; only a strictly larger verCode opens the dialog. Example:
            // server 12 against installed 11 opens it, 11 against 11 does not.
            VersionResponse rps = (VersionResponse) response;
            if (rps.err.equals("1101")) {
            } else if (rps.err.equals("1102")) {
            } else if (rps.err.equals("1103")) {
            } else if (rps.err.equals("1104")) {
            } else if (rps.err.equals("1105")) {
            } else if (rps.err.equals("1106")) {
            } else {
                if (rps.verEl.verCode > versionCode) {
                    showUpdateDialog(rps.verEl.verName, rps.verEl.url, rps.verEl.remark, rps.verEl.force);
                }
            }
            // 管理员登录
        } else if (cmd == 4010) {
            // Success puts loginName into Session and opens ParkSpaceActivity; fail and all six
            // error codes share the same wrong-credentials toast.
            UserStatusResponse result = (UserStatusResponse) response;
            if (result.err.equals("1101")) {
                showToast("管理员用户名或者密码不正确");
            } else if (result.err.equals("1102")) {
                showToast("管理员用户名或者密码不正确");
            } else if (result.err.equals("1103")) {
                showToast("管理员用户名或者密码不正确");
            } else if (result.err.equals("1104")) {
                showToast("管理员用户名或者密码不正确");
            } else if (result.err.equals("1105")) {
                showToast("管理员用户名或者密码不正确");
            } else if (result.err.equals("1106")) {
                showToast("管理员用户名或者密码不正确");
            } else if (result.status.equals("success")) {
                Session.getSession().put("loginName", loginName);
                startActivity(ParkSpaceActivity.class);
            } else if (result.status.equals("fail")) {
                showToast("管理员用户名或者密码不正确");
            }
            // 车位收入
        } else if (cmd == CommuConst.Request_Park_Income) {
            // status picks the next screen: success puts the month's income data into Session and
            // opens ParkIncomeActivity (113); nospace opens RentParkSpaceActivity (150); auditing
            // opens CheckInfoActivity; auditfail passes failInfo to CheckResultActivity (110).
            IncomeResponse rps = (IncomeResponse) response;
            if (rps.code.equals("1101")) {
                showToast("查询失败");
            } else if (rps.code.equals("1102")) {
                showToast("查询失败");
            } else if (rps.code.equals("1103")) {
                showToast("查询失败");
            } else if (rps.code.equals("1104")) {
                showToast("查询失败");
            } else if (rps.code.equals("1105")) {
                showToast("查询失败");
            } else if (rps.code.equals("1106")) {
                showToast("查询失败");
            } else if (rps.status.equals("success")) {
                Session.getSession().put("parkId", rps.parkId);
                Session.getSession().put("month", rps.month);
                Session.getSession().put("monthMoney", rps.money);
                Session.getSession().put("dayArr", rps.dayList);
                Session.getSession().put("detailArr", rps.details);
                startActivityForResult(ParkIncomeActivity.class, 113);
            } else if (rps.status.equals("fail")) {
                showToast("查询失败");
            } else if (rps.status.equals("nospace")) {
                startActivityForResult(RentParkSpaceActivity.class, 150);
            } else if (rps.status.equals("auditing")) {
                startActivity(CheckInfoActivity.class);
            } else if (rps.status.equals("auditfail")) {
                Session.getSession().put("fail", rps.failInfo);
                startActivityForResult(CheckResultActivity.class, 110);
            }
            // 停车场状态
        } else if (cmd == CommuConst.Request_Park_Status) {
            // Only the first park of a successful reply is used, and it is spoken rather than
            // drawn.
            ParkListResponse rps = (ParkListResponse) response;
            if (rps.err.equals("1101")) {
                showToast("查询失败");
            } else if (rps.err.equals("1102")) {
                showToast("查询失败");
            } else if (rps.err.equals("1103")) {
                showToast("查询失败");
            } else if (rps.err.equals("1104")) {
                showToast("查询失败");
            } else if (rps.err.equals("1105")) {
                showToast("查询失败");
            } else if (rps.err.equals("1106")) {
                showToast("查询失败");
            } else if (rps.status.equals("success")) {
                showParkSummary(rps.parkArr.get(0));
            }
            // 验证认证信息获取结果
        } else if (cmd == CommuConst.Request_Auth_Info) {
            // Unlike the other branches, each error code here gets its own toast.
            UserInfoResponse rps = (UserInfoResponse) response;
            if (rps.err.equals("1101")) {
                showToast("服务器访问错误");
            } else if (rps.err.equals("1102")) {
                showToast("接口访问错误");
            } else if (rps.err.equals("1104")) {
                showToast("无数据");
            } else if (rps.err.equals("1103")) {
                showToast("接口通用返回错误");
            } else if (rps.err.equals("1105")) {
                showToast("手机黑名单");
            } else if (rps.err.equals("1106")) {
                showToast("功能接口关闭");
            } else if (rps.status.equals("success")) {
                // Success replaces the in-memory user and marks the record logged in before the
                // labels are set, and saveRecord persists the record after them.
                uapp.islogin = true;
                uapp.userEl = rps.userEl;
                loginRecords.setUser(rps.userEl);
                loginRecords.setLogin(true);
                // 无认证信息
                if (uapp.userEl.authStatus == 0) {
                    bindButlerText.setText("绑定车辆");
                    certifyText.setVisibility(View.INVISIBLE);
                    nextResultImage.setVisibility(View.VISIBLE);

                } else if (uapp.userEl.authStatus == 1) {
                    bindButlerText.setText(loginRecords.getCcode());
                    certifyText.setText("已认证");
                    certifyText.setTextColor(getResources().getColor(R.color.color_blue));
                    certifyText.setVisibility(View.VISIBLE);
                    nextResultImage.setVisibility(View.INVISIBLE);
                    // 认证失败
                } else if (uapp.userEl.authStatus == 2) {
                    bindButlerText.setText(loginRecords.getCcode());
                    certifyText.setText("认证失败");
                    certifyText.setTextColor(getResources().getColor(R.color.orange_color));
                    certifyText.setVisibility(View.VISIBLE);
                    nextResultImage.setVisibility(View.VISIBLE);
                    // 认证中
                } else if (uapp.userEl.authStatus == 3) {
                    bindButlerText.setText(loginRecords.getCcode());
                    certifyText.setText("认证中");
                    certifyText.setTextColor(getResources().getColor(R.color.orange_color));
                    certifyText.setVisibility(View.VISIBLE);
                    nextResultImage.setVisibility(View.VISIBLE);
                }
                // 保存本地用户信息
                loginRecords.saveRecord(this);
            }

        }

    }

    @Override
    protected void onSubHandleAction(Message message) {
        // Message 200 is the only one handled; it opens the first-use guide.
        if (message.what == 200) {
            showGuide();
        }
    }

    /**
     * Routes menu taps by comparing the clicked view with stored fields. After any branch it
     * rebuilds the login panel and, when logged in, requests auth info, whose reply sets the
     * labels again in onNetworkAction.
     */
    private class MenuClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Login and registration both open UserVerifyActivity: login passes tab 3 through
            // Session (request 501), registration passes tab 1 as an Intent extra (request 503).
            if (v.equals(loginButton) || v.equals(noLoginLayout)) {
                Session.getSession().put("tab", Integer.valueOf(3));
                Session.getSession().put("pBind", Integer.valueOf(bindType));
                startActivityForResult(UserVerifyActivity.class, 501);
            } else if (v.equals(registerText)) {
                Session.getSession().put("pBind", Integer.valueOf(bindType));
                startActivityForResult(new Intent(MainSecondActivity.this, UserVerifyActivity.class).putExtra("tab", 1), 503);
            } else if (v.equals(bindButlerLayout)) {
                // Logged out goes to login; logged in without a card number only toasts; with one,
                // authStatus decides: 0 opens BindBulterActivity, 2 and 3 open BindResultActivity
                // (3 also sets bindStatus), 1 only toasts.
                if (!loginRecords.isLogin()) {
                    Session.getSession().put("pBind", Integer.valueOf(bindType));
                    startActivityForResult(UserVerifyActivity.class, 601);
                } else {
                    if (StringUtil.isNull(uapp.userEl.cardNumber)) {
                        Session.getSession().put("userVip", Integer.valueOf(1));
                        showToast("此功能暂未开放");
                    } else {
                        Session.getSession().put("cType", "绑管理员");
                        Session.getSession().put("userId", Integer.valueOf(loginRecords.getUserId()));
                        if (uapp.userEl.authStatus == 0) {
                            Session.getSession().put("tab", Integer.valueOf(0));
                            Session.getSession().put("pBind", Integer.valueOf(bindType));
                            startActivityForResult(BindBulterActivity.class, 701);
                        } else if (uapp.userEl.authStatus == 1) {
                            if (uapp.userEl.isowner == 1) {
                                showToast("此功能暂未开放");
                            } else {
                                Session.getSession().put("bId", Integer.valueOf(loginRecords.getUserId()));
                                showToast("此功能暂未开放");
                            }
                        } else if (uapp.userEl.authStatus == 2) {
                            startActivityForResult(BindResultActivity.class, 701);
                        } else if (uapp.userEl.authStatus == 3) {
                            Session.getSession().put("bindStatus", Integer.valueOf(3));
                            startActivityForResult(BindResultActivity.class, 701);
                        }
                    }
                }
                // Every bind-row outcome ends in onBackAction; the menu is open when its row is
                // tapped, so the toggle closes it.
                onBackAction();
            } else if (v.equals(carButlerLayout)) {
                startActivity(CarButlerActivity.class);
            } else if (v.equals(dogLayout)) {
                Session.getSession().put("uid", loginRecords.getUserId());
                showToast("此功能暂未开放");
            } else if (v.equals(walletLayout)) {
                startActivity(MyWalletActivity.class);
            } else if (v.equals(collectLayout)) {
                startActivity(MyCollectActivity.class);
            } else if (v.equals(rentLayout)) {
                // Rent and park rows differ only in the login tab (3 versus 2) and the
                // owner-income argument (3 versus 1). Both fall back to UserVerifyActivity on tab
                // 0 without a card number, and the reply reaches the income branch of
                // onNetworkAction.
                if (!loginRecords.isLogin()) {
                    Session.getSession().put("tab", Integer.valueOf(3));
                    Session.getSession().put("tag", Integer.valueOf(0));
                    Session.getSession().put("pBind", Integer.valueOf(bindType));
                    startActivityForResult(UserVerifyActivity.class, 601);
                } else {
                    if (!StringUtil.isNull(uapp.userEl.cardNumber)) {
                        ConnectionManager.getInstance().requestOwnerIncome(loginRecords.getUserId(), 3, true, MainSecondActivity.this);
                    } else {

                        Session.getSession().put("tab", Integer.valueOf(0));
                        Session.getSession().put("pBind", Integer.valueOf(bindType));
                        startActivityForResult(UserVerifyActivity.class, 601);
                    }
                }
            } else if (v.equals(codeLayout)) {

            } else if (v.equals(parkLayout)) {
                if (!loginRecords.isLogin()) {
                    Session.getSession().put("tab", Integer.valueOf(2));
                    Session.getSession().put("pBind", Integer.valueOf(bindType));
                    startActivityForResult(UserVerifyActivity.class, 601);
                } else {
                    if (!StringUtil.isNull(uapp.userEl.cardNumber)) {
                        ConnectionManager.getInstance().requestOwnerIncome(loginRecords.getUserId(), 1, true, MainSecondActivity.this);
                    } else {
                        Session.getSession().put("tab", Integer.valueOf(0));
                        Session.getSession().put("pBind", Integer.valueOf(bindType));
                        startActivityForResult(UserVerifyActivity.class, 601);
                    }
                }
            } else if (v.equals(settingLayout)) {
                startActivity(SysSettingActivity.class);
            } else if (v.equals(manageLayout)) {
                startActivityForResult(ManagerActivity.class, 0);
            }
            // Runs after every menu tap, so the panel shows the login state as it is once the
            // branch above has run.
            if (!loginRecords.isLogin()) {
                loggedInLayout.setVisibility(View.GONE);
                noLoginLayout.setVisibility(View.VISIBLE);
            } else {
                loggedInLayout.setVisibility(View.VISIBLE);
                noLoginLayout.setVisibility(View.GONE);
                if (!StringUtil.isNull(loginRecords.getUserAccount())) {
                    phoneText.setText(loginRecords.getUserAccount().replace(loginRecords.getUserAccount().substring(3, 8), "*****"));
                }
                if (uapp.userEl.authStatus == 0) {
                    bindButlerText.setText("绑定车辆");
                    certifyText.setVisibility(View.INVISIBLE);
                    nextResultImage.setVisibility(View.VISIBLE);

                } else if (uapp.userEl.authStatus == 1) {
                    bindButlerText.setText(loginRecords.getCcode());
                    certifyText.setText("已认证");
                    certifyText.setTextColor(getResources().getColor(R.color.color_blue));
                    certifyText.setVisibility(View.VISIBLE);
                    nextResultImage.setVisibility(View.INVISIBLE);

                } else if (uapp.userEl.authStatus == 2) {
                    bindButlerText.setText(loginRecords.getCcode());
                    certifyText.setText("认证失败");
                    certifyText.setTextColor(getResources().getColor(R.color.orange_color));
                    certifyText.setVisibility(View.VISIBLE);
                    nextResultImage.setVisibility(View.VISIBLE);

                } else if (uapp.userEl.authStatus == 3) {
                    bindButlerText.setText(loginRecords.getCcode());
                    certifyText.setText("认证中");
                    certifyText.setTextColor(getResources().getColor(R.color.orange_color));
                    certifyText.setVisibility(View.VISIBLE);
                    nextResultImage.setVisibility(View.VISIBLE);
                }
                // Auth info is requested on every menu tap while logged in.
                ConnectionManager.getInstance().requestAuthInfo(loginRecords.getUserId(), loginRecords.getUserAccount(), true, MainSecondActivity.this);
            }
        }

    }

    /**
     * 标记单击事件响应器
     */
    private class MarkerClickListener implements OnMarkerClickListener {

        @Override
        public boolean onMarkerClick(Marker marker) {
            // Only park markers carry an object: they show their info window and consume the
            // click. The centre pin returns false, so the map's default handling applies.
            if (marker.getObject() != null) {
                marker.showInfoWindow();
                return true;
            }
            return false;
        }
    }

    /**
     * 首页各种按钮事件响应器
     */
    private class MainClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            if (view.equals(locActionView)) {
                // The GPS check only warns; the camera still recenters on latitude/longitude,
                // which may be a dragged point rather than the device.
                if (!Settings.Secure.isLocationProviderEnabled(getContentResolver(), LocationManager.GPS_PROVIDER)) {
                    showToast("您的手机没打开GPS定位功能，请在设置中开启定位功能");
                }
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15.8F));
            } else if (view.equals(payActionView)) {
                // Pay requires login; once logged in, the current centre goes to PayParkActivity
                // through Session.
                if (!loginRecords.isLogin()) {
                    Session.getSession().put("tab", Integer.valueOf(0));
                    Session.getSession().put("pBind", Integer.valueOf(bindType));
                    startActivityForResult(UserVerifyActivity.class, 601);
                } else {
                    Session.getSession().put("latitude", latitude);
                    Session.getSession().put("longitude", longitude);
                    startActivityForResult(PayParkActivity.class, 0);
                }
            } else if (view.equals(searchActionView)) {
                showToast("此功能暂未开放");
            } else if (view.equals(broadcastImage)) {
                if (!loginRecords.isLogin()) {
                    Session.getSession().put("pBind", Integer.valueOf(bindType));
                    startActivityForResult(UserVerifyActivity.class, 601);
                } else {
                    // With a card number it stores the news context in Session and toasts; without
                    // one it shows the card-holders-only toast.
                    if (!StringUtil.isNull(uapp.userEl.cardNumber)) {
                        Session.getSession().put("cType", "查看新闻");
                        Session.getSession().put("userId", Integer.valueOf(loginRecords.getUserId()));
                        Session.getSession().put("cName", loginRecords.getCcode());
                        showToast("此功能暂未开放");
                    } else {
                        showToast("您好，只有泊霸一卡通用户才能查看园区新闻");
                    }
                }
            } else if (view.equals(searchEdit)) {
                startActivityForResult(SearchParkActivity.class, 100);
            } else if (view.getId() == R.id.layout_find_car) {
                openCarSearch();
            }
        }
    }

    /**
     * 信息窗口点击事件响应器
     */
    private class InfoWindowClickListener implements OnInfoWindowClickListener {

        /**
         * Taps on the window body do nothing; the buttons bound in fillInfoWindow carry the
         * actions.
         */
        @Override
        public void onInfoWindowClick(Marker marker) {
        }
    }

    /**
     * 地图信息窗体适配器
     */
    private class MarkerInfoWindowAdapter implements InfoWindowAdapter {

        @Override
        public View getInfoContents(Marker marker) {
            // getInfoWindow returns a full view that replaces the whole window, so getInfoContents
            // stays null.
            return null;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // A new view is inflated on each call, so the listeners bound into it belong to this
            // marker.
            View infoView = getLayoutInflater().inflate(R.layout.poi_info_view2, null);
            fillInfoWindow(marker, infoView);
            return infoView;
        }
    }

    /**
     * 填充信息窗口所需的数据
     */
    public void fillInfoWindow(Marker marker, View infoView) {
        // Reference comparison: only the current centre pin gets the destination layout, so every
        // other marker must carry a ParkElement object.
        if (marker == poiCenterMarker) {
            popupNameText = (TextView) infoView.findViewById(R.id.popup_name);
            popupNameText.setText(marker.getTitle());
            popupAddressText = (TextView) infoView.findViewById(R.id.popup_address);
            popupAddressText.setText(marker.getSnippet());
            popupRightLayout = infoView.findViewById(R.id.popup_right_layout);
            popupRightLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reads the pin's position at click time, so a pin dragged since the window
                    // opened gives its new point.
                    showRouteConfirm(true, poiCenterMarker.getPosition().latitude, poiCenterMarker.getPosition().longitude);
                }
            });
        } else {
            // final so the three click listeners below keep this marker's park even though the
            // shared view fields are reassigned on each call.
            final ParkElement item = (ParkElement) marker.getObject();
            markerImage = (ImageView) infoView.findViewById(R.id.popup_marker_img);
            parkNameText = (TextView) infoView.findViewById(R.id.popup_park_name);
            parkNameText.setText(item.pName);
            parkAddressText = (TextView) infoView.findViewById(R.id.popup_park_address);
            parkAddressText.setText(item.pAddress);
            parkEmptyText = (TextView) infoView.findViewById(R.id.popup_park_empty);
            parkEmptyText.setText(item.pEmpty);
            bookingImage = (ImageView) infoView.findViewById(R.id.popup_booking_img);
            bookingImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    bookPark(item);
                }

            });
            parkDetailView = infoView.findViewById(R.id.popup_park_detail);
            parkDetailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openParkDetail(item);
                }
            });
            naviImage = infoView.findViewById(R.id.popup_navi_img);
            naviImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGoHere(item);
                }
            });
            // Only the marker matching the last nearest marker's id shows the nearest badge;
            // showParkMarkers must have set nearestMarker before any park window opens.
            if (TextUtils.equals(marker.getId(), nearestMarker.getId())) {
                markerImage.setVisibility(View.VISIBLE);
            } else {
                markerImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called by the map once my-location is enabled. It keeps the listener for pushing fixes, and
     * when no manager exists it requests "gps" updates every 60 * 1000 ms (60 s) with a
     * minimum-distance argument of 10.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        locationListener = onLocationChangedListener;
        if (locationManager == null) {
            locationManager = LocationManagerProxy.getInstance(this);
            locationManager.requestLocationData("gps", 60 * 1000, 10, this);
        }
    }

    /**
     * 搜索POI数据
     * 
     * @param keyword
     */
    protected void searchPoi(String keyword) {
        // Searches the keyword in the city code saved in preferences, with an empty category,
        // asking for the first page of 10 results; results arrive asynchronously in
        // PoiSearchListener.
        poiQuery = new PoiSearch.Query(keyword, "", SharePrefrenceUtils.getLocationValue(this, "cityCode"));
        poiQuery.setPageSize(10);
        poiQuery.setPageNum(0);
        PoiSearch poiSearch = new PoiSearch(this, poiQuery);
        poiSearch.setOnPoiSearchListener(poiSearchListener);
        poiSearch.searchPOIAsyn();
    }

    /**
     * 地图搜索事件响应器
     */
    private class PoiSearchListener implements PoiSearch.OnPoiSearchListener {

        @Override
        public void onPoiItemSearched(PoiItem item, int resultCode) {

        }

        @Override
        public void onPoiSearched(PoiResult result, int resultCode) {
            // resultCode 0 is treated as success. Only the first POI is used: it becomes the drag
            // centre and is drawn by showDestination, which does not request parks around it.
            if (resultCode == 0) {
                if (result != null && result.getPois() != null && result.getPois().size() > 0) {
                    poiResult = result;
                    poiItems = result.getPois();
                    PoiItem item = poiItems.get(0);
                    dragLatitude = item.getLatLonPoint().getLatitude();
                    dragLongitude = item.getLatLonPoint().getLongitude();
                    showDestination(dragLatitude, dragLongitude);
                } else {
                    showToast("什么都没搜到");
                }
            } else {
                showToast("查询出错");
            }
        }
    }

    /**
     * 新手指导事件响应器
     */
    private class PopupClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            // Both the button and the guide background dismiss the popup; other views are ignored.
            if (view.equals(guideKnowButton) || view.equals(guideView)) {
                guidePopup.dismiss();
            }
        }
    }

    /**
     * Toggles the sliding menu open or closed, then rebuilds the login panel the same way
     * MenuClickListener does and, when logged in, requests auth info.
     */
    @Override
    protected void onBackAction() {
        if (slidingMenu.isMenuShowing())
            slidingMenu.showContent();
        else
            slidingMenu.showMenu();
        if (!loginRecords.isLogin()) {
            loggedInLayout.setVisibility(View.GONE);
            noLoginLayout.setVisibility(View.VISIBLE);
        } else {
            loggedInLayout.setVisibility(View.VISIBLE);
            noLoginLayout.setVisibility(View.GONE);
            if (!StringUtil.isNull(loginRecords.getUserAccount())) {
                phoneText.setText(loginRecords.getUserAccount().replace(loginRecords.getUserAccount().substring(3, 8), "*****"));
            }
            if (uapp.userEl.authStatus == 0) {
                bindButlerText.setText("绑定车辆");
                certifyText.setVisibility(View.INVISIBLE);
                nextResultImage.setVisibility(View.VISIBLE);

            } else if (uapp.userEl.authStatus == 1) {
                bindButlerText.setText(loginRecords.getCcode());
                certifyText.setText("已认证");
                certifyText.setTextColor(getResources().getColor(R.color.color_blue));
                certifyText.setVisibility(View.VISIBLE);
                nextResultImage.setVisibility(View.INVISIBLE);

            } else if (uapp.userEl.authStatus == 2) {
                bindButlerText.setText(loginRecords.getCcode());
                certifyText.setText("认证失败");
                certifyText.setTextColor(getResources().getColor(R.color.orange_color));
                certifyText.setVisibility(View.VISIBLE);
                nextResultImage.setVisibility(View.VISIBLE);

            } else if (uapp.userEl.authStatus == 3) {
                bindButlerText.setText(loginRecords.getCcode());
                certifyText.setText("认证中");
                certifyText.setTextColor(getResources().getColor(R.color.orange_color));
                certifyText.setVisibility(View.VISIBLE);
                nextResultImage.setVisibility(View.VISIBLE);
            }
            ConnectionManager.getInstance().requestAuthInfo(loginRecords.getUserId(), loginRecords.getUserAccount(), true, MainSecondActivity.this);
        }
    }

    /**
     * Removes this activity from updates and destroys the proxy; nulling it lets the next activate
     * create a fresh one.
     */
    @Override
    public void deactivate() {
        locationListener = null;
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager.destory();
        }
        locationManager = null;
    }

    /**
     * Right header action: opens ParkListActivity with the current centre and the sorted parkList,
     * or toasts when the list is empty.
     */
    @Override
    protected void onRightAction() {
        if (parkList != null && parkList.size() > 0) {
            Session.getSession().put("latitude", Double.valueOf(latitude));
            Session.getSession().put("longitude", Double.valueOf(longitude));
            Session.getSession().put("parkArr", parkList);
            startActivityForResult(ParkListActivity.class, 100);
        } else {
            showToast("附近没有停车场");
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Branches on resultCode, not requestCode, so any screen returning these codes gets the same
     * handling. 701, 501, 601, 156 and 303 refresh the menu; 101 searches the Session "key"; 503
     * and 505 search "fname"; 504 and 506 search "cname".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 701) {
            refreshLoginState();
        } else if (resultCode == 501) {
            refreshLoginState();
        } else if (resultCode == 101) {
            String keyword = (String) Session.getSession().get("key");
            searchPoi(keyword);
        } else if (resultCode == 601) {
            refreshLoginState();
        } else if (resultCode == 156) {
            refreshLoginState();
        } else if (resultCode == 505 || resultCode == 503) {
            String name = (String) Session.getSession().get("fname");
            String addr = (String) Session.getSession().get("faddr");
            searchPoi(name);
        } else if (resultCode == 506 || resultCode == 504) {
            String name = (String) Session.getSession().get("cname");
            String addr = (String) Session.getSession().get("caddr");
            searchPoi(name);
        } else if (resultCode == 303) {
            refreshLoginState();
        }
    }

    @Override
    public void onBufferProgress(int progress, int beginPos, int endPos, String info) {
    }

    /**
     * Completion sets paused, as onSpeakPaused does; onSpeakBegin and onSpeakResumed clear it.
     */
    @Override
    public void onCompleted(SpeechError error) {
        paused = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_main_second);
        // TTSController is initialised and made the navigation listener before anything can speak
        // through naviListener.
        naviListener = TTSController.getInstance(this);
        naviListener.init();
        AMapNavi.getInstance(this).setAMapNaviListener(naviListener);
        // The record must be loaded before initMap, because setupMenu and setupViews read login
        // state from it.
        loginRecords = UserLoginRecords.getInstance();
        loginRecords.loadRecord(this);
        // Until the server's reply (4090) a restored login has no user: none certified yet.
        if (uapp.userEl == null)
            uapp.userEl = new UserElement();
        // The synthesizer is configured right after creation so its first utterance already uses
        // the parameters from configureSpeech.
        speechSynthesizer = SpeechSynthesizer.createSynthesizer(this, new SpeechInitListener(this));
        configureSpeech();
        registerHeadComponent();
        // The header panel is made translucent at 80 % opacity over the map.
        totalPanel.setBackgroundResource(R.drawable.main_trans_selector);
        totalPanel.setAlpha(0.8F);
        getLeftImg().setImageResource(R.drawable.main_personal_selector);
        setHeadTitle("泊霸");
        ((TextView) findViewById(R.id.top_center_label)).setTextColor(this.getResources().getColor(R.color.gray_color));
        getRightImg().setImageResource(R.drawable.main_list_selector);
        // initMap needs the content view set above, since it looks up mapView1 and the main
        // buttons.
        initMap(savedInstanceState);
        // versionCode is read before requestInitialData sends it.
        this.versionCode = DeviceUtil.getVersionCode(this);
        this.currentVersion = DeviceUtil.getVersionName(this);
        requestInitialData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down sensors, map and speech; unlike onStop and onPause, this also destroys the
        // synthesizer.
        sensorManager.unregisterListener(this);
        mapView.onDestroy();
        paused = true;
        // 关闭语音合成引擎
        if (speechSynthesizer != null) {
            speechSynthesizer.stopSpeaking();
            speechSynthesizer.destroy();
        }
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Two presses within 2000 ms exit. Example: a press at 10000 toasts and records it; a
            // second at 11500 (1500 apart) exits; one at 12500 (2500 apart) toasts again and
            // restarts the window.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                showToast("再按一次返回键退出程序");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                paused = true;
                // 关闭语音合成引擎
                if (speechSynthesizer != null) {
                    speechSynthesizer.stopSpeaking();
                }
                finish();
                // System.exit ends the whole process after finish, not only this activity.
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        // Ignored until activate has stored a listener, and for null fixes.
        if (locationListener != null && aLocation != null) {
            locationListener.onLocationChanged(aLocation);
            // The location arrow is turned to the camera bearing so it matches the map's
            // orientation.
            float bearing = map.getCameraPosition().bearing;
            map.setMyLocationRotateAngle(bearing);
            latitude = aLocation.getLatitude();
            longitude = aLocation.getLongitude();
            city = aLocation.getCity();
            cityCode = aLocation.getCityCode();
            aLocation.getAddress();
            aLocation.getPoiName();
            // Each fix sends a park request with radius 1000 around the new position, so the
            // markers are redrawn on every update from activate's schedule.
            ConnectionManager.getInstance().requestParkList(latitude, longitude, 1000, true, this);
        }
    }

    @Override
    public void onMarkerDrag(Marker marker) {
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        // The drop point replaces both the drag centre and the current centre, so detail, pay and
        // list screens use it until the next fix overwrites latitude/longitude.
        dragLatitude = marker.getPosition().latitude;
        latitude = dragLatitude;
        dragLongitude = marker.getPosition().longitude;
        longitude = dragLongitude;
        ConnectionManager.getInstance().requestSearchPark(latitude, longitude, 1000, true, this);
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
    }

    @Override
    protected void onPause() {
        // deactivate stops location fixes while the screen is hidden; onResume does not call
        // activate itself.
        sensorManager.unregisterListener(this);
        mapView.onPause();
        deactivate();
        super.onPause();
        paused = true;
        if (speechSynthesizer != null) {
            speechSynthesizer.pauseSpeaking();
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    protected void onResume() {
        // Re-registers the accelerometer, which onSensorChanged unregisters after a shake opens
        // the board.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        mapView.onResume();
        paused = false;
        if (speechSynthesizer != null) {
            speechSynthesizer.resumeSpeaking();
        }
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map state saved here is what initMap later passes to mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        float[] values = event.values;
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            // 17 m/s² on any axis is well above gravity's 9.8, so only a firm shake passes.
            // Example: values (3, 18.2, 9) pass on the y axis; (2, 9.8, 4) do not.
            if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math.abs(values[2]) > 17)) {
                if (parkList != null && parkList.size() > 0) {
                    Session.getSession().put("latitude", Double.valueOf(latitude));
                    Session.getSession().put("longitude", Double.valueOf(longitude));
                    sortParks(parkList);
                    Session.getSession().put("parkArr", parkList);
                    startActivityForResult(RealBoardActivity.class, 156);
                    // 一次摇动只打开一个看板，onResume 时重新监听
                    sensorManager.unregisterListener(this);
                } else {
                    showToast("附近没有停车场");
                }
            }
        }
    }

    @Override
    public void onSpeakBegin() {
        paused = false;
    }

    @Override
    public void onSpeakPaused() {
        paused = true;
    }

    @Override
    public void onSpeakProgress(int progress, int beginPos, int endPos) {
    }

    @Override
    public void onSpeakResumed() {
        paused = false;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    protected void onStop() {
        // Speech is stopped rather than paused here, so it does not resume when the screen
        // returns.
        super.onStop();
        sensorManager.unregisterListener(this);
        paused = true;
        if (speechSynthesizer != null) {
            speechSynthesizer.stopSpeaking();
        }
    }
}
