/*
 * Stores the chosen car type string from the host's adapter, shows it in the type text and
 * dismisses the popup, so the stored value and the label stay the same.
 */
package com.alderex.upark.ui.screen;

import android.view.View;
import android.widget.AdapterView;

/*
 * 选中车辆类型：显示出来并关闭选择框
 */
class CarTypeItemClickListener implements AdapterView.OnItemClickListener {
	private final BindBulterActivity host;

	CarTypeItemClickListener(BindBulterActivity host) {
		this.host = host;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		host.carTypeValue = (String) host.carTypeAdapter.getItem(position);
		host.carTypeText.setText(host.carTypeValue);
		host.carTypePopup.dismiss();
	}
}
