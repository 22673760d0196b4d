/*
 * Forwards the click to SubmitApplyActivity.submit and keeps no state of its own.
 */
package com.alderex.upark.ui.screen;

import android.view.View;

/** 提交申请 */
class SubmitClickListener implements View.OnClickListener {
	private final SubmitApplyActivity host;

	SubmitClickListener(SubmitApplyActivity host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.submit();
	}
}
