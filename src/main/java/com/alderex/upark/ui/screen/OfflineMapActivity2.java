/*
 * Manages offline map packages in two swipeable tabs. The first is a city list with the current
 * city, an expandable province list and a search; the second holds the in-progress and finished
 * downloads. OfflineMapManager supplies all the data and reports progress to this screen through
 * onDownload. Every user action and every onDownload call ends in refreshDownloads, which refills
 * both download lists from the manager, notifies the three adapters and resets which download
 * sections are visible. onCreate must read cityCode before initPages, because initPages uses it to
 * pick the current city.
 */
package com.alderex.upark.ui.screen;

import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapManager.OfflineMapDownloadListener;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.amap.api.maps.offlinemap.OfflineMapStatus;
import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;
import com.alderex.upark.client.ScreenInfo;
import com.alderex.upark.ui.adapter.CountryAdapter;
import com.alderex.upark.ui.adapter.DownloadedAdapter;
import com.alderex.upark.ui.adapter.DownloadingAdapter;
import com.alderex.upark.ui.adapter.GeneralPagerAdapter;
import com.alderex.upark.ui.adapter.SearchCityAdapter;
import com.alderex.upark.util.Session;
import com.alderex.upark.util.SharePrefrenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OfflineMapActivity2 extends NavigationActivity implements OfflineMapDownloadListener {

	/**
	 * selectTab and initHeadSwitch use tab indices 0 and 1 directly, so these arrays depend on
	 * this count of 2.
	 */
	private int tabCount = 2;// 标签数目
	private View[] tabLayouts = new View[tabCount];
	private TextView[] tabTexts = new TextView[tabCount];
	ImageView cursorImage;
	int cursorOffset = 0, cursorPosition = 0, cursorPadding = 0;

	private int pageCount = 2;
	/**
	 * These are not pager pages: index 0 is the normal city list and index 1 the search results,
	 * both inside the first tab, and showPage switches between them.
	 */
	private View[] pageViews = new View[pageCount];

	private ViewPager viewPager;
	private GeneralPagerAdapter pagerAdapter;
	private ListView downloadingList, downloadedList;
	View currentCityLayout;
	private View emptyLayout, downloadingLayout, downloadedLayout;
	private View downloadDataLayout, downloadEmptyLayout;
	ImageView currentDownImage, searchDelImage;
	private DownloadedAdapter downloadedAdapter;

	private TextView currentCityText, currentCitySize;
	TextView currentCityStatus;
	private ExpandableListView countryList;

	private ListView searchList;

	private View pageView;
	String keyword;
	/**
	 * 标记一级列表是否展开
	 */
	private boolean[] expanded;
	/**
	 * 一级列表数据项: 省个数
	 */
	private List<OfflineMapProvince> provinces = new ArrayList<OfflineMapProvince>();
	/**
	 * 第二级列表数据： 市，每个省下面含有市个数
	 */
	private HashMap<Object, List<OfflineMapCity>> cityMap = new HashMap<Object, List<OfflineMapCity>>();
	/**
	 * 搜索下载列表
	 */
	private List<OfflineMapCity> searchResults = new ArrayList<OfflineMapCity>();
	/**
	 * Replaced in initPages by the city whose code matches cityCode; if none matches, this blank
	 * instance is what gets shown.
	 */
	OfflineMapCity currentCity = new OfflineMapCity();
	private OfflineMapManager offlineMapManager = null;
	private View.OnClickListener currentCityClickListener = new CurrentCityClickListener(this);
	private View.OnClickListener currentDownClickListener = new CurrentDownClickListener(this);
	private OnChildClickListener countryChildClickListener = new CountryChildClickListener(this);
	private View.OnClickListener cityItemClickListener = new CityItemClickListener(this);
	private OnItemClickListener downloadingItemClickListener = new DownloadingItemClickListener(this);
	private OnItemClickListener downloadedItemClickListener = new DownloadedItemClickListener(this);
	private View.OnClickListener downloadingButtonListener = new DownloadingButtonListener(this);
	private View.OnClickListener downloadedButtonListener = new DownloadedButtonListener(this);
	private View.OnClickListener tabClickListener = new TabClickListener(this);
	private OnPageChangeListener pageChangeListener = new PageChangeListener(this);

	// 搜索列表监听
	EditText searchEdit;
	private TextWatcher searchTextWatcher = new SearchTextWatcher(this);

	/**
	 * Replaced by the manager's lists in initPages, then cleared and refilled in place by
	 * refreshDownloads.
	 */
	List<OfflineMapCity> downloadingCities = new ArrayList<OfflineMapCity>();
	List<OfflineMapCity> downloadedCities = new ArrayList<OfflineMapCity>();

	SearchCityAdapter searchAdapter;

	CountryAdapter countryAdapter;

	DownloadingAdapter downloadingAdapter;


	/**
	 * 判断下载城市列表是否有搜索区域的条目
	 */
	private boolean containsCity(final String cityCode, final List<OfflineMapCity> cityInfos) {
		// A linear scan that calls cityCode.equals, so cityCode must not be null; a city whose
		// code is null simply does not match.
		for (final OfflineMapCity city : cityInfos) {
			if (cityCode.equals(city.getCode())) {
				return true;
			}
		}
		return false;
	}


	/**
	 * 获取搜索城市
	 */
	private OfflineMapCity findCity(final String cityCode, final List<OfflineMapCity> cityInfos) {
		// The same scan as containsCity, but it returns the first matching city, or null.
		for (final OfflineMapCity city : cityInfos) {
			if (cityCode.equals(city.getCode())) {
				return city;
			}
		}
		return null;
	}

	/**
	 * 设置选中状态
	 */
	final void selectTab(final int index) {
		// 恢复原样式
		tabTexts[0].setTextColor(getResources().getColor(R.color.color_blue));
		// Every tab is reset before the chosen one is styled; an index outside 0..1 throws
		// ArrayIndexOutOfBoundsException.
		tabTexts[1].setTextColor(getResources().getColor(R.color.color_blue));
		tabLayouts[0].setBackgroundDrawable(null);
		tabLayouts[1].setBackgroundDrawable(null);
		// 设置新样式
		tabTexts[index].setTextColor(getResources().getColor(R.color.color_white));
		// When the pager changes page it fires onPageSelected, which calls selectTab again; that
		// second call asks for the page already shown, so the cycle ends there.
		tabLayouts[index].setBackgroundResource(R.drawable.download_blue_img);
		// 设置Page
		viewPager.setCurrentItem(index);
	}


	/**
	 * Makes only the page at index visible and hides the others; an index outside the range hides
	 * every page.
	 */
	final void showPage(final int index) {
		for (int i = 0; i < pageCount; i++) {
			if (index == i) {
				pageViews[i].setVisibility(View.VISIBLE);
			} else {
				pageViews[i].setVisibility(View.GONE);
			}
		}
	}

	private void initHeadSwitch() {
		final View switchLayout = inflate(R.layout.screen_head_switch);
		this.cursorImage = (ImageView) switchLayout.findViewById(R.id.page_cursor);
		// initCursor needs cursorImage, so it runs right after the lookup.
		initCursor();

		tabTexts[0] = (TextView) switchLayout.findViewById(R.id.text_city_list);
		tabTexts[1] = (TextView) switchLayout.findViewById(R.id.text_down_manage);
		tabLayouts[0] = switchLayout.findViewById(R.id.layout_city_list);
		// Integer tags carry the tab index, which TabClickListener casts back and passes to
		// selectTab.
		tabLayouts[0].setTag(0);
		tabLayouts[0].setOnClickListener(this.tabClickListener);
		tabLayouts[1] = switchLayout.findViewById(R.id.layout_down_manage);
		tabLayouts[1].setTag(1);
		tabLayouts[1].setOnClickListener(this.tabClickListener);
		// The tab strip replaces whatever the header's center panel held.
		getCenterPanel().removeAllViews();
		getCenterPanel().addView(switchLayout);
	}


	private void initPages() {
		// This screen is passed as the download listener, so progress reports arrive in
		// onDownload.
		offlineMapManager = new OfflineMapManager(this, this);
		provinces = offlineMapManager.getOfflineMapProvinceList();
		// 下载城市列表
		downloadingCities = offlineMapManager.getDownloadingCityList();
		// 已下载城市列表
		downloadedCities = offlineMapManager.getDownloadOfflineMapCityList();
		// 区域下载数目为1的城市列表
		List<OfflineMapCity> fisrtCity = new ArrayList<OfflineMapCity>();
		// 第二级列表数据： 市，每个省下面含有市个数

		List<OfflineMapCity> mCityList = new ArrayList<OfflineMapCity>();
		OfflineMapProvince province = new OfflineMapProvince();
		OfflineMapCity provinceRow = new OfflineMapCity();
		// A province with exactly one city goes to fisrtCity and lists just that city.
		// Any other province gets its own converted row first, then its cities. cityMap keys are
		// Integer positions matching provinces.
		for (int i = 0; i < provinces.size(); i++) {
			province = provinces.get(i);
			mCityList = new ArrayList<OfflineMapCity>();
			provinceRow = convertProvince(province);
			if (province.getCityList().size() != 1) {
				mCityList.add(provinceRow);
				mCityList.addAll(province.getCityList());
			} else {
				fisrtCity.add(provinceRow);
				mCityList.addAll(province.getCityList());
			}
			cityMap.put(i, mCityList);
			// 设置当前城市
			if (containsCity(cityCode, mCityList)) {
				// A later province's match overwrites an earlier one, so the last list that holds
				// the code decides the current city.
				currentCity = findCity(cityCode, mCityList);
			}
		}

		// One flag per province, all false at the start, passed to CountryAdapter along with the
		// lists.
		expanded = new boolean[provinces.size()];

		viewPager = (ViewPager) findViewById(R.id.vPager);
		viewPager.setOnPageChangeListener(pageChangeListener);
		pagerAdapter = new GeneralPagerAdapter();
		viewPager.setAdapter(pagerAdapter);

		// Each pass builds one tab's page and adds it to the pager in order, so pager position i
		// is tab i.
		for (int i = 0; i < tabCount; i++) {

			if (i == 0) {
				/**
				 * 城市列表
				 */
				pageView = inflate(R.layout.screen_offline_list);

				// 默认界面
				pageViews[0] = pageView.findViewById(R.id.layout_default_offline);

				// 搜索栏目
				searchEdit = (EditText) pageView.findViewById(R.id.edit_search_city);
				searchEdit.addTextChangedListener(searchTextWatcher);
				searchDelImage = (ImageView) pageView.findViewById(R.id.img_search_del);
				searchDelImage.setOnClickListener(new SearchClearListener(this));

				// 当前城市栏目
				currentCityLayout = pageView.findViewById(R.id.layout_current_city);
				// The current-city row starts disabled and is enabled only in the finished or
				// paused states below; its click does the same as the download icon.
				currentCityLayout.setEnabled(false);
				currentCityLayout.setOnClickListener(this.currentCityClickListener);
				currentCityText = (TextView) pageView.findViewById(R.id.text_curent_city);
				currentCitySize = (TextView) pageView.findViewById(R.id.text_curent_size);
				currentCityStatus = (TextView) pageView.findViewById(R.id.text_curent_status);
				currentDownImage = (ImageView) pageView.findViewById(R.id.img_current_down);

				// 点击下载图标，开始下载当前城市离线包
				currentDownImage.setEnabled(true);
				currentDownImage.setOnClickListener(this.currentDownClickListener);
				currentCityText.setText(currentCity.getCity());
				// Bytes are converted to megabytes, so 52428800 is shown as 50.00MB.
				float size = currentCity.getSize() / (1024 * 1024f);
				currentCitySize.setText(String.format("%.2f", size) + "MB");

				// Only LOADING, SUCCESS, PAUSE and STOP change the status line; any other state
				// leaves it as the layout defines it.
				if (currentCity.getState() == OfflineMapStatus.LOADING) {
					currentCityStatus.setVisibility(View.GONE);
				} else if (currentCity.getState() == OfflineMapStatus.SUCCESS) {
					currentCityStatus.setVisibility(View.VISIBLE);
					currentCityStatus.setTextColor(Color.BLACK);
					currentCityStatus.setText("（安装完成 ）");
					currentCityLayout.setEnabled(true);
					currentDownImage.setEnabled(false);

				} else if (currentCity.getState() == OfflineMapStatus.PAUSE || currentCity.getState() == OfflineMapStatus.STOP) {
					currentCityStatus.setVisibility(View.VISIBLE);
					currentCityStatus.setTextColor(Color.RED);
					currentCityStatus.setText("（已暂停）");
					currentCityLayout.setEnabled(true);
					currentDownImage.setEnabled(false);

				}

				// 二级列表
				countryList = (ExpandableListView) pageView.findViewById(R.id.expandable_list_country);
				countryAdapter = new CountryAdapter(this, cityItemClickListener);

				countryList.setGroupIndicator(null);

				countryAdapter.setData(provinces, cityMap, expanded);
				countryList.setAdapter(countryAdapter);
				countryList.setOnChildClickListener(countryChildClickListener);
				pageViews[0].setVisibility(View.VISIBLE);

				// 搜索列表栏目
				pageViews[1] = pageView.findViewById(R.id.layout_search_offline);
				searchList = (ListView) pageView.findViewById(R.id.list_search);
				searchAdapter = new SearchCityAdapter(this);

				searchAdapter.setCities(searchResults);
				searchList.setAdapter(searchAdapter);

				// Search results stay hidden until the search text is non-empty.
				pageViews[1].setVisibility(View.GONE);
				// 搜索结果为空时页面
				emptyLayout = pageView.findViewById(R.id.empty_layout);
				emptyLayout.setVisibility(View.GONE);
			} else if (i == 1) {
				this.pageView = inflate(R.layout.page_down_manage);
				this.downloadDataLayout = pageView.findViewById(R.id.layout_download_data);
				this.downloadingLayout = pageView.findViewById(R.id.layout_downloading);
				this.downloadingList = (ListView) pageView.findViewById(R.id.list_downloading);

				this.downloadingAdapter = new DownloadingAdapter(this, downloadingButtonListener);
				this.downloadingAdapter.setCities(downloadingCities);
				this.downloadingList.setAdapter(downloadingAdapter);
				this.downloadingList.setOnItemClickListener(downloadingItemClickListener);

				this.downloadedLayout = pageView.findViewById(R.id.layout_downloaded);
				this.downloadedList = (ListView) this.pageView.findViewById(R.id.list_downloaded);

				this.downloadedAdapter = new DownloadedAdapter(this, this.downloadedButtonListener);

				this.downloadedAdapter.setCities(this.downloadedCities);
				this.downloadedList.setAdapter(downloadedAdapter);
				this.downloadedList.setOnItemClickListener(downloadedItemClickListener);

				downloadEmptyLayout = this.pageView.findViewById(R.id.layout_download_empty);

				// The download sections are laid out once here; later changes come from
				// refreshDownloads.
				showDownloadLayouts();
			}
			pagerAdapter.addView(pageView);
		}
		// 初始化选择
		selectTab(0);
	}

	private void showDownloadLayouts() {
		// Every section is first made visible, so a section hidden by an earlier call can appear
		// again.
		downloadDataLayout.setVisibility(View.VISIBLE);
		downloadEmptyLayout.setVisibility(View.GONE);
		downloadingLayout.setVisibility(View.VISIBLE);
		downloadedLayout.setVisibility(View.VISIBLE);
		// Both lists non-empty shows the data area; both empty shows the empty view. If
		// only one is non-empty, the other section is hidden.
		if (downloadedCities.size() > 0 && downloadingCities.size() > 0) {
			downloadDataLayout.setVisibility(View.VISIBLE);
			downloadEmptyLayout.setVisibility(View.GONE);
		} else if (downloadedCities.size() <= 0 && downloadingCities.size() <= 0) {
			downloadDataLayout.setVisibility(View.GONE);
			downloadEmptyLayout.setVisibility(View.VISIBLE);
		} else if (downloadedCities.size() > 0) {
			downloadedLayout.setVisibility(View.VISIBLE);
			downloadingLayout.setVisibility(View.GONE);
		} else if (downloadingCities.size() > 0) {
			downloadedLayout.setVisibility(View.GONE);
			downloadingLayout.setVisibility(View.VISIBLE);
		}
	}

	/** 重新取下载中和已下载的城市，刷新各列表 */
	void refreshDownloads() {
		// The lists are cleared and refilled instead of reassigned, and then all three adapters
		// are told to redraw before the sections are laid out again.
		downloadingCities.clear();
		downloadingCities.addAll(offlineMapManager.getDownloadingCityList());
		downloadedCities.clear();
		downloadedCities.addAll(offlineMapManager.getDownloadOfflineMapCityList());
		downloadingAdapter.notifyDataSetChanged();
		downloadedAdapter.notifyDataSetChanged();
		countryAdapter.notifyDataSetChanged();
		showDownloadLayouts();
	}

	private void initCursor() {
		// The offset is half of one tab's width minus the padding: with screenWidth 1080, (1080/2
		// - 0)/2 = 270, applied as a horizontal shift of the cursor image.
		cursorOffset = (ScreenInfo.screenWidth / tabCount - cursorPadding) / 2;
		final Matrix matrix = new Matrix();
		matrix.postTranslate(cursorOffset, 0);
		cursorImage.setImageMatrix(matrix);
	}

	public OfflineMapCity convertProvince(final OfflineMapProvince province) {
		// Copies the province's name, size, completion, state and URL into a city object, so a
		// province can appear as a row among cities; no code is set on it.
		final OfflineMapCity city = new OfflineMapCity();
		city.setCity(province.getProvinceName());
		city.setSize(province.getSize());
		city.setCompleteCode(province.getcompleteCode());
		city.setState(province.getState());
		city.setUrl(province.getUrl());
		return city;
	}

	private String cityName, cityCode;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// cityCode comes from preferences and must be read before initPages; cityName is read from
		// the Session.
		this.cityName = (String) Session.getSession().get("cityname");
		this.cityCode = SharePrefrenceUtils.getValue(this, "cityCode");
		setContentView(R.layout.screen_offline_map);
		registerHeadComponent();
		getLeftImg().setImageResource(R.drawable.btn_left_selector2);
		totalPanel.setBackgroundResource(R.color.color_blue);
		// The header must be registered before initHeadSwitch, which fills its center panel.
		initHeadSwitch();
		getRightImg().setVisibility(View.GONE);

		initPages();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The manager holds this screen as its download listener.
		offlineMapManager.destroy();
	}

	@Override
	public void onDownload(final int status, final int completeCode, String downName) {
		// LOADING and UNZIP store completeCode in downloadState; every status, including the
		// others, ends in a full refresh.
		switch (status) {
		case OfflineMapStatus.LOADING:
			downloadState = completeCode;
			break;
		case OfflineMapStatus.UNZIP:
			downloadState = completeCode;
			break;
		default:
			break;
		}
		refreshDownloads();
	}

	private int downloadState;

	class CurrentDownClickListener implements View.OnClickListener {
		CurrentDownClickListener(OfflineMapActivity2 a) {
		}

		@Override
		public void onClick(View v) {
			// 下载（或继续下载）当前城市
			if (offlineMapManager.downloadByCityCode(currentCity.getCode())) {
				currentDownImage.setEnabled(false);
			}
			refreshDownloads();
		}
	}

	class CurrentCityClickListener extends CurrentDownClickListener {
		/**
		 * Inherits the download icon's click handling, so tapping the row starts the download too.
		 */
		CurrentCityClickListener(OfflineMapActivity2 a) {
			super(a);
		}
	}

	class CityItemClickListener implements View.OnClickListener {
		CityItemClickListener(OfflineMapActivity2 a) {
		}

		@Override
		public void onClick(View v) {
			// The clicked view's tag must hold an OfflineMapCity, and the download is requested by
			// that city's name.
			offlineMapManager.downloadByCityName(((OfflineMapCity) v.getTag()).getCity());
			refreshDownloads();
		}
	}

	class CountryChildClickListener implements OnChildClickListener {
		CountryChildClickListener(OfflineMapActivity2 a) {
		}

		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			// A tap on a child row is routed to that row's item_button; the result of
			// performClick, true when a listener ran, marks the click as handled.
			return v.findViewById(R.id.item_button).performClick();
		}
	}

	/** 暂停或继续 */
	class DownloadingButtonListener implements View.OnClickListener {
		DownloadingButtonListener(OfflineMapActivity2 a) {
		}

		@Override
		public void onClick(View v) {
			OfflineMapCity city = (OfflineMapCity) v.getTag();
			// Only PAUSE resumes, by city name; every other state calls the manager's pause, which
			// takes no city.
			if (city.getState() == OfflineMapStatus.PAUSE) {
				offlineMapManager.downloadByCityName(city.getCity());
			} else {
				offlineMapManager.pause();
			}
			refreshDownloads();
		}
	}

	/** 删除已下载的城市 */
	class DownloadedButtonListener implements View.OnClickListener {
		DownloadedButtonListener(OfflineMapActivity2 a) {
		}

		@Override
		public void onClick(View v) {
			// The city is removed by the name taken from the button's tag.
			offlineMapManager.remove(((OfflineMapCity) v.getTag()).getCity());
			refreshDownloads();
		}
	}

	/** 点一行同点它的按钮 */
	class DownloadingItemClickListener implements OnItemClickListener {
		DownloadingItemClickListener(OfflineMapActivity2 a) {
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A row tap runs the row's item_button click, so every row must contain a view with
			// that id.
			view.findViewById(R.id.item_button).performClick();
		}
	}

	class DownloadedItemClickListener extends DownloadingItemClickListener {
		/**
		 * Uses the same row-to-button routing, so tapping a downloaded row runs its delete button.
		 */
		DownloadedItemClickListener(OfflineMapActivity2 a) {
			super(a);
		}
	}

	class TabClickListener implements View.OnClickListener {
		TabClickListener(OfflineMapActivity2 a) {
		}

		@Override
		public void onClick(View v) {
			// The tag set in initHeadSwitch is an Integer, so the cast unboxes the tab index.
			selectTab((Integer) v.getTag());
		}
	}

	class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
		PageChangeListener(OfflineMapActivity2 a) {
		}

		@Override
		public void onPageSelected(int position) {
			// Swiping keeps the tab strip in step with the pager.
			selectTab(position);
		}
	}

	class SearchTextWatcher implements TextWatcher {
		SearchTextWatcher(OfflineMapActivity2 a) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The trimmed text is matched as a case-sensitive substring against each province's
			// own cities, so province rows never appear in the results; typing " sh " searches for
			// "sh". An empty keyword matches nothing and switches back to page 0.
			keyword = s.toString().trim();
			searchResults.clear();
			for (OfflineMapProvince p : provinces) {
				for (OfflineMapCity c : p.getCityList()) {
					if (keyword.length() > 0 && c.getCity().contains(keyword)) {
						searchResults.add(c);
					}
				}
			}
			searchAdapter.notifyDataSetChanged();
			showPage(keyword.length() == 0 ? 0 : 1);
			// The empty view shows only when there is a keyword and nothing matched.
			emptyLayout.setVisibility(keyword.length() > 0 && searchResults.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	class SearchClearListener implements View.OnClickListener {
		SearchClearListener(OfflineMapActivity2 a) {
		}

		@Override
		public void onClick(View v) {
			// Setting empty text fires SearchTextWatcher, which clears the results and shows page
			// 0 again.
			searchEdit.setText("");
		}
	}
}
