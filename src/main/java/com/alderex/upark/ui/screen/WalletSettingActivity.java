/*
 * Shows and changes the wallet auto-pay switch for the user held in uapp.userEl. The switch image
 * is drawn from user.autoPay when the screen opens. It is drawn again after the server confirms a
 * change, which arrives through onNetworkAction under Request_Auto_Pay. The click listener is
 * built around this activity.
 */
package com.alderex.upark.ui.screen;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;
import com.alderex.upark.element.UserElement;
import com.alderex.upark.network.CommuConst;
import com.alderex.upark.response.UserStatusResponse;
import com.android.commu.parse.Response;

public class WalletSettingActivity extends NavigationActivity {
	private ImageButton autoOpenButton;
	UserElement user;
	private View.OnClickListener switchListener = new AutoOpenClickListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.screen_wallet_setting);

		// The logged-in user holds the autoPay flag read below.
		user = uapp.userEl;

		registerHeadComponent();
		getLeftImg().setImageResource(R.drawable.btn_left_selector2);
		totalPanel.setBackgroundResource(R.color.color_blue);
		setHeadTitle("钱包支付设置");
		getRightImg().setVisibility(View.GONE);

		initViews();
	}

	private void initViews() {
		autoOpenButton = (ImageButton) findViewById(R.id.imgbtn_auto_open);
		refreshSwitchState();

		autoOpenButton.setOnClickListener(switchListener);
	}

	/**
	 * Only autoPay values 1 and 0 pick an image. Any other value leaves the button's background as
	 * it was, so an unexpected value shows the previous state.
	 */
	private void refreshSwitchState() {
		if (user.autoPay == 1) {
			autoOpenButton.setBackgroundResource(R.drawable.slider_right2x);
		} else if (user.autoPay == 0) {
			autoOpenButton.setBackgroundResource(R.drawable.slider_left2x);
		}
	}

	@Override
	protected void onNetworkAction(int tag, Response response) {
		// Tag 3040 marks the reply to the auto-open change. On success the switch is redrawn from
		// userEl.autoPay as it stands when the reply arrives, so that field decides what is shown.
		if (CommuConst.Request_Auto_Pay == tag) {
			// The err codes are tested first, in order. Status is read only when none of them
			// matches. A status other than succeed or failure shows nothing. Both err and status
			// must be non-null, since equals is called on them.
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
				showToast("修改成功");
				refreshSwitchState();
			}

			else if (resp.status.equals("failure")) {
				showToast("修改失败");
			}
		}
	}
}
