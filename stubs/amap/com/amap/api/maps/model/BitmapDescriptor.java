// Stand-in for AMap's marker icon: keeps what the icon was made from (a view, a resource id or a hue) instead of a bitmap.
package com.amap.api.maps.model;

import android.view.View;

public final class BitmapDescriptor {
	private final View view;
	private final int resourceId;
	private final float hue;

	BitmapDescriptor(View view, int resourceId, float hue) {
		this.view = view;
		this.resourceId = resourceId;
		this.hue = hue;
	}

	/** The view the icon was drawn from, or null. */
	public View getView() {
		return view;
	}

	/** The drawable resource id, or 0. */
	public int getResourceId() {
		return resourceId;
	}

	/** The hue of a default marker, or -1. */
	public float getHue() {
		return hue;
	}
}
