/*
 * Switches between two screens by visibility. Screen 0 makes the first child visible as the menu;
 * any other screen hides it and shows the content. Content is shown after inflation, and
 * currentScreen keeps the last value passed to snapToScreen.
 */
package com.alderex.upark.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 两屏的侧滑容器：第0屏是菜单（第一个子View），第1屏是内容；开始时显示内容
 */
public class SlidingMenuView extends LinearLayout {
	public int totalWidth;
	private int currentScreen = 1;
	private CloseAnimation closeAnimation;

	public SlidingMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		snapToScreen(1);
	}

	public int getCurrentScreen() {
		return currentScreen;
	}

	/**
	 * Any value other than 0 hides the menu, but that value is still stored as currentScreen.
	 */
	public void snapToScreen(int screen) {
		currentScreen = screen;
		getChildAt(0).setVisibility(screen == 0 ? VISIBLE : GONE);
	}

	public void setCloseAnimation(CloseAnimation closeAnimation) {
		this.closeAnimation = closeAnimation;
	}

	/** 收起菜单的第一步，之后交给CloseAnimation决定是否走第二步 */
	public void closeMenu_1(int duration) {
		snapToScreen(1);
		if (closeAnimation != null) {
			// Without a CloseAnimation set, closing ends after the snap to screen 1.
			closeAnimation.closeMenuAnimation();
		}
	}

	public void closeMenu_2(int duration) {
		snapToScreen(1);
	}

	public interface CloseAnimation {
		void closeMenuAnimation();
	}
}
