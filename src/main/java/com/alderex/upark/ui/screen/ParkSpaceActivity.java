/*
 * Shows how a park's parking spaces are used in a month, with previous and next month steps and a
 * popup for switching parks. Apart from the login name, nothing is read from Session. onCreate
 * builds empty views and sends the first request with an empty month and the default parkEl. Each
 * successful reply sets month, replaces parkList (refreshing the popup if it exists), names the
 * header after the first park once, and fills the list through showSpaces. Month labels use the
 * "yyyy年MM月" pattern. Tapping a space only stores it in Session and shows a toast.
 */
package com.alderex.upark.ui.screen;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;
import com.alderex.upark.element.ParkElement;
import com.alderex.upark.element.SpaceElement;
import com.alderex.upark.network.CommuConst;
import com.alderex.upark.network.ConnectionManager;
import com.alderex.upark.response.SpaceResponse;
import com.alderex.upark.ui.adapter.ParkListAdapter;
import com.alderex.upark.ui.adapter.SpaceAdapter;
import com.alderex.upark.util.Session;
import com.alderex.upark.util.StringUtil;
import com.android.commu.parse.Response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**车位使用状况*/
public class ParkSpaceActivity extends NavigationActivity {
	
	private View lastLayout; //上一月布局
	private TextView lastText; //上一月
	private TextView centerText; //本月
	private View nextLayout; //下一月布局
	private TextView nextText; //下一月
	private TextView totalText; //本月收入汇总
	private ListView listView; //车位列表
	SpaceAdapter adapter; //车位适配器
	private View noIncomeView; //暂时没有数据
	private View headView;
	private View headTitleLayout; //搜索切换布局
	private ImageView headDownImg; //下拉小图标
	TextView headParkName; //头部车场名称
	PopupWindow popupWindow; //搜索切换列表窗口
	private ListView popupListView; //搜索切换列表
	ParkListAdapter popupAdapter; //弹出窗口适配器
	/**
	 * Nothing in this class fills this list, so initViews always starts on the no-data view.
	 */
	private List<SpaceElement> spaceList = new ArrayList<SpaceElement>();//车位列表
	/**
	 * Replaced by each successful reply. The first reply's first entry names the header.
	 */
	private List<ParkElement> parkList = new ArrayList<ParkElement>();//车场列表
	/**
	 * A fresh ParkElement until a park is picked in the popup; the header and the first request use
	 * it as is.
	 */
	ParkElement parkEl = new ParkElement(); //处理完成跳转详情的单个车场
	/**
	 * Read from Session in onCreate and sent with every space request.
	 */
	private String loginName = ""; //登陆名
	/**
	 * Empty until the first reply, so the first request sends "" as the month. After that it holds
	 * the reply's month.
	 */
	String month = ""; //月份
	/**
	 * Set by the first successful reply, so later replies leave whatever park name the popup put
	 * in the header.
	 */
	private boolean loaded; //头部车场名称是否已初始化
	
	
	
	/*获取某个月前n个或后n个月*/
	private Calendar getMonthCalendar(String newDate,int n){
		// If parsing fails, the stack trace is printed and the step is taken from the current
		// date.
		Date date = new Date();
		try {
			date = new SimpleDateFormat("yyyy年MM月").parse(newDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar calendar = java.util.Calendar.getInstance();
		calendar.setTime(date);
		// Calendar.add carries into the year, so a December label with n = 1 gives January of the
		// next year.
		calendar.add(Calendar.MONTH, n);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		return calendar;
	}
	
	/**初始化数据*/
	private void showSpaces(String _month,double money,List<SpaceElement> spaces){
		
		// Built from the month passed in; onNetworkAction sets the month field before calling this.
		lastText.setText(getMonthNumber(_month, -1) + "月");
		centerText.setText(_month);
		nextText.setText(getMonthNumber(_month, 1) + "月");
		totalText.setText(StringUtil.formatMoney(money));
		// This screen has no paging: each reply replaces all rows.
		if(spaces != null && spaces.size() > 0){
			listView.setVisibility(View.VISIBLE);
			noIncomeView.setVisibility(View.INVISIBLE);
			adapter.setData(spaces);
		}
		else{
			listView.setVisibility(View.INVISIBLE);
			noIncomeView.setVisibility(View.VISIBLE);
		}
	}
	
	/**跳转到单个车位详情*/
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			SpaceElement space = (SpaceElement) parent.getAdapter().getItem(position);
			// Stored under "space" for a space detail screen, which the app does not have yet.
			Session.getSession().put("space", space);
			showToast("此功能暂未开放");
		}
	};
	
	/**上一月、下一月跳转*/
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			Calendar calendar = Calendar.getInstance();
			switch(view.getId()){
			case R.id.layout_incoming_last:
				// The step is taken from the label that showSpaces last set.
				calendar = getMonthCalendar(centerText.getText().toString(), -1);
				break;
			case R.id.layout_incoming_next:
				calendar = getMonthCalendar(centerText.getText().toString(), 1);
				break;
			}
			String monthstr = new SimpleDateFormat("yyyy年MM月").format(calendar.getTime());
			// Only the month changes here; the park is still the current parkEl.
			requestSpaces(monthstr);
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
		// Calendar months count from 0, hence the +1. For example, a January label with n = -1
		// gives 12.
		return calendar.get(Calendar.MONTH) + 1;
	}
	
/**请求车位状态*/
	private void requestSpaces(String _month){
		// parkEl.pId selects the park; a popup pick replaces parkEl before re-requesting.
		ConnectionManager.getInstance().requestParkSpaces(parkEl.pId, _month,loginName, true, ParkSpaceActivity.this);
	}
	
	/**获取该月第一天*/
	private Calendar getMonthStart(String newDate){
		Date date = new Date();
		try {
			date = new SimpleDateFormat("yyyy年MM月").parse(newDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar calendar = java.util.Calendar.getInstance();
		calendar.setTime(date);
		// Moves the date to the first day of the month without shifting the month.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		return calendar;
	}
	
	/**初始化顶部切换车场*/
	private void initHead(){
		headView = inflate(R.layout.screen_head_down);
		headTitleLayout = headView.findViewById(R.id.head_title_layout);
		headParkName = (TextView) headView.findViewById(R.id.head_park_name);
		headDownImg = (ImageView) headView.findViewById(R.id.head_down_img);
		// Until the first successful reply, this shows the default element's pName.
		headParkName.setText(parkEl.pName);
		headDownImg.setImageResource(R.drawable.head_down_img);
		headTitleLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				showPopup();
			}
		});
		
		getCenterPanel().removeAllViews();
		getCenterPanel().addView(headView);
	}
	
/**弹出车场列表*/
	final void showPopup(){
        // Built once; its list is filled from parkList here and again on each reply.
        if(popupWindow == null){
        	View layout = inflate(R.layout.popup_title_list);
        	popupWindow = new PopupWindow(layout,
        				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        	popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			
			popupListView = (ListView) layout.findViewById(R.id.popup_listview);
			popupAdapter = new ParkListAdapter(ParkSpaceActivity.this);
			popupAdapter.setData(parkList);
			popupListView.setAdapter(popupAdapter);
			popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					parkEl = (ParkElement) parent.getAdapter().getItem(position);
					headParkName.setText(parkEl.pName);
					// Asks for the month now shown, but for the picked park.
					requestSpaces(month);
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
		lastLayout.setOnClickListener(clickListener);
		lastText = (TextView) findViewById(R.id.incoming_text_last);
		centerText = (TextView) findViewById(R.id.incoming_text_center);
		nextLayout = findViewById(R.id.layout_incoming_next);
		nextLayout.setOnClickListener(clickListener);
		nextText = (TextView) findViewById(R.id.incoming_text_next);
		totalText = (TextView) findViewById(R.id.incoming_text_total);
		listView = (ListView) findViewById(R.id.incoming_list_view);
		adapter = new SpaceAdapter(ParkSpaceActivity.this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		noIncomeView = findViewById(R.id.layout_no_income);
		// Because spaceList is empty here, the no-data view is shown until the first reply
		// arrives.
		if(spaceList != null && spaceList.size() > 0){
			listView.setVisibility(View.VISIBLE);
			noIncomeView.setVisibility(View.INVISIBLE);
			adapter.setData(spaceList);
		}
		else{
			listView.setVisibility(View.INVISIBLE);
			noIncomeView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onNetworkAction(int reqId, Response result) {
		//车位状态请求的返回
		if(reqId == CommuConst.Request_Park_Spaces){
			SpaceResponse message = (SpaceResponse) result;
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
				// month is set before showSpaces so that a later popup pick requests the month now
				// on screen.
				month = message.month;
				// The list is replaced as a whole. If the popup already exists, its adapter gets
				// the new list; otherwise showPopup passes the list when it first builds the
				// popup.
				parkList = message.parkList;
				if(popupAdapter != null)
					popupAdapter.setData(parkList);
				if(!loaded){
					// get(0) needs the reply to carry at least one park.
					headParkName.setText(parkList.get(0).pName);
					loaded = true;
				}
				showSpaces(month,message.money, message.spaceList);
			} else if (message.status.equals("fail")) {
				showToast("失败");
			}
		}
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
		loginName = (String) Session.getSession().get("loginName");
		setContentView(R.layout.screen_park_space);
		registerHeadComponent();
		totalPanel.setBackgroundResource(R.color.color_blue);
		getLeftImg().setImageResource(R.drawable.btn_left_selector2);
		
		initHead();
		getRightImg().setVisibility(View.INVISIBLE);
		initViews();
		// loaded is still false during creation, so the first request always goes out with the
		// empty month and the default parkEl.
		if(!loaded)
			requestSpaces(month);
	}
}
