/*
 * Builds the settings screen, where each option row opens another screen, and handles the app
 * update check. onCreate captures today's date string and the installed version code and name. It
 * then wires eight option rows and a logout row to one shared click listener. The update row sends
 * a version request, and the reply arrives in onNetworkAction. There each known error code maps to
 * a toast. Otherwise a newer server version opens a dialog that can start DownloadService, and the
 * date is stored in the login records.
 */
package com.alderex.upark.ui.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.commu.parse.Response;
import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;
import com.alderex.upark.network.CommuConst;
import com.alderex.upark.network.ConnectionManager;
import com.alderex.upark.records.UserLoginRecords;
import com.alderex.upark.response.VersionResponse;
import com.alderex.upark.service.DownloadService;
import com.alderex.upark.ui.view.PopupUseDialog;
import com.alderex.upark.util.DateUtil;
import com.alderex.upark.util.DeviceUtil;
import com.alderex.upark.util.StringUtil;

import java.util.Calendar;

public class SysSettingActivity extends NavigationActivity {

	/**
	 * Holds the eight clickable option rows filled in registerComponent. Indices 0 to 7 follow the
	 * order of the findViewById calls, so the array size must grow if a row is added.
	 */
	private View[] views = new View[8];

	private UserLoginRecords records;

	/**
	 * Today's date as formatted by DateUtil, fixed once in onCreate. It is saved as the update
	 * date only when a newer version is offered.
	 */
	private String dateStr;

	/**
	 * Installed version code. It is sent with the update request and compared with the code the
	 * server returns.
	 */
	private int verCode;

	/**
	 * Installed version name, shown in the version label and in the update dialog's message.
	 */
	private String verNuame;

	private View oView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		records = UserLoginRecords.getInstance();
		dateStr = DateUtil.toDateStr(Calendar.getInstance());
		verCode = DeviceUtil.getVersionCode(this);
		verNuame = DeviceUtil.getVersionName(this);

		// The layout must be set before registerHeadComponent and registerComponent, because both
		// look up views in it.
		setContentView(R.layout.screen_system_setting);
		registerHeadComponent();
		totalPanel.setBackgroundResource(R.color.color_blue);
		setHeadTitle("设置");
		getRightImg().setVisibility(View.GONE);
		registerComponent();
	}

	private void registerComponent() {
		TextView vername = (TextView) findViewById(R.id.text_version);
		vername.setText("version: " + verNuame);

		views[0] = findViewById(R.id.layout_about);
		views[1] = findViewById(R.id.layout_new);
		views[2] = findViewById(R.id.layout_update);
		views[3] = findViewById(R.id.layout_pwd);
		views[4] = findViewById(R.id.layout_msgphone);
		views[5] = findViewById(R.id.layout_address);
		views[6] = findViewById(R.id.layout_map);
		views[7] = findViewById(R.id.layout_msg);
		// All rows share one listener, which dispatches on the clicked view's id.
		views[0].setOnClickListener(listener);
		views[1].setOnClickListener(listener);
		views[2].setOnClickListener(listener);
		views[3].setOnClickListener(listener);
		views[4].setOnClickListener(listener);
		views[5].setOnClickListener(listener);
		views[6].setOnClickListener(listener);
		views[7].setOnClickListener(listener);
		oView = findViewById(R.id.layout_outlogin);
		oView.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_outlogin: // 退出登陆
				// Logout clears the login flag both in memory and in the saved records, then
				// closes this screen with result code 601 for its caller.
				uapp.islogin = false;
				records.setLogin(false);
				records.saveRecord(SysSettingActivity.this);
				onBackAction(601);
				break;
			case R.id.layout_pwd: // 修改密码
				startActivity(AlterPwdActivity.class);
				break;
			case R.id.layout_msgphone: // 修改手机号
				startActivity(AlterMsgPActivity.class);
				break;
			case R.id.layout_address: // 常用地址
				startActivity(UsefulAddressActivity.class);
				break;
			case R.id.layout_about:
				startActivity(AboutUsActivity.class);
				break;
			case R.id.layout_new: // 新手指南
				startActivity(NewGuideActivity.class);
				break;
			case R.id.layout_map: // 离线地图
				startActivity(OfflineMapActivity2.class);
				break;

			case R.id.layout_update:  //检查更新
				// This activity is passed as the callback, so the reply comes back to
				// onNetworkAction with cmd Request_Update_Version.
				ConnectionManager.getInstance().requestUpdateVersion(
						verCode, true, SysSettingActivity.this);
				break;
			}
		}
	};

	@Override
	protected void onNetworkAction(int cmd, Response response) {
		// Only the update-version reply is handled here; replies for any other command are
		// ignored.
		if (cmd == CommuConst.Request_Update_Version) {
			VersionResponse resp = (VersionResponse) response;
			// Each listed err code only shows a toast. Any other err value is treated as success
			// and reads verEl.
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
				// Only a strictly higher server code counts as new. For example, installed 12 and
				// server 13 opens the dialog, while server 12 shows the "already latest" toast.
				if (resp.verEl.verCode > verCode) {
					showUpdateDialog(resp.verEl.verName, resp.verEl.url,
							resp.verEl.remark, resp.verEl.force);
					// The date is recorded and persisted only when a newer version was offered,
					// not when the app is already current.
					records.setUpdate(dateStr);
					records.saveRecord(this);
				} else {
					showToast("当前已是最新版本");
				}
			}
		}
	}

	/**
	 * 更新提示
	 * 
	 * @param verName
	 * @param url
	 * @param descrip
	 */
	private void showUpdateDialog(String verName, final String url,
			String descrip, final boolean force) {
		PopupUseDialog dialog = new PopupUseDialog(this);
		dialog.setMessage("最新版本：v" + verName + "\n当前版本：v" + verNuame
				+ "\n更新说明:\n\n" + descrip + "\n\n是否更新为最新版本?");
		// With force set, the negative button reads as an exit and closes this screen through
		// onBackAction. Without force, its handler does nothing.
		dialog.setNegativeButton(force ? "退出" : "以后再说",
				new PopupUseDialog.DialogOnClickListener() {
					@Override
					public void onClick(View v) {
						if (force) {
							onBackAction();
						}
					}
				});
		dialog.setPositiveButton("立即更新", new PopupUseDialog.DialogOnClickListener() {

			@Override
			public void onClick(View v) {
				// Accepting starts the download, passing the app name from resources and a fixed
				// description.
				startDownloadService(getString(R.string.app_name),
						"泊霸出行,车位在手", url);
			}
		});
		dialog.setIcon(R.drawable.arrow);
		dialog.setTitle("更新提示");
		dialog.show(getWindow().getDecorView(), -1, -1);
	}

	/**
	 * 启动下载
	 * 
	 * @param name
	 * @param descrip
	 * @param url
	 */
	private void startDownloadService(String name, String descrip, String url) {
		Intent intent = new Intent(this, DownloadService.class);
		// The server-supplied url is passed through StringUtil.getValidUrl together with
		// SERVER_HOST before it goes into the "url" extra.
		intent.putExtra("url",
				StringUtil.getValidUrl(ConnectionManager.SERVER_HOST, url));
		intent.putExtra("name", name);
		intent.putExtra("descrip", descrip);
		startService(intent);
		showToast("正在下载...");
	}

}
