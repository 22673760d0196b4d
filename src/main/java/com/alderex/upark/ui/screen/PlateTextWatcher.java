/*
 * Rechecks the plate, engine and chassis fields after each edit it is given; the confirm button is
 * enabled with login_btn_img only when all three are non-empty, and disabled with login_btn_imged
 * otherwise.
 */
package com.alderex.upark.ui.screen;

import android.text.Editable;
import android.text.TextWatcher;

import com.alderex.upark.R;
import com.alderex.upark.util.StringUtil;

/*
 * 车牌、发动机号、车架号都填了才能提交
 */
class PlateTextWatcher implements TextWatcher {
	private final BindBulterActivity host;

	PlateTextWatcher(BindBulterActivity host) {
		this.host = host;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		boolean filled = !StringUtil.isNull(host.ccodeEdit.getText().toString())
				&& !StringUtil.isNull(host.engineEdit.getText().toString())
				&& !StringUtil.isNull(host.chassisEdit.getText().toString());
		host.sureButton.setEnabled(filled);
		host.sureButton.setBackgroundResource(filled ? R.drawable.login_btn_img : R.drawable.login_btn_imged);
	}
}
