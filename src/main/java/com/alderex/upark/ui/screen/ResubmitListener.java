/*
 * Reopens SubmitApplyActivity for a result with request code 110, so its reply comes back to the
 * check result screen.
 */
package com.alderex.upark.ui.screen;

import android.view.View;

/** 审核未通过：重新提交申请，结果110交回本页 */
class ResubmitListener implements View.OnClickListener {
	private final CheckResultActivity host;

	ResubmitListener(CheckResultActivity host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.startActivityForResult(SubmitApplyActivity.class, 110);
	}
}
