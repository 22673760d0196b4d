/*
 * Handles AMap navigation view callbacks for MapNaviActivity; only cancel acts, finishing the
 * activity, while the settings, map mode, turn, next road and scan button callbacks are left
 * empty.
 */
package com.alderex.upark.ui.screen;

import com.amap.api.navi.AMapNaviViewListener;

/**
 * 导航界面的按钮：取消导航时关闭导航页面
 */
public class NaviViewListener implements AMapNaviViewListener {
	private MapNaviActivity activity;

	public NaviViewListener(MapNaviActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNaviSetting() {
	}

	@Override
	public void onNaviCancel() {
		activity.finish();
	}

	@Override
	public void onNaviMapMode(int mode) {
	}

	@Override
	public void onNaviTurnClick() {
	}

	@Override
	public void onNextRoadClick() {
	}

	@Override
	public void onScanViewButtonClick() {
	}
}
