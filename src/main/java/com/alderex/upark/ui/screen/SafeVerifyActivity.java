/*
 * First step of password recovery: the user enters the bound phone number, requests an SMS code,
 * then types the code and moves on to ResetPwdActivity. Requesting a code starts a background
 * countdown that posts a message every second. onSubHandleAction turns those messages into button
 * text and re-enables the button when the count reaches zero. The phone number and code are passed
 * on through Session, and a 200 result from the reset screen closes this screen as well.
 */
package com.alderex.upark.ui.screen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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
 * 安全校验
 */
public class SafeVerifyActivity extends NavigationActivity {
	private EditText editVerPhone, editVerCode;
	private Button btnVerCode, btnNextStep;
	private String userAccount;
	/**
	 * Shared by the UI thread, which sets it in onDestroy, and the countdown thread, which polls
	 * it. volatile makes the write visible to the loop.
	 */
	private volatile boolean exit = false;
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_verify_code:
				onVerifyAccount();
				break;
			case R.id.btn_next_step:
				onNextStepAction();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_safe_verify);
		registerHeadComponent();
		totalPanel.setBackgroundResource(R.color.color_blue);
		setHeadTitle("安全校验");
		getRightImg().setVisibility(View.GONE);
		registerComponent();
	}

	private void registerComponent() {
		editVerPhone = (EditText) this.findViewById(R.id.edit_verify_phone);
		editVerCode = (EditText) this.findViewById(R.id.edit_verify_code);
		btnVerCode = (Button) this.findViewById(R.id.btn_verify_code);
		btnVerCode.setOnClickListener(listener);
		btnNextStep = (Button) this.findViewById(R.id.btn_next_step);
		btnNextStep.setOnClickListener(listener);
	}

	/**
	 * The button is disabled right after the request is queued, before any reply arrives, so
	 * repeated taps cannot send again until the countdown ends.
	 */
	private void onVerifyAccount() {
		String userAccount = editVerPhone.getText().toString();
		if (StringUtil.isNull(userAccount)) {
			showToast("请输入您绑定的手机号");
		} else {
			ConnectionManager.getInstance().requestVerifyCode(userAccount, 2,
					true, SafeVerifyActivity.this);
			btnVerCode.setEnabled(false);
			new Thread(new TimerThread()).start();
		}
	}

	private void onNextStepAction() {
		String mAccount = editVerPhone.getText().toString();
		String verify = editVerCode.getText().toString();
		if (StringUtil.isNull(mAccount)) {
			showToast("请输入您绑定的手机号");
		} else if (StringUtil.isNull(verify)) {
			showToast("请输入验证码");
		} else {
			// ResetPwdActivity reads these values under the same keys in its onCreate, so they
			// must be stored before it is started. The server judges the code only when the new
			// password is sent.
			Session.getSession().put("userAccount", mAccount);
			Session.getSession().put("verifyCode", verify);
			startActivityForResult(ResetPwdActivity.class, 102);
		}
	}

	@Override
	protected void onSubHandleAction(Message msg) {
		// what 100 is the countdown tick from TimerThread, and arg1 holds the seconds left. For
		// example, 59 shows "请稍后(59)", while 0 restores the original label and enables the button.
		if (msg.what == 100) {
			if (msg.arg1 > 0) {
				btnVerCode.setText("请稍后(" + msg.arg1 + ")");
				btnVerCode.setEnabled(false);
				btnVerCode.setBackgroundResource(R.drawable.verify_btn_imged);
			} else {
				btnVerCode.setText("获取验证码");
				btnVerCode.setEnabled(true);
				btnVerCode.setBackgroundResource(R.drawable.verify_btn_img);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 200) {
			onBackAction();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the countdown loop after its current one-second sleep, so it does not keep posting
		// ticks to a destroyed screen.
		exit = true;
	}

	@Override
	protected void onNetworkAction(int cmd, Response response) {
		if (cmd == CommuConst.Request_Verify_Code) {
			UserStatusResponse resp = (UserStatusResponse) response;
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
				showToast("验证码发送成功");
			} else if (resp.status.equals("failure")) {
				showToast("验证码获取失败");
			} else if (resp.status.equals("overmuch")) {
				showToast("30分钟内获取次数过多");
			} else if (resp.status.equals("illphone")) {
				showToast("非法手机号码");
			}
		}
	}

	private class TimerThread implements Runnable {
		@Override
		public void run() {
			// Starting at 60, each pass sleeps one second, then decrements and posts the count.
			// The first tick carries 59 and the 60th carries 0, which also ends the loop.
			exit = false;
			int count = 60;
			while (!exit) {
				try {
					Thread.sleep(1000);
					count--;
					if (count <= 0) {
						exit = true;
					}
					Message msg = new Message();
					msg.what = 100;
					msg.arg1 = count;
					sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
