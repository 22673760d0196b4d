/*
 * Maps a click on the Alipay, WeChat or UnionPay row to the matching pay method on the recharge
 * activity; a view with any other id does nothing.
 */
package com.alderex.upark.ui.screen;

import android.view.View;

import com.alderex.upark.R;

/**
 * 充值方式：支付宝、微信、银联
 */
public class RecMethodClickListener implements View.OnClickListener {
	private final RecMethodActivity activity;

	public RecMethodClickListener(RecMethodActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_recharge_alipay:
			activity.payWithAlipay();
			break;
		case R.id.layout_recharge_weixin:
			activity.payWithWeixin();
			break;
		case R.id.layout_recharge_unionpay:
			activity.payWithUnionpay();
			break;
		}
	}
}
