/*
 * Only records the chosen province abbreviation from the host's adapter; no view changes here.
 */
package com.alderex.upark.ui.screen;

import android.view.View;
import android.widget.AdapterView;

/*
 * 选中省份简称：选了字母后才显示
 */
class ProvinceItemClickListener implements AdapterView.OnItemClickListener {
	private final BindBulterActivity host;

	ProvinceItemClickListener(BindBulterActivity host) {
		this.host = host;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		host.province = (String) host.provinceAdapter.getItem(position);
	}
}
