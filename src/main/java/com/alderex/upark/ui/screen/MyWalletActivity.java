/*
 * Shows the wallet balance and payment records: onCreate builds the views with a placeholder
 * balance and requests the wallet for the logged-in user. onNetworkAction either shows a toast for
 * a server error code or passes the records and balance to onUpdateAction. onUpdateAction fills
 * the list, stores the balance on the app's user element and redraws it with an enlarged integer
 * part. Recharge is opened for result, and result 800 re-requests the wallet; tapping a record
 * opens the recharge or consumption detail, passing its pid through Session.
 */
package com.alderex.upark.ui.screen;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.commu.parse.Response;
import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;
import com.alderex.upark.element.PayElement;
import com.alderex.upark.network.CommuConst;
import com.alderex.upark.network.ConnectionManager;
import com.alderex.upark.records.UserLoginRecords;
import com.alderex.upark.response.PayDetailResponse;
import com.alderex.upark.ui.adapter.RechargeAdapter;
import com.alderex.upark.util.Session;
import com.alderex.upark.util.StringUtil;

import java.util.ArrayList;

public class MyWalletActivity extends NavigationActivity {
	private UserLoginRecords mRecords;

	private TextView tvBalance;
	private Button btnRecharge;
	private ListView lvRecord;
	private RechargeAdapter radapter;
	private ArrayList<PayElement> payArr = new ArrayList<PayElement>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_my_wallet);
		mRecords = UserLoginRecords.getInstance();
		
		registerHeadComponent();
		totalPanel.setBackgroundResource(R.color.color_blue);
		setHeadTitle("泊霸钱包");
		getRightImg().setImageResource(R.drawable.head_right_img2);
		
		registerComponent();
		ConnectionManager.getInstance().requestMyWallet(mRecords.getUserId(), 1, true, this);
	}

	@Override
	protected void onRightAction() {
		startActivity(WalletExplanActivity.class);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 充值成功后刷新余额和记录
		if (resultCode == 800) {
			ConnectionManager.getInstance().requestMyWallet(mRecords.getUserId(), 1, true, this);
		}
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// onActivityResult checks the result code, not this request code, so the refresh needs
			// RechargeActivity to finish with result 800.
			startActivityForResult(RechargeActivity.class, 800);
		}
	};

	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			PayElement payEl = (PayElement) radapter.getItem(position);

			// The record's pid goes into Session under id for the detail screen; records with a
			// ptype other than 1 or 2 do nothing.
			if (payEl.ptype == 2) {// 充值记录
				Session.getSession().put("id", payEl.pid);
				startActivity(RecDetailActivity.class);
			} else if (payEl.ptype == 1) {// 消费记录
				Session.getSession().put("id", payEl.pid);
				startActivity(ConsumeDetailActivity.class);
			}
		}
	};

	private void registerComponent() {
		tvBalance = (TextView) findViewById(R.id.text_balance);
		// The EDITABLE buffer type makes getText return a Spannable that can take a span.
		tvBalance.setText("￥0.00", TextView.BufferType.EDITABLE);
		// Span 1 to 2 covers only the 0 after the ￥ sign in ￥0.00.
		Spannable sp = (Spannable) tvBalance.getText();
		// 设置字体大小（单位：像素）
		sp.setSpan(new AbsoluteSizeSpan(70), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvBalance.setText(sp);
		
		btnRecharge = (Button) findViewById(R.id.btn_recharge);
		btnRecharge.setOnClickListener(listener);

		lvRecord = (ListView) findViewById(R.id.list_record);
		radapter = new RechargeAdapter(this);
		radapter.setDataSource(payArr);
		lvRecord.setAdapter(radapter);
		lvRecord.setOnItemClickListener(itemListener);
	}

	private void onUpdateAction(ArrayList<PayElement> payArr, String balance) {
		radapter.setDataSource(payArr);
		// The balance must be null or empty as StringUtil.isNull judges it, or else numeric text,
		// since Double.parseDouble throws NumberFormatException otherwise.
		uapp.userEl.balance = StringUtil.isNull(balance) ? 0 : Double.parseDouble(balance);// 支付时按此余额检查
		if(StringUtil.isNull(balance)){
			tvBalance.setText("￥0.00", TextView.BufferType.EDITABLE);
			Spannable sp = (Spannable) tvBalance.getText();
			// 设置字体大小（单位：像素）
			sp.setSpan(new AbsoluteSizeSpan(70), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvBalance.setText(sp);
		}else{
			// 只保留整数部分，没有小数点时取整个余额
			int dot = balance.indexOf(".");
			// Keeps the digits before the first dot and appends .00: balance 123.45 gives dot 3
			// and text 123.00, and balance 50 has no dot and gives 50.00.
			String text = (dot >= 0 ? balance.substring(0, dot) : balance)+".00";
			tvBalance.setText("￥"+text, TextView.BufferType.EDITABLE);
			// The span runs from index 1 to text's dot index plus 1, which in ￥123.00 is index 4,
			// so only 123 is enlarged.
			Spannable sp = (Spannable) tvBalance.getText();
			// 设置字体大小（单位：像素）
			sp.setSpan(new AbsoluteSizeSpan(70), 1, text.indexOf(".")+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvBalance.setText(sp);
		}
	}

	@Override
	protected void onNetworkAction(int cmd, Response resp) {
		if (cmd == CommuConst.Request_My_Wallet) {
			PayDetailResponse payResp = (PayDetailResponse) resp;
			// err must be non-null; any code other than the six listed is treated as data and
			// shown.
			if (payResp.err.equals("1101")) {
				showToast("服务器访问错误");
			} else if (payResp.err.equals("1102")) {
				showToast("接口访问错误");
			} else if (payResp.err.equals("1104")) {
				showToast("无数据");
			} else if (payResp.err.equals("1103")) {
				showToast("接口通用返回错误");
			} else if (payResp.err.equals("1105")) {
				showToast("手机黑名单");
			} else if (payResp.err.equals("1106")) {
				showToast("功能接口关闭");
			} else {
				onUpdateAction(payResp.payArr,payResp.balance);
			}
		}
	}
}
