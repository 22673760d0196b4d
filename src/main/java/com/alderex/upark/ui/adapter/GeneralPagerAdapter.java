/*
 * PagerAdapter over a growing list of pages, where each page is a ready-made View used as its own
 * key. A page is added to the container when it is instantiated and removed when it is destroyed,
 * so a View must not already have another parent.
 */
package com.alderex.upark.ui.adapter;

import java.util.ArrayList;
import java.util.List;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 按加入顺序显示一组View的翻页适配器
 */
public class GeneralPagerAdapter extends PagerAdapter {
	private final List<View> views = new ArrayList<View>();

	/**
	 * Appends at the end; there is no removal, and adding the same View twice would attach one
	 * child to the container twice.
	 */
	public void addView(View v) {
		views.add(v);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = views.get(position);
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
