// Stand-in for the SlidingMenu library: a RelativeLayout that holds the activity's content with a side menu over it, shown (VISIBLE) or hidden (GONE) without animation.
package com.slidingmenu.lib;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {
	/** Menu on the left. */
	public static final int LEFT = 0;
	/** Slide only the activity's content (below the title bar). */
	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout content;
	private final FrameLayout menuFrame;
	private View menu;
	private int mode = LEFT;
	private float fadeDegree;

	public SlidingMenu(Activity activity) {
		super(activity);
		content = new FrameLayout(activity);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		menuFrame = new FrameLayout(activity);
		menuFrame.setClickable(true);
		menuFrame.setVisibility(GONE);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_LEFT);
		addView(menuFrame, lp);
		// a tap on the content while the menu is open closes the menu
		content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showContent();
			}
		});
	}

	public void setMode(int mode) {
		this.mode = mode;
		LayoutParams lp = (LayoutParams) menuFrame.getLayoutParams();
		lp.addRule(ALIGN_PARENT_LEFT, mode == LEFT ? TRUE : 0);
		lp.addRule(ALIGN_PARENT_RIGHT, mode == LEFT ? 0 : TRUE);
		menuFrame.setLayoutParams(lp);
	}

	public int getMode() {
		return mode;
	}

	/** Width of the menu in pixels. */
	public void setBehindWidth(int width) {
		LayoutParams lp = (LayoutParams) menuFrame.getLayoutParams();
		lp.width = width;
		menuFrame.setLayoutParams(lp);
	}

	public void setFadeDegree(float degree) {
		this.fadeDegree = degree;
	}

	public float getFadeDegree() {
		return fadeDegree;
	}

	/** Moves the activity's content views into this layout, and puts this layout in their place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
		while (root.getChildCount() > 0) {
			View child = root.getChildAt(0);
			root.removeViewAt(0);
			content.addView(child);
		}
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutId) {
		setMenu(LayoutInflater.from(getContext()).inflate(layoutId, menuFrame, false));
	}

	public void setMenu(View view) {
		menuFrame.removeAllViews();
		menu = view;
		menuFrame.addView(view);
	}

	public View getMenu() {
		return menu;
	}

	public void showMenu() {
		menuFrame.setVisibility(VISIBLE);
		menuFrame.bringToFront();
	}

	public void showContent() {
		menuFrame.setVisibility(GONE);
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	public boolean isMenuShowing() {
		return menuFrame.getVisibility() == VISIBLE;
	}
}
