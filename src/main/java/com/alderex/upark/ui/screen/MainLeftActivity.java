/*
 * Hosts the main screen as an activity group inside a sliding menu: MainActivity starts as a child
 * whose decor view fills the menu's main_body, and menu taps swap in other child activities
 * through showActivity, then close the menu. Back and Menu move the sliding view between screens 0
 * and 1, and Back on screen 1 exits only on a second press within two seconds.
 */
package com.alderex.upark.ui.screen;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.alderex.upark.R;
import com.alderex.upark.ui.view.SlidingMenuView;

public class MainLeftActivity extends ActivityGroup implements View.OnClickListener {
	private ViewGroup tabcontent;
	/**
	 * Static, so the one sliding view can be reached through the class; showActivity and the key
	 * and click handlers read it, so onCreate must set it before they run.
	 */
	public static SlidingMenuView slidingMenuView;
	private View carView;
	private View dogView;
	private View walletView;
	private View collectView;
	private View codeView;
	private View parkView;
	private View settingView;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_main_slide);

		slidingMenuView = (SlidingMenuView) findViewById(R.id.slide_menu);
		tabcontent = (ViewGroup) slidingMenuView.findViewById(R.id.main_body);
		initView();
	}

	/**
	 * 初始化各个视图
	 */
	private void initView() {
		Intent it = new Intent(this, MainActivity.class);// 默认主页面
		Window w = getLocalActivityManager().startActivity(
				MainActivity.class.getName(), it);
		View v = w.getDecorView();
		// The container is cleared first so only one child's view is shown at a time.
		tabcontent.removeAllViews();
		tabcontent.addView(v);

		carView = findViewById(R.id.layout_car_butler);
		dogView = findViewById(R.id.layout_dog);
		walletView = findViewById(R.id.layout_wallet);
		collectView = findViewById(R.id.layout_collect);
		codeView = findViewById(R.id.layout_code);
		parkView = findViewById(R.id.layout_park);
		settingView = findViewById(R.id.layout_setting);

		carView.setOnClickListener(this);
		dogView.setOnClickListener(this);
		walletView.setOnClickListener(this);
		collectView.setOnClickListener(this);
		codeView.setOnClickListener(this);
		parkView.setOnClickListener(this);
		settingView.setOnClickListener(this);

		// A tap on the content area itself goes to onClick's main_body case.
		tabcontent.setOnClickListener(this);
	}

	/**
	 * @param cls
	 *            即将跳转的activity对应的class文件，
	 */
	private void showActivity(Class<?> cls) {
		Intent it = new Intent(this, cls);
		// Children are keyed by class name in the local activity manager, so each menu entry uses
		// one id per activity class.
		Window w = getLocalActivityManager().startActivity(cls.getName(), it);
		View v = w.getDecorView();
		tabcontent.removeAllViews();
		tabcontent.addView(v);

		// 关闭slidingMenu的动画
		slidingMenuView.setCloseAnimation(new SlidingMenuView.CloseAnimation() {
			@Override
			public void closeMenuAnimation() {
				// Calls closeMenu_2(1) only when the scroll offset reaches display width minus the
				// overhang of totalWidth beyond it; e.g. display 480 and totalWidth 800 give 480 -
				// 320 = 160, so scrollX must be -160.
				if (-slidingMenuView.getScrollX() == getWindowManager()
						.getDefaultDisplay().getWidth()
						- (slidingMenuView.totalWidth - getWindowManager()
								.getDefaultDisplay().getWidth())) {
					slidingMenuView.closeMenu_2(1);
				}
			}
		});
		slidingMenuView.closeMenu_1(1);
	}

	private long exitTime = 0;

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (slidingMenuView.getCurrentScreen() == 1) {
				// exitTime starts at 0, so the first Back on screen 1 always shows the toast; a
				// second Back within 2000 ms finishes the activity and ends the process.
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(getApplicationContext(), "再点击一次退出",
							Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					finish();
					System.exit(0);
				}
			} else {
				// On any other screen, Back returns to screen 1 instead of leaving.
				slidingMenuView.snapToScreen(1);
			}
		}

		else if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (slidingMenuView.getCurrentScreen() == 1) {
				slidingMenuView.snapToScreen(0);
			} else {
				slidingMenuView.snapToScreen(1);
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_body:
			slidingMenuView.snapToScreen(1);
			break;
		case R.id.layout_car_butler:
			showActivity(CarButlerActivity.class);
			break;
		case R.id.layout_dog:
			Toast.makeText(getApplicationContext(), "此功能暂未开放", Toast.LENGTH_SHORT).show();
			break;
		case R.id.layout_wallet:
			showActivity(MyWalletActivity.class);
			break;
		case R.id.layout_collect:
			showActivity(MyCollectActivity.class);
			break;
		case R.id.layout_code:
			showActivity(QRCodeActivity.class);
			break;
		case R.id.layout_park:
			Toast.makeText(getApplicationContext(), "此功能暂未开放", Toast.LENGTH_SHORT).show();
			break;
		case R.id.layout_setting:
			showActivity(SysSettingActivity.class);
			break;
		}
	}
}
