/*
 * Sends the typed admin account and password to the server with the manager screen as callback, so
 * the reply goes to that screen, not here.
 */
package com.alderex.upark.ui.screen;

import android.view.View;

import com.alderex.upark.network.ConnectionManager;

/** 管理员权限验证：提交账号和密码 */
class ConfirmClickListener implements View.OnClickListener {
	private final ManagerActivity host;

	ConfirmClickListener(ManagerActivity host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		ConnectionManager.getInstance().requestAdminLogin(host.accountEdit.getText().toString(),
				host.passwordEdit.getText().toString(), true, host);
	}
}
