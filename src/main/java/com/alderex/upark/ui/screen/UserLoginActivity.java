/*
 * Signs a user in with a phone number and password. The login button checks the input locally,
 * then sends phone, device IMEI and password through ConnectionManager, with this activity
 * receiving the reply in onNetworkAction. A "succeed" status stores the user in the app object and
 * persists id, password, phone and car code before closing with result 701. Other statuses and
 * error codes only show toasts. Result codes 601, 701 and 501 from screens opened here also close
 * this screen.
 */
package com.alderex.upark.ui.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.commu.parse.Response;
import com.alderex.upark.R;
import com.alderex.upark.client.DeviceConfig;
import com.alderex.upark.client.NavigationActivity;
import com.alderex.upark.network.CommuConst;
import com.alderex.upark.network.ConnectionManager;
import com.alderex.upark.records.UserLoginRecords;
import com.alderex.upark.response.UserInfoResponse;
import com.alderex.upark.util.StringUtil;

public class UserLoginActivity extends NavigationActivity {

	private EditText editPhone;

	private EditText editPwd;

	private Button btnLogin;

	private TextView tvForget;

	private TextView tvRegister;

	private UserLoginRecords loginRecords;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_user_login1);
		loginRecords = UserLoginRecords.getInstance();
		registerHeadComponent();
		totalPanel.setBackgroundResource(R.color.color_blue);
		setHeadTitle("登录");
		getRightImg().setVisibility(View.GONE);
		registerComponent();
	}

	/**
	 * One listener serves the login button and both text links, dispatching on view id.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_login:
				onLoginAction();
				break;
			case R.id.text_forget:
				onForgetAction();
				break;
			case R.id.text_register:
				onRegisterAction();
				break;
			}
		}
	};

	private void registerComponent() {
		editPhone = (EditText) findViewById(R.id.edit_phone);
		editPwd = (EditText) findViewById(R.id.edit_pwd);
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(listener);
		tvForget = (TextView) findViewById(R.id.text_forget);
		tvForget.setOnClickListener(listener);
		tvRegister = (TextView) findViewById(R.id.text_register);
		tvRegister.setOnClickListener(listener);
	}

	private void onLoginAction() {
		String phone = editPhone.getText().toString();
		String pwd = editPwd.getText().toString();
		// The phone is validated before the password, so an invalid phone is reported first. The
		// password only has to be non-empty.
		if (!StringUtil.isMobile(phone)) {
			showToast("请输入正确的手机号");
		} else if (StringUtil.isNull(pwd)) {
			showToast("请输入正确的密码");
		} else {
			// Nothing is stored locally until the reply succeeds in onNetworkAction.
			ConnectionManager.getInstance().requestUserLogin(phone,
					DeviceConfig.imei, pwd, true, this);
		}
	}

	private void onForgetAction() {
		startActivity(SafeVerifyActivity.class);
	}

	private void onRegisterAction() {
		startActivityForResult(UserRegisterActivity.class, 105);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Code 601 closes without passing a result. Codes 701 and 501 are passed on to this
		// screen's own caller, and any other code is ignored.
		if (resultCode == 601) {
			onBackAction();
		} else if (resultCode == 701) {
			onBackAction(resultCode);
		} else if (resultCode == 501) {
			onBackAction(resultCode);
		}
	}

	@Override
	protected void onNetworkAction(int cmd, Response response) {
		if (cmd == CommuConst.Request_User_Login) {
			UserInfoResponse resp = (UserInfoResponse) response;
			// Listed err codes only show a toast. Any other err value goes on to the status check.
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
			} else {
				// Only "succeed" changes the login state. Other listed statuses, including
				// succeed_illmobileid, just show a message, and an unlisted status does nothing.
				if (resp.status.equals("succeed")) {
					showToast("用户登录成功");
					uapp.islogin = true;
					uapp.userEl = resp.userEl;
					loginRecords.setUser(resp.userEl);
					loginRecords.setLogin(true);
					loginRecords.setUserId(resp.userEl.userId);
					// The password is re-read from the field at reply time, because the request
					// call does not keep it.
					loginRecords.setPassword(editPwd.getText().toString());
					loginRecords.setAccount(resp.userEl.phone,
							resp.userEl.carCode);
					loginRecords.saveRecord(this);
					// Closes with result 701, the same code this screen forwards when a child
					// screen returns it.
					onBackAction(701);
				} else if (resp.status.equals("succeed_illmobileid")) {
					showToast("登录成功_切换手机登陆");
				} else if (resp.status.equals("nofinduser")) {
					showToast("用户不存在或者密码错误");
				} else if (resp.status.equals("illuser")) {
					showToast("用户暂停使用");
				} else if (resp.status.equals("illphone")) {
					showToast("手机号码格式不对");
				} else if (resp.status.equals("illmobileid")) {
					showToast("设备号有变更，需短信验证码登录");
				}
			}
		}
	}

}
