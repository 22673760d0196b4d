/*
 * Shows the current user's parking fee and leads to payment. onCreate clears the fields, disables
 * the pay button and asks the server for the fee; onNetworkAction then fills the fields through
 * onUpdateAction, shows a no-record tip through onTipAction, or toasts an error. feeEl holds the
 * fee on screen and is what onPayAction hands to PayMethodActivity through the Session; a result
 * of 808 from there triggers a fresh query.
 */
package com.alderex.upark.ui.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.commu.parse.Response;
import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;
import com.alderex.upark.element.FeeElement;
import com.alderex.upark.element.ParkElement;
import com.alderex.upark.network.CommuConst;
import com.alderex.upark.network.ConnectionManager;
import com.alderex.upark.records.UserLoginRecords;
import com.alderex.upark.response.ParkFeeResponse;
import com.alderex.upark.util.Session;
import com.alderex.upark.util.StringUtil;

/**
 * 线上缴费：查询当前用户本次停车的费用，确认后交给支付方式页面
 */
public class PayParkActivity extends NavigationActivity {
	private UserLoginRecords mRecords;
	private ParkElement pEl;
	/** 查询到的停车费用，未查到时为null */
	private FeeElement feeEl;

	private TextView tvParkName;// 停车场
	private TextView tvParkCode;// 车牌
	private TextView tvParkTime;// 入场/出场时间
	private TextView tvParkHour;// 停车时长
	private TextView tvFeeDetail;// 收费说明
	private TextView tvParkTicket;// 订单号
	private TextView tvParkTip;// 提示
	private TextView tvPayFee;// 应缴金额
	private Button btnGoPay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// MainMapActivity and ParkDetailActivity put the park under "parkEl"; it only fills the
		// name until the fee reply arrives.
		pEl = (ParkElement) Session.getSession().get("parkEl");
		setContentView(R.layout.screen_pay_park);
		mRecords = UserLoginRecords.getInstance();

		registerHeadComponent();
		totalPanel.setBackgroundResource(R.color.color_blue);
		setHeadTitle("线上缴费");
		getRightImg().setVisibility(View.GONE);

		registerComponent();
		ConnectionManager.getInstance().requestQueryFee(mRecords.getUserId(), true, this);
	}

	private void registerComponent() {
		tvParkName = (TextView) findViewById(R.id.text_park_name);
		tvParkCode = (TextView) findViewById(R.id.text_park_code);
		tvParkTime = (TextView) findViewById(R.id.text_park_time);
		tvParkHour = (TextView) findViewById(R.id.text_park_hour);
		tvFeeDetail = (TextView) findViewById(R.id.text_fee_detail);
		tvParkTicket = (TextView) findViewById(R.id.text_parkTicket);
		tvParkTip = (TextView) findViewById(R.id.text_park_tip);
		tvPayFee = (TextView) findViewById(R.id.text_pay_fee);
		btnGoPay = (Button) findViewById(R.id.btn_go_pay);
		btnGoPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPayAction();
			}
		});
		onInitAction();
	}

	/**
	 * Fields stay empty until the fee reply arrives; the pay button waits for it too.
	 */
	private void onInitAction() {
		// pEl may be missing from the Session, so the name falls back to empty until the reply
		// brings parkName.
		tvParkName.setText(pEl != null ? pEl.pName : "");
		tvParkCode.setText("");
		tvParkTime.setText("");
		tvParkHour.setText("");
		tvFeeDetail.setText("");
		tvParkTicket.setText("");
		tvParkTip.setVisibility(View.GONE);
		tvPayFee.setText("");
		// Disabled here so no payment starts before a fee arrives; onUpdateAction is what enables
		// it.
		btnGoPay.setEnabled(false);
	}

	private void onUpdateAction(FeeElement el) {
		// Kept so onPayAction pays exactly the order whose details are on screen.
		feeEl = el;
		tvParkTip.setVisibility(View.GONE);
		tvParkName.setText(el.parkName);
		tvParkCode.setText("车牌：" + el.carnNo);
		tvParkTime.setText("入场：" + el.inTime + "\n出场：" + el.outTime);
		tvParkHour.setText("停车时长：" + el.stopTime);
		tvFeeDetail.setText(el.explan);
		tvParkTicket.setText("订单号：" + el.ordeNo);
		tvPayFee.setText(StringUtil.formatMoney(el.fee) + "元");
		btnGoPay.setEnabled(true);
	}

	private void onTipAction(String tip) {
		// Clearing feeEl while disabling the button means an earlier order can no longer be paid
		// once the server says none is due.
		feeEl = null;
		tvParkTip.setVisibility(View.VISIBLE);
		tvParkTip.setText(tip);
		btnGoPay.setEnabled(false);
	}

	/**
	 * <b>function:</b>去支付：PayMethodActivity从Session的"order"取订单
	 */
	private void onPayAction() {
		// A second guard besides the disabled button: with no fee held, a toast shows and nothing
		// is put in the Session.
		if (feeEl == null) {
			showToast("暂无需要缴费的订单");
			return;
		}
		Session.getSession().put("order", feeEl);
		startActivityForResult(PayMethodActivity.class, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked, so any request ending with 808 refreshes; other results
		// leave the screen as it was.
		if (resultCode == 808) {// 已支付：重新查询费用
			ConnectionManager.getInstance().requestQueryFee(mRecords.getUserId(), true, this);
		}
	}

	@Override
	protected void onNetworkAction(int cmd, Response response) {
		if (cmd == CommuConst.Request_Query_Fee) {// 停车费用查询
			ParkFeeResponse resp = (ParkFeeResponse) response;
			// Error codes are checked before the body; 1104 is the only error that clears the
			// order and shows the tip, while the others only toast and keep whatever fee was
			// shown.
			if (resp.err.equals("1101")) {
				showToast("服务器访问错误");
			} else if (resp.err.equals("1102")) {
				showToast("接口访问错误");
			} else if (resp.err.equals("1104")) {
				onTipAction("无数据，当前没有需要缴费的停车记录");
			} else if (resp.err.equals("1103")) {
				showToast("接口通用返回错误");
			} else if (resp.err.equals("1105")) {
				showToast("手机黑名单");
			} else if (resp.err.equals("1106")) {
				showToast("功能接口关闭");
			} else if (StringUtil.isNull(resp.feeEl.ordeNo) && StringUtil.isNull(resp.feeEl.carnNo)
					&& StringUtil.isNull(resp.feeEl.parkName)) {// 应答里没有info
				// A success reply whose order number, plate and park name are all empty counts as
				// no record, the same as 1104.
				onTipAction("无数据，当前没有需要缴费的停车记录");
			} else {
				onUpdateAction(resp.feeEl);
			}
		}
	}
}
