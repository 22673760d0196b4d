/*
 * Fetches one recharge record for the logged-in user and shows its order number, amount, payment
 * type, balance and time. The record id comes from Session under "id". The request goes out in
 * onCreate once the views exist and are blanked. onNetworkAction receives the reply: six err codes
 * each show a toast and leave the fields blank, and any other err value counts as success and
 * fills the views.
 */
package com.alderex.upark.ui.screen;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.commu.parse.Response;
import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;
import com.alderex.upark.element.RecDelElement;
import com.alderex.upark.network.CommuConst;
import com.alderex.upark.network.ConnectionManager;
import com.alderex.upark.records.UserLoginRecords;
import com.alderex.upark.response.RecDetailResponse;
import com.alderex.upark.util.Session;

/**
 * 充值详情
 */
public class RecDetailActivity extends NavigationActivity {
	private TextView textOrderNo;//订单编号
	private TextView textMoney;//金额
	private TextView textRecType;//充值类型
	private TextView textBalance;//余额
	private TextView textTime;//时间
	
	private UserLoginRecords mRecords;
	private String id;
	private RecDelElement recEl=new RecDelElement();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id=(String) Session.getSession().get("id");
		
		setContentView(R.layout.screen_recharge_detail);
		mRecords=UserLoginRecords.getInstance();
		registerHeadComponent();
		totalPanel.setBackgroundResource(R.color.color_blue);
		setHeadTitle("充值账单详情");
		getRightImg().setVisibility(View.GONE);
		registerComponent();
		// Sent only after registerComponent, so the views are found and blanked before a reply can
		// fill them.
		ConnectionManager.getInstance().requestRechargeDetail(mRecords.getUserId(),id, true, RecDetailActivity.this);
	}
		
	private void registerComponent(){
		textOrderNo=(TextView) findViewById(R.id.detail_orderNo);
		textMoney=(TextView) findViewById(R.id.detail_money);
		textRecType=(TextView) findViewById(R.id.detail_recType);
		textBalance=(TextView) findViewById(R.id.detail_balance);
		textTime=(TextView) findViewById(R.id.detail_time);
		onInitAction();
	}
	
	private void onInitAction(){
		textOrderNo.setText("");
		textMoney.setText("");
		textRecType.setText("");
		textBalance.setText("");
		textTime.setText("");
	}
	
	private void onUpdateAction(RecDelElement rEl){
		textOrderNo.setText(rEl.tradeNo);
		textMoney.setText(rEl.totalFee+"元");
		// Only types 1 and 2 have a label. Any other type leaves the field blank from
		// onInitAction.
		if(rEl.type==1){
			textRecType.setText("支付宝");
		}else if(rEl.type==2){
			textRecType.setText("微信钱包");
		}
		// The balance comes from the app's cached user element, not from this reply.
		textBalance.setText(uapp.userEl.balance+"元");
		// Keeps only the text before the first dot. The time must contain a dot: with none,
		// indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
		textTime.setText(rEl.time.substring(0,rEl.time.indexOf(".")));
	}
	
	@Override
	protected void onNetworkAction(int cmd, Response response) {
		//充值详情请求
		if(cmd==CommuConst.Request_Recharge_Detial){
			RecDetailResponse resp=(RecDetailResponse) response;
			// Each listed err code maps to its own toast. Only the final else branch stores the
			// reply's element and updates the screen.
			if(resp.err.equals("1101")){
				showToast("服务器访问错误");
			}else if(resp.err.equals("1102")){
				showToast("接口访问错误");
			}else if(resp.err.equals("1104")){
				showToast("无数据");
			}else if(resp.err.equals("1103")){
				showToast("接口通用返回错误");
			}else if(resp.err.equals("1105")){
				showToast("手机黑名单");
			}else if(resp.err.equals("1106")){
				showToast("功能接口关闭");
			}else{
				recEl=resp.recEl;
				onUpdateAction(recEl);
			}
		}
	}
}
