package com.alderex.upark.ui.screen;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import manager.SearchHistoryManager;
import adapter.HistoryAdapter;
import adapter.PoiResultAdapter;
import model.PoiAddressItem;

public class SearchFamilyActivity extends NavigationActivity {

	View footerView;

	private int tabCount = 2;
	private View[] tabViews = new View[tabCount];

	private int pageNum = 0;

	private PoiSearch poiSearch;// POI搜索

	String keyword;// 查询的关键字

	String city;

	PoiResult poiResult; // poi返回的结果

	PoiSearch.Query query;// Poi查询条件类

	ArrayList<PoiAddressItem> results;
	PoiAddressItem selectedItem;

	SearchHistoryManager historyManager;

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

	HistoryAdapter historyAdapter;
	PoiResultAdapter resultAdapter;
	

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
		View view = inflateView(R.layout.screen_head_search);
		searchEdit = (EditText) view.findViewById(R.id.edit_search);
		searchEdit.setHint("输入家庭地址");
		searchEdit.addTextChangedListener(searchTextWatcher);
		
		new Timer().schedule(new FamilySearchTimerTask(this), 300);

		clearButton = (ImageView) view.findViewById(R.id.img_search_del);
		clearButton.setOnClickListener(new FamilyClearClickListener(this));

		getTitleLayout().removeAllViews();
		getTitleLayout().addView(view);
	}

	/**
	 * 初始化列表和POI搜索
	 */
	private void initLists() {

		tabViews[0] = findViewById(R.id.layout_history);
		tabViews[1] = findViewById(R.id.layout_result);

		// 初始化搜索结果布局
		resultList = (ListView) findViewById(R.id.list_result);
		resultAdapter = new PoiResultAdapter(this);
		resultList.setAdapter(resultAdapter);		
		resultList.setOnItemClickListener(resultItemListener);

		historyList = (ListView) findViewById(R.id.list_history);
		historyList.setOnItemClickListener(historyItemListener);

		// 添加清空历史按钮
		footerView = inflateView(R.layout.screen_footer_del);
		historyList.addFooterView(footerView);
		historyAdapter = new HistoryAdapter(this);
		historyList.setAdapter(historyAdapter);
		historyAdapter.setData(historyManager.histories);
		((TextView) footerView.findViewById(R.id.text_del))
				.setOnClickListener(new FamilyDeleteHistoryListener(this));

		if (historyManager.histories.size() == 0) {
			footerView.setVisibility(View.GONE);
		}

		showTab(0);

		// 初始化poi搜索
		query = new PoiSearch.Query(keyword, "", "");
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
		initNavigation();
		getLeftButton().setImageResource(R.drawable.btn_back_selector2);

		initSearchHead();

		getRightLayout().setVisibility(View.GONE);
		
		historyManager = SearchHistoryManager.getInstance();
		historyManager.load(this);
		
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

}
