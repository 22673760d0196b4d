// Stand-in for AMap's navigation coordinate.
package com.amap.api.navi.model;

/**
 * Immutable, unlike AMap's NaviLatLng, which has setters.
 */
public final class NaviLatLng {
	private final double latitude, longitude;

	public NaviLatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
