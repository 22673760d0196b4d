/*
 * Administrator check screen: the user types an account and password, and the confirm button is
 * wired to confirmListener. onNetworkAction reads the admin-login response. Error codes 1101 to
 * 1106 show a wrong-credentials toast. Otherwise, a status of success stores the account name in
 * the Session under loginName and opens ParkSpaceActivity with request code 209, and a status of
 * fail shows a failure toast. When that screen returns, onActivityResult leaves this one.
 */
package com.alderex.upark.ui.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;
import com.alderex.upark.network.CommuConst;
import com.alderex.upark.response.UserStatusResponse;
import com.alderex.upark.util.Session;
import com.android.commu.parse.Response;

public class ManagerActivity extends NavigationActivity {

	EditText accountEdit;
	EditText passwordEdit;
	private Button confirmButton;
	private View.OnClickListener confirmListener = new ConfirmClickListener(this);

	private void initViews() {

		accountEdit = (EditText) findViewById(R.id.edit_account_write);
		passwordEdit = (EditText) findViewById(R.id.edit_password_write);
		confirmButton = (Button) findViewById(R.id.btn_sure_action);
		confirmButton.setOnClickListener(confirmListener);
	}

	@Override
	protected void onNetworkAction(final int cmd, final Response result) {
		switch (cmd) {
		// Only responses for cmd 4010 are handled; all others are ignored.
		case CommuConst.Request_Admin_Login:
			final UserStatusResponse res = (UserStatusResponse) result;
			// The error codes are checked before the status, so a matching code shows the toast,
			// and the break skips the status check.
			if (res.err.equals("1101") || res.err.equals("1102") || res.err.equals("1103") || res.err.equals("1104") || res.err.equals("1105") || res.err.equals("1106")) {
				showToast("管理员用户名或者密码不正确");
				break;
			}

			if (res.status.equals("success")) {
				showToast("成功");
				// The name is read from the field when the response arrives, so what is stored is
				// the field's text at that moment.
				Session.getSession().put("loginName", accountEdit.getText().toString());
				startActivityForResult(ParkSpaceActivity.class, 209);
			} else if (res.status.equals("fail")) {
				showToast("失败");
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes resultCode, not requestCode, back to the screen that opened this one.
		onBackAction(resultCode);

	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_manager);
		registerHeadComponent();
		getLeftImg().setImageResource(R.drawable.btn_left_selector2);
		totalPanel.setBackgroundResource(R.color.color_blue);
		setHeadTitle("管理员权限验证");
		getRightImg().setVisibility(View.GONE);

		this.initViews();

	}

}
