/*
 * Only dismisses the dialog; the activity passed to the constructor is not kept.
 */
package com.alderex.upark.ui.screen;

import android.content.DialogInterface;

/**
 * 关闭银联支付结果对话框
 */
public class ResultDialogListener implements DialogInterface.OnClickListener {

	public ResultDialogListener(RecMethodActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
