/*
 * Shows the detail of one consumption bill. onCreate reads the record id from the session, blanks
 * every field and asks the server for that record on behalf of the logged-in user. The answer
 * comes back through onNetworkAction. The known error codes only raise a toast and leave the
 * fields blank; any other code fills the fields through onUpdateAction.
 */
package com.alderex.upark.ui.screen;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.commu.parse.Response;
import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;
import com.alderex.upark.element.ConDelElement;
import com.alderex.upark.network.CommuConst;
import com.alderex.upark.network.ConnectionManager;
import com.alderex.upark.records.UserLoginRecords;
import com.alderex.upark.response.ConDetailResponse;
import com.alderex.upark.util.Session;

public class ConsumeDetailActivity extends NavigationActivity {
	
	private ConDelElement conEl = new ConDelElement();
	
	private TextView tvOrderNo;//订单号
	private TextView tvFees;//消费金额
	private TextView tvParkName;//停车场名
	private TextView tvCarCode;//车牌号
	private TextView tvInOutTime;//进出时间
	private TextView tvPayType;//支付方式
	private TextView tvHour;//停车时长
	private TextView tvTime;//消费时间
	
	private String id;
	private UserLoginRecords mRecords;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The previous screen must store the bill id under "id" in the session.
		id = (String) Session.getSession().get("id");
		setContentView(R.layout.screen_consume_detail);
		mRecords = UserLoginRecords.getInstance();
		registerHeadComponent();
		totalPanel.setBackgroundResource(R.color.color_blue);
		setHeadTitle("消费账单详情");
		getRightImg().setVisibility(View.GONE);
		registerComponent();
		// The views are looked up and blanked before this request, so onUpdateAction has them
		// ready when the reply arrives.
		ConnectionManager.getInstance().requestConsumeDetail(mRecords.getUserId(), id, true, this);
	}
	
	private void registerComponent() {
		tvOrderNo = (TextView) findViewById(R.id.detail_text_orderNo);//订单号
		tvCarCode = (TextView) findViewById(R.id.detail_text_carCode);//车牌号
		tvParkName = (TextView) findViewById(R.id.detail_text_parkName);//停车场名
		tvInOutTime = (TextView) findViewById(R.id.detail_text_inOutTime);//进出时间
		tvHour = (TextView) findViewById(R.id.detail_text_hour);//时长
		tvFees = (TextView) findViewById(R.id.detail_text_fees);//费用
		tvPayType = (TextView) findViewById(R.id.detail_text_payType);//支付方式
		tvTime = (TextView) findViewById(R.id.detail_text_time);//消费时间
		onInitAction();
	}
	
	/**
	 * Every field stays empty until a reply arrives, so an error reply leaves the screen blank.
	 */
	private void onInitAction() {
		tvOrderNo.setText("");
		tvCarCode.setText("");
		tvParkName.setText("");
		tvInOutTime.setText("");
		tvHour.setText("");
		tvTime.setText("");
		tvFees.setText("");
		tvPayType.setText("");
	}
	
	private void onUpdateAction(ConDelElement cEl) {
		tvOrderNo.setText(cEl.orderNo);
		tvCarCode.setText(cEl.carNumber);
		tvParkName.setText(cEl.parkName);
		// Each timestamp is cut at its first '.', so "12:30:00.0" shows as "12:30:00". Each string
		// must contain a '.', because indexOf gives -1 and substring(0, -1) throws.
		tvInOutTime.setText(cEl.inTime.substring(0, cEl.inTime.indexOf("."))+"-"+cEl.outTime.substring(0, cEl.outTime.indexOf(".")));
		tvHour.setText(cEl.stopTime+"小时");
		// The fee's text is cut at its '.', so 12.5 shows as "12元". The fraction is dropped, not
		// rounded.
		String fee = String.valueOf(cEl.fees);
		tvFees.setText(fee.substring(0, fee.indexOf("."))+"元");
		// Only pay types 1 and 2 have labels. Any other value leaves the empty text set in
		// onInitAction.
		if(cEl.payType==1) {
			tvPayType.setText("支付宝");
		}else if(cEl.payType==2) {
			tvPayType.setText("钱包");
		}
		tvTime.setText(cEl.time.substring(0, cEl.time.indexOf(".")));
	}
	
	@Override
	protected void onNetworkAction(int cmd, Response response) {
		if(cmd==CommuConst.Request_Consume_Detial) {//消费账单详情
			ConDetailResponse resp = (ConDetailResponse)response;
			// err is compared as a string and must not be null. Any value other than 1101 to 1106
			// counts as success and fills the fields.
			if(resp.err.equals("1101")) {
				showToast("服务器访问错误");
			}else if(resp.err.equals("1102")) {
				showToast("接口访问错误");
			}else if(resp.err.equals("1104")) {
				showToast("无数据");
			}else if(resp.err.equals("1103")) {
				showToast("接口通用返回错误");
			}else if(resp.err.equals("1105")) {
				showToast("手机黑名单");
			}else if(resp.err.equals("1106")){
				showToast("功能接口关闭");
			}else {
				conEl= resp.conEl;
				onUpdateAction(conEl);
			}
		}
	}
}
