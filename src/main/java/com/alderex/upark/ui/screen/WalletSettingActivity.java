package com.alderex.upark.ui.screen;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import account.AccountManager;
import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;
import model.ApiResult;
import net.ResponseData;

public class WalletSettingActivity extends NavigationActivity {
	private ImageButton autoOpenButton;
	AccountManager userManager;
	private View.OnClickListener switchListener = new AutoOpenClickListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.screen_wallet_setting);

		userManager = AccountManager.getInstance();
		// The activity registers with the shared AccountManager, whose user holds the autoOpen
		// flag read below.
		userManager.addListener(this);

		initNavigationBar();
		getLeftButton().setImageResource(R.drawable.btn_left_selector2);
		navigationBar.setBackgroundResource(R.color.color_blue);
		setNavigationTitle("钱包支付设置");
		getRightButton().setVisibility(View.GONE);

		initViews();
	}

	private void initViews() {
		autoOpenButton = (ImageButton) findViewById(R.id.imgbtn_auto_open);
		refreshSwitchState();

		autoOpenButton.setOnClickListener(switchListener);
	}

	/**
	 * The value 1 draws the slider on the right and 0 on the left. Any other value leaves the
	 * background as it was.
	 */
	private void refreshSwitchState() {
		if (userManager.user.autoOpen == 1) {
			autoOpenButton.setBackgroundResource(R.drawable.slider_right2x);
		} else if (userManager.user.autoOpen == 0) {
			autoOpenButton.setBackgroundResource(R.drawable.slider_left2x);
		}
	}

	@Override
	protected void onResponse(int tag, ResponseData response) {
		// Tag 3040 marks the reply to the auto-open change. On success the switch is redrawn from
		// user.autoOpen as it stands when the reply arrives, so that field decides what is shown.
		if (3040 == tag) {
			ApiResult apiResult = (ApiResult) response;
			if (apiResult.code.equals("1101")) {
				showToast("服务器访问错误");
			} else if (apiResult.code.equals("1102")) {
				showToast("接口访问错误");
			} else if (apiResult.code.equals("1104")) {
				showToast("无数据");
			} else if (apiResult.code.equals("1103")) {
				showToast("接口通用返回错误");
			} else if (apiResult.code.equals("1105")) {
				showToast("手机黑名单");
			} else if (apiResult.code.equals("1106")) {
				showToast("功能接口关闭");
			} else if (apiResult.result.equals("succeed")) {
				showToast("修改成功");
				refreshSwitchState();
			}

			else if (apiResult.result.equals("failure")) {
				showToast("修改失败");
			}
		}
	}
}
