/*
 * Shows one park's monthly income with a daily breakdown, and lets the user step to the previous
 * or next month or pick a different park filter from a popup. The first screen is drawn from
 * Session values (month label, month total, day list and filter entries) without any request.
 * Later months, filter picks and extra pages all go through requestIncome. Its reply sets the
 * adapter's page and pageSize and then goes through showIncome. The month field and detailEl shape
 * every request, and dayAdapter.page decides whether a reply replaces the rows or appends to them.
 * Month strings use the "yyyy年MM月" pattern throughout.
 */
package com.alderex.upark.ui.screen;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;
import com.alderex.upark.element.DayElement;
import com.alderex.upark.element.DetailElement;
import com.alderex.upark.network.CommuConst;
import com.alderex.upark.network.ConnectionManager;
import com.alderex.upark.response.IncomeResponse;
import com.alderex.upark.ui.adapter.IncomeAdapter;
import com.alderex.upark.ui.adapter.ParkPopupAdapter;
import com.alderex.upark.util.Session;
import com.alderex.upark.util.StringUtil;
import com.android.commu.parse.Response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ParkIncomeActivity extends NavigationActivity {
	
	private View lastLayout; //上一月布局
	private TextView lastText; //上一月
	private TextView centerText; //本月
	private View nextLayout; //下一月布局
	private TextView nextText; //下一月
	private TextView totalText; //本月收入汇总
	private View incomingLayout; //收入明细布局
	private ExpandableListView expandableListView; //收入明细列表
	IncomeAdapter dayAdapter; //日收入适配器
	private View noIncomeView; //暂时没有数据
	/**
	 * Read from Session as a Double and shown once in initViews. Replies show their own money
	 * instead.
	 */
	private double monthMoney = 0; //本月总收入
	private View topRightView;
	/**
	 * Set from Session and then from each successful reply. Paging and popup picks send this
	 * value, so they stay on the month being shown.
	 */
	String month = ""; //月份
	private List<DayElement> dayList = new ArrayList<DayElement>(); //日收入列表
	private String parkId; //车场ID
	private View headView;
	private View headTitleLayout; //搜索切换布局
	private ImageView headDownImg; //下拉小图标
	TextView headParkName; //头部车场名称
	PopupWindow popupWindow; //搜索切换列表窗口
	private ListView popupListView; //搜索切换列表
	ParkPopupAdapter popupAdapter; //弹出窗口适配器
	/**
	 * Replaced in onCreate by the Session "detailArr" list. initHead calls get(0) on it, so that
	 * list must hold at least one entry.
	 */
	private List<DetailElement> detailList = new ArrayList<DetailElement>();//车场列表
	/**
	 * Starts as a fresh DetailElement, so requests made before any popup pick send its default
	 * filterKey and filterValue.
	 */
	DetailElement detailEl = new DetailElement(); //处理完成跳转详情的单个车场
	
	/*获取某个月前n个或后n个月*/
	private Calendar getMonthCalendar(String newDate,int n){
		// If parsing fails, the stack trace is printed and the date stays at the current time, so
		// the shift is taken from today.
		Date date = new Date();
		try {
			date = new SimpleDateFormat("yyyy年MM月").parse(newDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar calendar = java.util.Calendar.getInstance();
		calendar.setTime(date);
		// Calendar.add carries into the year, so a January label with n = -1 gives December of the
		// year before.
		calendar.add(Calendar.MONTH, n);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		return calendar;
	}
	
	/**上一月、下一月切换*/
	private View.OnClickListener lastNextClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// If the view id matches neither case, this calendar for today is used. Only the last
			// and next layouts are given this listener.
			Calendar calendar = Calendar.getInstance();
			switch(view.getId()){
			case R.id.layout_incoming_last:
				// The step is taken from the label shown in centerText, which showIncome sets from
				// each reply.
				calendar = getMonthCalendar(centerText.getText().toString(), -1);
				break;
			case R.id.layout_incoming_next:
				calendar = getMonthCalendar(centerText.getText().toString(), 1);
				break;
			}
			String monthstr = new SimpleDateFormat("yyyy年MM月").format(calendar.getTime());
			// A month change always asks for page 1, and the reply's page of 1 makes showIncome
			// replace the rows.
			requestIncome(1, monthstr);
		}
	};
	
	/**请求月收入详情数据*/
	private void requestIncome(int page,String month){
		// No request at all when the park id is empty; the screen then keeps its current data.
		if(!StringUtil.isNull(parkId)){
			// The request carries the park, the filter key and value of the chosen DetailElement,
			// the month and the page.
			ConnectionManager.getInstance().requestParkIncome(parkId,detailEl.filterKey,detailEl.filterValue,month,page,true,ParkIncomeActivity.this);
		}
	}

	/**分页加载数据*/
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Same paging rule as the day screen: pageSize is the last page, and each scroll-state
			// change that leaves the list at rest at its end may request one more page.
			if(scrollState != SCROLL_STATE_IDLE || view.getLastVisiblePosition() < view.getCount() - 1)
				return;
			if((dayAdapter.page + 1) <= dayAdapter.pageSize){
				dayAdapter.page += 1;
				// The current month field is sent, so extra pages belong to the month on screen.
				requestIncome(dayAdapter.page,month);
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			
		}
	};
	
	/**获取前n个或后n个月的月份数字*/
	private int getMonthNumber(String newDate,int n){
		Date date = new Date();
		try {
			date = new SimpleDateFormat("yyyy年MM月").parse(newDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar calendar = java.util.Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.MONTH, n);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// Calendar months count from 0, hence the +1. For example, a December label gives 1 with n
		// = 1 and 11 with n = -1.
		return calendar.get(Calendar.MONTH) + 1;
	}
	
	/**初始化数据*/
	private void showIncome(String _month,double money,List<DayElement> days){
		// The reply's month is kept so that later paging and popup picks request it.
		month = _month;
		lastText.setText(getMonthNumber(month, -1) + "月");
		centerText.setText(month);
		nextText.setText(getMonthNumber(month, 1) + "月");
		totalText.setText(StringUtil.formatMoney(money));
		
		if(days != null && days.size() > 0){
			noIncomeView.setVisibility(View.GONE);
			incomingLayout.setVisibility(View.VISIBLE);
			// Page 1 replaces the expandable list's groups, and higher pages append to them.
			if(dayAdapter.page == 1)
				dayAdapter.setData(days);
			else
				dayAdapter.addData(days);
		}
		else if(dayAdapter.page == 1){
			noIncomeView.setVisibility(View.VISIBLE);
			incomingLayout.setVisibility(View.GONE);
		}
	}
	
	/**初始化顶部切换车场*/
	private void initHead(){
		headView = inflate(R.layout.screen_head_down);
		headTitleLayout = headView.findViewById(R.id.head_title_layout);
		headParkName = (TextView) headView.findViewById(R.id.head_park_name);
		headDownImg = (ImageView) headView.findViewById(R.id.head_down_img);
		// The header starts with the first entry's name even though detailEl is still the fresh
		// default, not that entry.
		headParkName.setText(detailList.get(0).name);
		headDownImg.setImageResource(R.drawable.head_down_img);
		headTitleLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				showPopup();
			}
		});
		
		// Clears the center of the base header and puts the drop-down title in its place.
		getCenterPanel().removeAllViews();
		getCenterPanel().addView(headView);
	}
	
	/**弹出车场列表*/
	final void showPopup(){
        // The popup and its adapter are built on the first tap and reused afterwards.
        if(popupWindow == null){
        	View layout = inflate(R.layout.popup_title_list);
        	popupWindow = new PopupWindow(layout,
        				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        	// A background drawable set together with outside touch lets a tap outside the popup
        	// close it.
        	popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			
			popupListView = (ListView) layout.findViewById(R.id.popup_listview);
			popupAdapter = new ParkPopupAdapter(ParkIncomeActivity.this);
			popupAdapter.setData(detailList);
			popupListView.setAdapter(popupAdapter);
			popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					detailEl = (DetailElement) parent.getAdapter().getItem(position);
					headParkName.setText(detailEl.name);
					// Asks for page 1 of the current month with the new filter, then closes the
					// popup.
					requestIncome(1, month);
					popupWindow.dismiss();
				}
			});
        }

        if(!popupWindow.isShowing()){
        	popupWindow.showAsDropDown(headView,0,0);
        }
        else{
        	popupWindow.showAtLocation(headView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 60, 60);
        }
	}
	
	/**初始化视图*/
	private void initViews(){
		lastLayout = findViewById(R.id.layout_incoming_last);
		lastLayout.setOnClickListener(lastNextClickListener);
		lastText = (TextView) findViewById(R.id.incoming_text_last);
		// The labels come from the Session month, so onCreate must read month before calling
		// initViews.
		lastText.setText(getMonthNumber(month, -1) + "月");
		centerText = (TextView) findViewById(R.id.incoming_text_center);
		centerText.setText(month);
		nextLayout = findViewById(R.id.layout_incoming_next);
		nextLayout.setOnClickListener(lastNextClickListener);
		nextText = (TextView) findViewById(R.id.incoming_text_next);
		nextText.setText(getMonthNumber(month, 1) + "月");
		totalText = (TextView) findViewById(R.id.incoming_text_total);
		totalText.setText(StringUtil.formatMoney(monthMoney));
		noIncomeView = findViewById(R.id.layout_no_income);
		incomingLayout = findViewById(R.id.layout_incoming);
		expandableListView = (ExpandableListView) incomingLayout.
				findViewById(R.id.expandable_listview);
		dayAdapter = new IncomeAdapter(ParkIncomeActivity.this);
		expandableListView.setGroupIndicator(null);
		expandableListView.setAdapter(dayAdapter);
		expandableListView.setOnScrollListener(scrollListener);
		// The first screen comes from the Session day list. dayAdapter.page keeps the adapter's
		// own starting value until a reply sets it.
		if(dayList != null && dayList.size() > 0){
			noIncomeView.setVisibility(View.GONE);
			incomingLayout.setVisibility(View.VISIBLE);
			dayAdapter.setData(dayList);
		}
		else{
			noIncomeView.setVisibility(View.VISIBLE);
			incomingLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onNetworkAction(int reqId, Response result) {
		//月收入详情请求的返回
		if(reqId == CommuConst.Request_Park_Income){
			IncomeResponse message = (IncomeResponse) result;
			if (message.code.equals("1101")) {
				showToast("服务器访问错误");
			} else if (message.code.equals("1102")) {
				showToast("接口访问错误");
			} else if (message.code.equals("1104")) {
				showToast("无数据");
			} else if (message.code.equals("1103")) {
				showToast("接口通用返回错误");
			} else if (message.code.equals("1105")) {
				showToast("手机黑名单");
			} else if (message.code.equals("1106")) {
				showToast("功能接口关闭");
			} else if (message.status.equals("success")) {
				showToast("成功");
				// page and pageSize must be set before showIncome, because showIncome uses page to
				// choose between replacing and appending rows.
				dayAdapter.page = message.page;
				dayAdapter.pageSize = message.pageSize;
				showIncome(message.month,message.money,message.dayList);
			} else if (message.status.equals("fail")) {
				showToast("失败");
			}
		}
	}
	
	@Override
	protected void onRightAction() {
		// The right header action opens AddRentActivity and waits for a result.
		startActivityForResult(AddRentActivity.class, 111);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resCode, Intent data) {
		super.onActivityResult(requestCode, resCode, data);
		// Only the result code is passed back; request code and data are not used.
		onBackAction(resCode);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		month = (String) Session.getSession().get("month");
		monthMoney = (Double) Session.getSession().get("monthMoney");
		dayList = (ArrayList<DayElement>) Session.getSession().get("dayArr");
		// All four Session values must be read before initHead and initViews, which use them.
		detailList = (ArrayList<DetailElement>) Session.getSession().get("detailArr");
		setContentView(R.layout.screen_park_incoming);
		// The owner's park, which requestIncome sends.
		parkId = (String) Session.getSession().get("parkId");
		registerHeadComponent();
		totalPanel.setBackgroundResource(R.color.color_blue);
		getLeftImg().setImageResource(R.drawable.btn_left_selector2);
		
		initHead();
		getRightImg().setImageResource(R.drawable.head_add_img);
		topRightView = findViewById(R.id.top_right_layout);
		initViews();
	}
}
