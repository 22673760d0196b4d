/*
 * Final step of password recovery: it reads the account and verification code that the safe-verify
 * screen stored in Session, checks the new password typed twice, and sends all three through
 * ConnectionManager.requestForgetPwd. The server reply arrives in onNetworkAction, which shows a
 * toast and, on success, returns with 200.
 */
package com.alderex.upark.ui.screen;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.commu.parse.Response;
import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;
import com.alderex.upark.network.CommuConst;
import com.alderex.upark.network.ConnectionManager;
import com.alderex.upark.response.UserStatusResponse;
import com.alderex.upark.util.Session;
import com.alderex.upark.util.StringUtil;

/**
 * 重置密码
 */
public class ResetPwdActivity extends NavigationActivity {
	private EditText editNew, editConfirm;
	private Button btnSure;
	private String account, vcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both Session entries must be set before this screen starts, and SafeVerifyActivity puts
		// them just before launching it. They are read once here, so later Session changes do not
		// reach this instance.
		this.account = (String) Session.getSession().get("userAccount");
		this.vcode = (String) Session.getSession().get("verifyCode");
		setContentView(R.layout.screen_reset_pwd);
		registerHeadComponent();
		totalPanel.setBackgroundResource(R.color.color_blue);
		setHeadTitle("重置密码");
		getRightImg().setVisibility(View.GONE);
		registerComponent();
	}

	private void registerComponent() {
		editNew = (EditText) this.findViewById(R.id.edit_new_pwd);
		editConfirm = (EditText) this.findViewById(R.id.edit_confirm_pwd);
		btnSure = (Button) this.findViewById(R.id.btn_confirm);
		btnSure.setOnClickListener(this.listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String newPwd = editNew.getText().toString();
			String confirmPwd = editConfirm.getText().toString();
			// Checks run in this order: empty, shorter than 6, then mismatch. For example, "abc12"
			// stops at the length check and no request is sent.
			if (StringUtil.isNull(newPwd)) {
				showToast("密码不能为空");
			} else if (newPwd.length() < 6) {
				showToast("请输入6-16位密码");
			} else if (!newPwd.equals(confirmPwd)) {
				showToast("两次输入的密码不一致");
			} else {
				ConnectionManager.getInstance().requestForgetPwd(account,
						newPwd, vcode, true, ResetPwdActivity.this);
			}
		}
	};

	@Override
	protected void onNetworkAction(int cmd, Response response) {
		if (cmd == CommuConst.Request_Forget_Pwd) {
			UserStatusResponse resp = (UserStatusResponse) response;
			// Error codes in err take precedence over status. A reply whose err and status match
			// none of these values shows nothing.
			if (resp.err.equals("1101")) {
				showToast("服务器访问错误");
			} else if (resp.err.equals("1102")) {
				showToast("接口访问错误");
			} else if (resp.err.equals("1104")) {
				showToast("无数据");
			} else if (resp.err.equals("1103")) {
				showToast("接口通用返回错误");
			} else if (resp.err.equals("1105")) {
				showToast("手机黑名单");
			} else if (resp.err.equals("1106")) {
				showToast("功能接口关闭");
			} else if (resp.status.equals("succeed")) {
				showToast("重置密码成功");
				// SafeVerifyActivity closes itself when it receives result code 200, the value
				// passed here, so both screens leave together.
				onBackAction(200);
			} else if (resp.status.equals("failure")) {
				showToast("重置密码失败");
			} else if (resp.status.equals("errvcode")) {
				showToast("验证码错误");
			}
		}
	}
}
