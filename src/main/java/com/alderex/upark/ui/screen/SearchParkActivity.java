/*
 * Keyword search screen for parks, built on the AMap search SDK. Typing fires an asynchronous
 * input-tip request for the city code saved in shared preferences, and its results fill the result
 * list. An empty box switches back to the history list, which is filtered by the same text.
 * Choosing a tip or a history entry, or tapping the right-hand search label, records the keyword
 * in SearchHistoryRecords, stores it in Session under "key" and leaves with 101. A POI search is
 * also started once during setup, and it reports suggested cities or errors through toasts.
 */
package com.alderex.upark.ui.screen;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;
import com.alderex.upark.element.KeyElement;
import com.alderex.upark.records.SearchHistoryRecords;
import com.alderex.upark.ui.adapter.HistoryKeyAdapter;
import com.alderex.upark.ui.adapter.SearchKeyAdapter;
import com.alderex.upark.util.Session;
import com.alderex.upark.util.SharePrefrenceUtils;
import com.alderex.upark.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchParkActivity extends NavigationActivity {

	private View footer;
	private ImageView imgDel;
	private EditText etKey;
	private ListView historyLv;
	private ListView resultLv;
	private SearchHistoryRecords mRecords;
	
	private String mKey;
	private String mAddr;
	private static final int View_History = 0;
	private static final int View_Result = 1;
	
	/**
	 * Indexed by View_History and View_Result. size is the number of panes and bounds the loop in
	 * setVisiableView.
	 */
	private View[] iViews; 
	private int size = 2;
	
	private SearchKeyAdapter sadapter;
	private HistoryKeyAdapter hadapter;
	// 输入提示
	private ArrayList<KeyElement> keyArr;
	private KeyElement keyEl;
	
	// poi查询
	private PoiResult poiResult; // poi返回的结果
	private int currentPage = 0;// 当前页面，从0开始计数
	private PoiSearch.Query query;// Poi查询条件类
	private PoiSearch poiSearch;// POI搜索
	
	
	/**
	 * The array is allocated at construction so it exists before registerComponent fills it in
	 * onCreate.
	 */
	public SearchParkActivity(){
		iViews = new View[size];
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_search_park);
		registerHeadComponent();
		getLeftImg().setImageResource(R.drawable.nav_back_ic);
		registerTopView();
		getRightLabel().setText("搜索");
		getRightLabel().setTextColor(getResources().getColor(R.color.color_blue));
		this.mRecords = SearchHistoryRecords.getInstance();
		// Loaded before registerComponent, which reads keywordArr to fill the history list and to
		// decide whether to hide the footer.
		this.mRecords.loadRecord();
		registerComponent();
	}
	
	@Override
	protected void onRightAction() {
		mKey = etKey.getText().toString().trim();
		if (StringUtil.isNull(mKey)) {
			showToast("请输入搜索关键字");
		} else {
			this.hideInputPanel(etKey);
			this.onSearchAction(mKey);
		}
	}
	
	/**
	 * Shows the history pane, rebuilds the history adapter from keywordArr after addItem, then
	 * leaves with 101. The two list-selection listeners repeat these same steps.
	 */
	private void onSearchAction(String mKey) {
		setVisiableView(View_History);
		this.mRecords.addItem(mKey, this.mAddr);
		this.hadapter.clear();
		this.hadapter.addItems(this.mRecords.keywordArr);
		footer.setVisibility(View.VISIBLE);
		Session.getSession().put("key", mKey);
		this.onBackAction(101);
	}

	private void registerTopView() {
		// The search box replaces the title in the centre panel. The delete icon only empties the
		// text, and the text watcher then switches panes.
		View searchView = inflate(R.layout.screen_head_search);
		etKey = (EditText) searchView.findViewById(R.id.edit_search);
		etKey.addTextChangedListener(mTextWatcher);
		imgDel = (ImageView) searchView.findViewById(R.id.img_search_del);
		imgDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etKey.setText("");
			}
		});
		this.getCenterPanel().removeAllViews();
		this.getCenterPanel().addView(searchView);
	}

	private void registerComponent() {
		// 历史view
		iViews[View_History] = this.findViewById(R.id.layout_history);
		// 匹配结果view
		iViews[View_Result] = this.findViewById(R.id.layout_result);
		resultLv = (ListView) iViews[View_Result].findViewById(R.id.list_result);
		resultLv.setOnItemClickListener(itemSearchListener);
		sadapter = new SearchKeyAdapter(this);
		resultLv.setAdapter(sadapter);
		
		historyLv = (ListView) iViews[View_History].findViewById(R.id.list_history);
		historyLv.setOnItemClickListener(itemHistoryListener);

		footer = this.inflate(R.layout.screen_footer_del);
		// The footer is added before setAdapter, which older ListView versions require. It sits
		// below the history rows and clears all history when tapped.
		historyLv.addFooterView(footer);
		hadapter = new HistoryKeyAdapter(this);
		historyLv.setAdapter(hadapter);
		hadapter.addItems(mRecords.keywordArr);
		TextView textDel = (TextView) footer.findViewById(R.id.text_del);
		
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRecords.clearHisRecords();
				hadapter.clear();
				footer.setVisibility(View.GONE);
			}
		});
		
		// With no saved history the delete footer starts hidden. Every path that adds a keyword
		// shows it again.
		if(mRecords.keywordArr.size() == 0){
			footer.setVisibility(View.GONE);
		}
		
		this.setVisiableView(0);
		// 设置查询参数
		query = new PoiSearch.Query(mKey, "", "");
		query.setPageSize(10);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查第一页
		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(onPoiSearchListener);
		poiSearch.searchPOIAsyn();// 异步poi查询
	}
	
	/**
	 * Shows the pane at index and hides the rest. For example, index 1 shows the result list and
	 * hides the history list.
	 */
	private void setVisiableView(int index){
		for(int i = 0; i < size; i++){
			if(index == i){
				iViews[i].setVisibility(View.VISIBLE);
			}
			else{
				iViews[i].setVisibility(View.GONE);
			}
		}
	}
	
	private AdapterView.OnItemClickListener itemHistoryListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A chosen history entry goes through addItem just like a new search, and the list is
			// rebuilt from keywordArr before leaving.
			KeyElement keyEl = (KeyElement)hadapter.getItem(position);
			mKey = keyEl.mKeyName;
			mAddr = keyEl.mKeyAddr;
			mRecords.addItem(mKey, mAddr);
			hadapter.clear();
			hadapter.addItems(mRecords.keywordArr);
			footer.setVisibility(View.VISIBLE);
			Session.getSession().put("key", mKey);
			onBackAction(101);
		}
	};
	
	private AdapterView.OnItemClickListener itemSearchListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			KeyElement keyEl = (KeyElement)sadapter.getItem(position);
			mKey = keyEl.mKeyName;
			mAddr = keyEl.mKeyAddr;
			mRecords.addItem(mKey, mAddr);
			hadapter.clear();
			hadapter.addItems(mRecords.keywordArr);
			footer.setVisibility(View.VISIBLE);
			Session.getSession().put("key", mKey);
			onBackAction(101);
		}
	};
	
	private PoiSearch.OnPoiSearchListener onPoiSearchListener = new PoiSearch.OnPoiSearchListener() {
		
		@Override
		public void onPoiSearched(PoiResult result, int rCode) {
			if (rCode == 0) {
				if (result != null && result.getQuery() != null) {// 搜索poi的结果
					// Replies are matched by query equality, so a result for a different query
					// object is dropped.
					if (result.getQuery().equals(query)) { // 是否是同一条
						poiResult = result;
						List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
						List<SuggestionCity> suggestionCities = poiResult
								.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
						if (poiItems != null && poiItems.size() > 0) {

						} else if (suggestionCities != null
								&& suggestionCities.size() > 0) {
							showSuggestCity(suggestionCities);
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
			}
		}
		
		@Override
		public void onPoiItemDetailSearched(PoiItemDetail item, int code) {
			
		}
	};
	
	private TextWatcher mTextWatcher = new TextWatcher(){

		@Override
		public void afterTextChanged(Editable s) {
			mKey = etKey.getText().toString().trim();
			// Runs after onTextChanged for the same edit. The history adapter is filtered by the
			// trimmed text, and the pane switches on whether that text is empty. For example, "  "
			// trims to empty, so the history pane shows and the delete icon is hidden.
			hadapter.fliter(mKey);
			if(StringUtil.isNull(mKey)){
				setVisiableView(View_History);
				imgDel.setVisibility(View.GONE);
			}
			else{
				setVisiableView(View_Result);
				imgDel.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// A new Inputtips request is made on every change, including deletions. The callback
			// runs later and checks mKey as it stands at that moment, not the text of this edit.
			mKey = s.toString().trim();
			Inputtips inputTips = new Inputtips(SearchParkActivity.this,
					new Inputtips.InputtipsListener() {

						@Override
						public void onGetInputtips(List<Tip> tipList, int rCode) {
							// A reply that arrives after the text was cleared keeps the history pane.
							if (StringUtil.isNull(mKey)) {
								return;
							}
							if (rCode == 0) {// 正确返回
								setVisiableView(View_Result);
								// Each reply builds a fresh list, turning every tip into a new
								// KeyElement with its name and district, and replaces the
								// adapter's contents.
								keyArr = new ArrayList<KeyElement>();
								for (int i = 0; i < tipList.size(); i++) {
									keyEl = new KeyElement();
									keyEl.mKeyName = tipList.get(i).getName();
									keyEl.mKeyAddr = tipList.get(i).getDistrict();
									keyArr.add(keyEl);
								}
								sadapter.clear();
								sadapter.addItems(keyArr);
								sadapter.notifyDataSetChanged();
							}
						}
					});
			try {
				// The city code comes from shared preferences under "cityCode". A thrown exception
				// is only printed, and the result list keeps its old rows.
				inputTips.requestInputtips(mKey, SharePrefrenceUtils.getValue(SearchParkActivity.this, "cityCode"));// 异步搜索
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * 显示建议城市
	 * @param cities
	 */
	private void showSuggestCity(List<SuggestionCity> cities) {
		// All suggested cities go into a single toast, one line per city with its name, city code
		// and adcode.
		String infomation = "推荐城市\n";
		for (int i = 0; i < cities.size(); i++) {
			infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
					+ cities.get(i).getCityCode() + "城市编码:"
					+ cities.get(i).getAdCode() + "\n";
		}
		showToast(infomation);
	}
}
