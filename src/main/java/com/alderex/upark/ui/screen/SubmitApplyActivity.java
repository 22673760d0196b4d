/*
 * Collects a car park name and description and sends them, with the logged-in user's id, as a rent
 * application. The server's reply comes back through onNetworkAction under the apply-rent tag. A
 * successful reply opens CheckInfoActivity with request code 150, and the result that screen
 * returns is passed on to onBackAction.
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
import com.alderex.upark.network.ConnectionManager;
import com.alderex.upark.records.UserLoginRecords;
import com.alderex.upark.response.UserStatusResponse;
import com.alderex.upark.util.StringUtil;
import com.android.commu.parse.Response;

public class SubmitApplyActivity extends NavigationActivity {
	private EditText nameInput;
	private EditText infoInput;
	private Button confirmButton;

	private String parkName;
	private String parkInfo;

	private UserLoginRecords loginRecords;
	private View.OnClickListener clickListener = new SubmitClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.screen_submit_apply);

		loginRecords = UserLoginRecords.getInstance();
		// The shared login record must be loaded here, before any submit, because submit reads the
		// user id from it.
		loginRecords.loadRecord(this);

		registerHeadComponent();
		getLeftImg().setImageResource(R.drawable.btn_left_selector2);
		totalPanel.setBackgroundResource(R.color.color_blue);
		setHeadTitle("提交申请");
		getRightImg().setVisibility(View.GONE);

		initViews();
	}

	private void initViews() {
		nameInput = (EditText) findViewById(R.id.edit_park_name);
		infoInput = (EditText) findViewById(R.id.edit_park_info);
		confirmButton = (Button) findViewById(R.id.btn_confirm_submit);

		confirmButton.setOnClickListener(clickListener);
	}

	/**
	 * Reads both fields at call time and stops at the first empty one with a toast. When
	 * StringUtil.isNull holds for the user id, no request is sent and nothing is shown. Passing
	 * this activity routes the reply to onNetworkAction.
	 */
	final void submit() {
		parkName = nameInput.getText().toString();
		parkInfo = infoInput.getText().toString();

		if (StringUtil.isNull(parkName)) {
			showToast("请输入停车场名称");
		} else if (StringUtil.isNull(parkInfo)) {
			showToast("请输入停车信息");
		} else if (!StringUtil.isNull(loginRecords.getUserId())) {
			ConnectionManager.getInstance().requestApplyRent(loginRecords.getUserId(), parkName, parkInfo, true, this);
		}
	}

	@Override
	protected void onNetworkAction(int tag, Response response) {
		if (CommuConst.Request_Apply_Rent == tag) {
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
				showToast("提交成功");
				startActivityForResult(CheckInfoActivity.class, 150);
			}

			else if (resp.status.equals("failure")) {
				showToast("提交失败");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both 150 and 110 pass the result code back; any other request code is ignored.
		if (requestCode == 150) {
			onBackAction(resultCode);
		} else if (requestCode == 110) {
			onBackAction(resultCode);
		}

	}

}
