/*
 * Shows the day-by-day income rows for one week and loads them from the server one page at a time.
 * onCreate reads the park id and the WeekElement that the week screen stored under "pweekEl" from
 * Session, builds the views, and requests the adapter's starting page. Each reply to that request
 * sets the adapter's page and pageSize and passes its rows to updateList, which replaces the rows
 * on page 1 and appends them on later pages. The scroll listener moves adapter.page forward and
 * asks for the next page. adapter.page and adapter.pageSize are therefore the paging state shared
 * by the request side and the reply side.
 */
package com.alderex.upark.ui.screen;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;
import com.alderex.upark.element.DayElement;
import com.alderex.upark.element.WeekElement;
import com.alderex.upark.network.CommuConst;
import com.alderex.upark.network.ConnectionManager;
import com.alderex.upark.response.DayIncomeResponse;
import com.alderex.upark.ui.adapter.DayAdapter;
import com.alderex.upark.util.Session;
import com.alderex.upark.util.StringUtil;
import com.android.commu.parse.Response;

import java.util.ArrayList;
import java.util.List;

/** 日收入详情*/
public class PDayIncomeActivity extends NavigationActivity {
	
	private TextView dateText; //日期
	private TextView incomeText; //收入金额
	private ListView listView; //列表
	DayAdapter adapter; //列表适配器
	/**
	 * Nothing in this class adds to this list, so initViews always starts on the empty view until
	 * the first reply arrives.
	 */
	private List<DayElement> dayList = new ArrayList<DayElement>(); //日收入列表
	private View noIncomeView; //暂无收入
	/**
	 * onCreate replaces this default with the Session value. Its week field goes into every
	 * request, and its label and money fill the header texts.
	 */
	private WeekElement weekEl = new WeekElement(); //日期元素
	private String parkId; //您所选的车场ID
	
/**初始化数据*/
	private void updateList(List<DayElement> list){
		if(list != null && list.size() > 0){
			listView.setVisibility(View.VISIBLE);
			noIncomeView.setVisibility(View.INVISIBLE);
			
			// Replacing the rows on page 1 keeps a fresh first page from being added after stale
			// rows, while later pages extend the end of the list.
			if(adapter.page == 1){
				adapter.setData(list);
			}else{
				adapter.addData(list);
			}
		}
		else if(adapter.page == 1){
			// A null or empty first page hides the list but leaves the adapter's earlier rows in place.
			listView.setVisibility(View.INVISIBLE);
			noIncomeView.setVisibility(View.VISIBLE);
		}
	}
/**分页加载数据*/
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// pageSize acts as the last page number: with page 2 and pageSize 3 one request goes
			// out for page 3, and at page 3 nothing more is sent. This runs on every scroll-state
			// change, but asks a page only at rest at the end of the list.
			if(scrollState != SCROLL_STATE_IDLE || view.getLastVisiblePosition() < view.getCount() - 1)
				return;
			if((adapter.page + 1) <= adapter.pageSize){
				// The page is raised before the request goes out, and the page in the reply then
				// overwrites it in onNetworkAction.
				adapter.page += 1;
				loadData(adapter.page);
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			
		}
	};
	
	final void loadData(int page){
		// Sends the park id, the week of the chosen WeekElement and the page number. The reply is
		// handled in onNetworkAction under Request_Day_Income.
		ConnectionManager.getInstance().requestDayIncome(parkId,weekEl.week,page,true,PDayIncomeActivity.this);
	}
	
/**初始化视图*/
	private void initViews(){
		dateText = (TextView) findViewById(R.id.day_text_date);
		dateText.setText(weekEl.label);
		incomeText = (TextView) findViewById(R.id.day_text_income);
		// The "元" unit is appended to the text that formatMoney returns.
		incomeText.setText(StringUtil.formatMoney(weekEl.money) + "元");
		listView = (ListView) findViewById(R.id.day_list);
		adapter = new DayAdapter(PDayIncomeActivity.this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(scrollListener);
		noIncomeView = findViewById(R.id.layout_no_income);
		if(dayList != null && dayList.size() > 0){
			listView.setVisibility(View.VISIBLE);
			noIncomeView.setVisibility(View.INVISIBLE);
			adapter.setData(dayList);
		}
		else{
			listView.setVisibility(View.INVISIBLE);
			noIncomeView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onNetworkAction(int reqId, Response result) {
		//日收入详情请求的返回
		if(reqId == CommuConst.Request_Day_Income){
			DayIncomeResponse message = (DayIncomeResponse) result;
			// The error codes are checked before status, so a reply that carries one of these
			// codes only shows its toast. Any other code falls through to the status check.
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
				// Taking the server's page and pageSize keeps the scroll listener's last-page
				// limit in step with the server.
				adapter.page = message.page;
				adapter.pageSize = message.pageSize;
				updateList(message.dayList);
			} else if (message.status.equals("fail")) {
				showToast("失败");
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parkId = (String) Session.getSession().get("parkId");
		// Both Session values must be present before initViews, which reads weekEl.label and
		// weekEl.money, and before loadData, which sends parkId and weekEl.week.
		weekEl = (WeekElement) Session.getSession().get("pweekEl");
		setContentView(R.layout.screen_day_income);
		registerHeadComponent();
		totalPanel.setBackgroundResource(R.color.color_blue);
		getLeftImg().setImageResource(R.drawable.btn_left_selector2);
		setHeadTitle("日收入详情");
		getRightImg().setVisibility(View.INVISIBLE);
		
		initViews();
		// initViews must run first because it creates the adapter whose starting page is requested
		// here.
		loadData(adapter.page);
	}
}
