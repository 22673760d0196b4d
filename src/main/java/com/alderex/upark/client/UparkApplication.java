/*
 * Runs once per process before any activity starts. It caches the display size and device id in
 * static fields, then loads the saved login state into islogin and userEl, which activities read
 * through getApplication.
 */
package com.alderex.upark.client;

import android.app.Application;
import android.util.DisplayMetrics;

import com.alderex.upark.element.UserElement;
import com.alderex.upark.records.UserLoginRecords;
import com.alderex.upark.util.DeviceUtil;

/**
 * 应用：启动时取设备信息和屏幕尺寸，读出上次的登录状态
 */
public class UparkApplication extends Application {
	public boolean islogin;
	public UserElement userEl;

	@Override
	public void onCreate() {
		super.onCreate();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Chained assignment gives all three width fields the same dm.widthPixels value.
		DeviceConfig.mWidth = ScreenInfo.width = ScreenInfo.screenWidth = dm.widthPixels;
		DeviceConfig.mHeight = ScreenInfo.height = dm.heightPixels;
		DeviceConfig.imei = DeviceUtil.getMobileID(this);
		UserLoginRecords records = UserLoginRecords.getInstance();
		records.loadRecord(this);
		// islogin is a snapshot taken at startup and is only updated by code that writes it again.
		islogin = records.isLogin();
		userEl = records.getUser();
	}
}
