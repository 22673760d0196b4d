/*
 * Shows one week's income total and its list of WeekElement rows, and opens the day screen for the
 * row the user taps. onCreate reads the park id, week and title from Session, builds the views,
 * then sends a single week-income request. A successful reply passes its money and list to
 * showIncome. A tap puts the chosen row in Session under "pweekEl" before starting
 * PDayIncomeActivity, which reads it back in its own onCreate.
 */
package com.alderex.upark.ui.screen;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;
import com.alderex.upark.element.WeekElement;
import com.alderex.upark.network.CommuConst;
import com.alderex.upark.network.ConnectionManager;
import com.alderex.upark.response.WeekIncomeResponse;
import com.alderex.upark.ui.adapter.WeekAdapter;
import com.alderex.upark.util.Session;
import com.alderex.upark.util.StringUtil;
import com.android.commu.parse.Response;

import java.util.ArrayList;
import java.util.List;

/** 周收入详情*/
public class PWeekIncomeActivity extends NavigationActivity {
	
	private TextView incomeNumText; //收入月份
	private TextView incomeMoneyText; //收入金额
	private ListView listView; //收入金额列表
	WeekAdapter adapter; //月收入列表适配器
	private View noIncomeView; //暂无收入
	/**
	 * Nothing in this class fills this list, so initViews shows the no-income view until the reply
	 * arrives.
	 */
	private List<WeekElement> weekList = new ArrayList<WeekElement>();//收入列表
	String parkId; //车场ID
	private String title; //标题  
	/**
	 * Read from the Session key "week" and sent as the week argument of the request.
	 */
	private String week; //周数
	/**
	 * Holds the last tapped row, which is also the value stored under "pweekEl".
	 */
	WeekElement weekEl = new WeekElement(); //周出入列表元素
	
	/**初始化数据*/
	private void showIncome(String title,double money,List<WeekElement> items){
		// The amount is shown as formatMoney returns it, with no unit appended.
		incomeMoneyText.setText(StringUtil.formatMoney(money));
		// This screen has no paging: each reply replaces all rows, and a null or empty list
		// switches to the no-income view.
		if(items != null && items.size() > 0){
			listView.setVisibility(View.VISIBLE);
			noIncomeView.setVisibility(View.INVISIBLE);
			adapter.setData(items);
		}
		else{
			listView.setVisibility(View.INVISIBLE);
			noIncomeView.setVisibility(View.VISIBLE);
		}
	}
		
	/*跳转到日收入详情，返回该日收入详情列表*/
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row is taken from the adapter, so it is the element shown at that position right
			// now.
			weekEl = (WeekElement) parent.getAdapter().getItem(position);
			// This must be stored before startActivity because the day screen reads "pweekEl" in
			// its onCreate.
			Session.getSession().put("pweekEl", weekEl);
			startActivity(PDayIncomeActivity.class);
		}
	};

	
	/**初始化视图*/
	private void initViews(){
		incomeNumText = (TextView) findViewById(R.id.income_num);
		incomeNumText.setText(title);
		incomeMoneyText = (TextView) findViewById(R.id.income_money);
		noIncomeView = findViewById(R.id.layout_no_income);
		listView = (ListView) findViewById(R.id.income_listview);
		adapter = new WeekAdapter(PWeekIncomeActivity.this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		if(weekList != null && weekList.size() > 0){
			listView.setVisibility(View.VISIBLE);
			noIncomeView.setVisibility(View.INVISIBLE);
			adapter.setData(weekList);
		}
		else{
			listView.setVisibility(View.INVISIBLE);
			noIncomeView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onNetworkAction(int reqId, Response result) {
		//周收入详情请求的返回
		if(reqId == CommuConst.Request_Week_Income){
			WeekIncomeResponse message = (WeekIncomeResponse) result;
			// As on the other income screens, the error codes take precedence over status.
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
				showIncome(message.title,message.money,message.weekList);
			} else if (message.status.equals("fail")) {
				showToast("失败");
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parkId = (String) Session.getSession().get("parkId");
		week = (String) Session.getSession().get("week");
		title = (String) Session.getSession().get("title");
		setContentView(R.layout.screen_income_detail);
		registerHeadComponent();
		totalPanel.setBackgroundResource(R.color.color_blue);
		getLeftImg().setImageResource(R.drawable.btn_left_selector2);
		setHeadTitle("周收入详情");
		getRightImg().setVisibility(View.INVISIBLE);
		
		initViews();
		// This is the only request the screen makes, so the list changes only when the activity is
		// created again.
		ConnectionManager.getInstance().requestWeekIncome(parkId, week,true, PWeekIncomeActivity.this);
	}
}
