/*
 * Handles a tap in the plate popup's letter list by storing the letter on the host screen, showing
 * the prefix as province|letter and closing the popup.
 */
package com.alderex.upark.ui.screen;

import android.view.View;
import android.widget.AdapterView;

/*
 * 选中字母：显示车牌前缀并关闭选择框
 */
class UpperItemClickListener implements AdapterView.OnItemClickListener {
	private final BindBulterActivity host;

	UpperItemClickListener(BindBulterActivity host) {
		this.host = host;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		host.upperLetter = (String) host.upperAdapter.getItem(position);
		// The province must already be stored on the host, for example index 0 then index 1 gives
		// 京|B.
		host.bulterText.setText(host.province + "|" + host.upperLetter);
		host.bulterPopup.dismiss();
	}
}
