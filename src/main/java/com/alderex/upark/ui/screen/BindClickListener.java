/*
 * Routes clicks on the bind screen by view id: the car type row and prefix text open their popups,
 * and any other view registered here submits the binding.
 */
package com.alderex.upark.ui.screen;

import android.view.View;

import com.alderex.upark.R;

/*
 * 绑定车辆：车辆类型、车牌前缀的选择框和提交
 */
class BindClickListener implements View.OnClickListener {
	private final BindBulterActivity host;

	BindClickListener(BindBulterActivity host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_car_type:
			host.showCarTypePopup(v);
			break;
		case R.id.text_bulter_show:
			host.showBulterPopup(v);
			break;
		default:
			host.submitBind();
			break;
		}
	}
}
