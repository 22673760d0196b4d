/*
 * Lets the user pick a home address through AMap POI search and hands it back through the Session.
 * Typing in the header box starts a new asynchronous search on each change, and showTab switches
 * between saved history (index 0) and current results (index 1). Picking from history calls
 * onBackAction with 505 and picking from results with 503. Both first record the entry in
 * SearchHistoryRecords and store its name and address under fname and faddr. History must be
 * loaded in onCreate before initLists reads keywordArr.
 */
package com.alderex.upark.ui.screen;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;
import com.alderex.upark.element.KeyElement;
import com.alderex.upark.records.SearchHistoryRecords;
import com.alderex.upark.ui.adapter.HistoryKeyAdapter;
import com.alderex.upark.ui.adapter.SearchKeyAdapter;
import com.alderex.upark.util.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchFamilyActivity extends NavigationActivity {

	View footerView;

	private int tabCount = 2;
	private View[] tabViews = new View[tabCount];

	private int pageNum = 0;

	private PoiSearch poiSearch;// POI搜索

	String keyword;// 查询的关键字

	String city;

	PoiResult poiResult; // poi返回的结果

	/**
	 * Holds the latest query only. FamilyPoiSearchListener compares each reply's query with this
	 * object by identity and ignores the others.
	 */
	PoiSearch.Query query;// Poi查询条件类

	ArrayList<KeyElement> results;
	KeyElement selectedItem;

	SearchHistoryRecords historyRecords;

	/**
	 * One-shot timer; FamilySearchTimerTask cancels it after it runs once.
	 */
	Timer timer;

	EditText searchEdit;
	ImageView clearButton;

	/*
	 * 历史记录
	 */
	private ListView historyList;
	/*
	 * 搜索结果
	 */
	private ListView resultList;

	HistoryKeyAdapter historyAdapter;
	SearchKeyAdapter resultAdapter;
	

	/**
	 * Builds one line per suggested city with name, city code and ad code, and shows them together
	 * in one toast.
	 */
	private void showSuggestions(List<SuggestionCity> cities) {
		String infomation = new String("");
		for (int i = 0; i < cities.size(); i++) {
			infomation = infomation + "" + cities.get(i).getCityName()
					+ "" + cities.get(i).getCityCode() + ""
					+ cities.get(i).getAdCode() + "\n";
		}
		showToast(infomation);
	}

	/**
	 * 切换显示历史记录或搜索结果布局
	 */
	final void showTab(int index) {
		// Shows exactly the layout at index and hides the rest; an index outside the range hides
		// both.
		for (int i = 0; i < tabCount; i++) {
			if (index == i) {
				tabViews[i].setVisibility(View.VISIBLE);
			} else {
				tabViews[i].setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 初始化搜索栏
	 */
	private void initSearchHead() {
		// 初始化搜索输入布局
		View view = inflate(R.layout.screen_head_search);
		searchEdit = (EditText) view.findViewById(R.id.edit_search);
		searchEdit.setHint("输入家庭地址");
		// The watcher already exists here because field initializers run before onCreate. The same
		// is true of the listeners attached in initLists.
		searchEdit.addTextChangedListener(searchTextWatcher);
		
		timer = new Timer();
		// Requests the soft keyboard once, 300 ms after the header is set up.
		timer.schedule(new FamilySearchTimerTask(this), 300);

		clearButton = (ImageView) view.findViewById(R.id.img_search_del);
		clearButton.setOnClickListener(new FamilyClearClickListener(this));

		getCenterPanel().removeAllViews();
		getCenterPanel().addView(view);
	}

	/**
	 * 初始化列表和POI搜索
	 */
	private void initLists() {

		tabViews[0] = findViewById(R.id.layout_history);
		tabViews[1] = findViewById(R.id.layout_result);

		// 初始化搜索结果布局
		resultList = (ListView) findViewById(R.id.list_result);
		resultAdapter = new SearchKeyAdapter(this);
		resultList.setAdapter(resultAdapter);		
		resultList.setOnItemClickListener(resultItemListener);

		historyList = (ListView) findViewById(R.id.list_history);
		historyList.setOnItemClickListener(historyItemListener);

		// 添加清空历史按钮
		footerView = inflate(R.layout.screen_footer_del);
		// Added before setAdapter, as older ListView versions require for footers.
		historyList.addFooterView(footerView);
		historyAdapter = new HistoryKeyAdapter(this);
		historyList.setAdapter(historyAdapter);
		// Relies on loadRecord having run in onCreate; otherwise keywordArr would not yet hold the
		// saved entries.
		historyAdapter.addItems(historyRecords.keywordArr);
		((TextView) footerView.findViewById(R.id.text_del))
				.setOnClickListener(new FamilyDeleteHistoryListener(this));

		// With no history the clear-history footer stays hidden. FamilyDeleteHistoryListener hides
		// it again after clearing.
		if (historyRecords.keywordArr.size() == 0) {
			footerView.setVisibility(View.GONE);
		}

		showTab(0);

		// 初始化poi搜索
		query = new PoiSearch.Query(keyword, "", "");
		// The search on creation uses whatever keyword holds at this point, with no city. Its
		// results go to the results layout, which is hidden until the user types.
		query.setPageSize(10);// 设置每页最多返回多少条poiitem
		query.setPageNum(pageNum);// 设置查第一页

		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(poiSearchListener);
		poiSearch.searchPOIAsyn();
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_search_address);
		registerHeadComponent();
		getLeftImg().setImageResource(R.drawable.btn_back_selector2);

		initSearchHead();

		getRightPanel().setVisibility(View.GONE);
		
		historyRecords = SearchHistoryRecords.getInstance();
		historyRecords.loadRecord();
		
		initLists();

	}

	/**
	 * 历史记录点击监听
	 */
	private AdapterView.OnItemClickListener historyItemListener = new FamilyHistoryItemClickListener(
			this);

	/**
	 * 搜索结果点击监听
	 */
	private AdapterView.OnItemClickListener resultItemListener = new FamilyResultItemClickListener(
			this);

	/**
	 * poi搜索回调
	 */
	private PoiSearch.OnPoiSearchListener poiSearchListener = new FamilyPoiSearchListener(
			this);

	/**
	 * 用于监听editText输入的变化
	 */
	private TextWatcher searchTextWatcher = new FamilySearchTextWatcher(this);

	/** 稍后弹出输入法 */
	class FamilySearchTimerTask extends TimerTask {
		FamilySearchTimerTask(SearchFamilyActivity activity) {
		}

		@Override
		public void run() {
			// run() executes on the timer thread, so the keyboard request is posted to run on the
			// UI thread.
			searchEdit.post(new Runnable() {
				@Override
				public void run() {
					((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(searchEdit, 0);
				}
			});
			timer.cancel();
		}
	}

	class FamilyClearClickListener implements View.OnClickListener {
		FamilyClearClickListener(SearchFamilyActivity activity) {
		}

		@Override
		public void onClick(View v) {
			// Clearing the text triggers afterTextChanged, which switches back to the history
			// layout.
			searchEdit.setText("");
		}
	}

	class FamilyDeleteHistoryListener implements View.OnClickListener {
		FamilyDeleteHistoryListener(SearchFamilyActivity activity) {
		}

		@Override
		public void onClick(View v) {
			historyRecords.clearHisRecords();
			historyAdapter.clear();
			footerView.setVisibility(View.GONE);
		}
	}

	/** 选中地址：名称和地址放进Session（fname、faddr），以resultCode返回 */
	final void onSelectAction(KeyElement item, int resultCode) {
		selectedItem = item;
		historyRecords.addItem(item.mKeyName, item.mKeyAddr);
		Session.getSession().put("fname", item.mKeyName);
		Session.getSession().put("faddr", item.mKeyAddr);
		onBackAction(resultCode);
	}

	class FamilyHistoryItemClickListener implements AdapterView.OnItemClickListener {
		FamilyHistoryItemClickListener(SearchFamilyActivity activity) {
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The list has no header views, so position indexes the adapter directly.
			onSelectAction((KeyElement) historyAdapter.getItem(position), 505);
		}
	}

	class FamilyResultItemClickListener implements AdapterView.OnItemClickListener {
		FamilyResultItemClickListener(SearchFamilyActivity activity) {
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			onSelectAction((KeyElement) resultAdapter.getItem(position), 503);
		}
	}

	/** POI搜索结果填进结果列表；没有结果时提示建议城市 */
	class FamilyPoiSearchListener implements PoiSearch.OnPoiSearchListener {
		FamilyPoiSearchListener(SearchFamilyActivity activity) {
		}

		@Override
		public void onPoiSearched(PoiResult result, int rCode) {
			// Uses a reply only if rCode is 0, the result is non-null and it belongs to the
			// current query. Stale replies to earlier text are dropped.
			if (rCode == 0 && result != null && result.getQuery() == query) {
				poiResult = result;
				results = new ArrayList<KeyElement>();
				for (PoiItem item : result.getPois()) {
					// Title becomes the name and snippet becomes the address that onSelectAction
					// stores under faddr.
					results.add(new KeyElement(item.getTitle(), item.getSnippet()));
				}
				// Cleared first, so only the newest search's items remain.
				resultAdapter.clear();
				resultAdapter.addItems(results);
				// Suggested cities appear only when no POI was found and the reply lists some.
				if (results.isEmpty() && result.getSearchSuggestionCitys() != null && !result.getSearchSuggestionCitys().isEmpty()) {
					showSuggestions(result.getSearchSuggestionCitys());
				}
			}
		}
	}

	/** 输入变化：为空时显示历史，否则按关键字搜索 */
	class FamilySearchTextWatcher implements TextWatcher {
		FamilySearchTextWatcher(SearchFamilyActivity activity) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Whitespace-only input trims to empty and shows history instead of searching.
			keyword = s.toString().trim();
			if (keyword.length() == 0) {
				showTab(0);
				return;
			}
			showTab(1);
			// A fresh query for every change. Earlier searches may still answer, but their replies
			// fail the identity check.
			query = new PoiSearch.Query(keyword, "", city);
			query.setPageSize(10);
			poiSearch = new PoiSearch(SearchFamilyActivity.this, query);
			poiSearch.setOnPoiSearchListener(poiSearchListener);
			poiSearch.searchPOIAsyn();
		}
	}

}
