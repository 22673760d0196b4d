/*
 * Runs turn-by-turn GPS navigation on the shared AMapNavi instance with the route computed
 * earlier. onCreate sets up the TTSController and makes it the navigation listener, then builds
 * the navigation view and starts GPS navigation. Pausing stops navigation, and destroying releases
 * both the view and the speech helper.
 */
package com.alderex.upark.ui.screen;

import android.os.Bundle;
import android.view.KeyEvent;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;
import com.alderex.upark.util.TTSController;

/**
 * GPS navigation screen driven by the shared AMapNavi instance and TTSController.
 */
public class MapNaviActivity extends NavigationActivity {
	public TTSController			naviHelper;
	private AMapNaviView			naviView;
	private AMapNaviViewListener	naviViewListener	= new NaviViewListener(this);

	private void initNaviView(final Bundle savedInstanceState) {
		naviView = (AMapNaviView) findViewById(R.id.navimap);
		naviView.onCreate(savedInstanceState);
		naviView.setAMapNaviViewListener(naviViewListener);
		naviHelper.startSpeaking();
		AMapNavi.getInstance(this).startNavi(AMapNavi.GPSNaviMode);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_map_navi);

		// naviHelper must be ready before initNaviView, which calls startSpeaking on it.
		this.naviHelper = TTSController.getInstance(getApplicationContext());
		this.naviHelper.init();
		AMapNavi.getInstance(this).setAMapNaviListener(this.naviHelper);
		initNaviView(savedInstanceState);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		naviView.onDestroy();
		naviHelper.destroy();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackAction();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		naviView.onPause();
		// Navigation is stopped every time the screen pauses.
		AMapNavi.getInstance(this).stopNavi();
	}

	@Override
	public void onResume() {
		super.onResume();
		naviView.onResume();
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// The navigation view stores its own state in the same bundle.
		naviView.onSaveInstanceState(outState);
	}

}
