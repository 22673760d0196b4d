/*
 * Treats the first child as a menu that is shown or hidden only by its visibility, and the menu is
 * hidden as soon as the layout is inflated. The main screen counts as showing whenever the menu is
 * not visible.
 */
package com.alderex.upark.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 侧滑菜单：第一个子View是菜单，其余是主界面；菜单开始时收起
 */
public class SlideMenu extends LinearLayout {

	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		closeMenu();
	}

	public boolean isMainScreenShowing() {
		return getChildAt(0).getVisibility() != VISIBLE;
	}

	public void openMenu() {
		getChildAt(0).setVisibility(VISIBLE);
	}

	public void closeMenu() {
		getChildAt(0).setVisibility(GONE);
	}
}
