// Stand-in for AMap's place (POI) result: a name, an address, a city and a point from the local place list.
package com.amap.api.services.core;

public final class PoiItem {
	private final String title;
	private final String snippet;
	private final String cityName;
	private final String cityCode;
	private final LatLonPoint point;
	private int distance = -1;

	public PoiItem(String title, String snippet, String cityName, String cityCode, LatLonPoint point) {
		this.title = title;
		this.snippet = snippet;
		this.cityName = cityName;
		this.cityCode = cityCode;
		this.point = point;
	}

	/** The place name. */
	public String getTitle() {
		return title;
	}

	/** The address. */
	public String getSnippet() {
		return snippet;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}

	/** Metres from the centre of a bounded search, or -1. */
	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	@Override
	public String toString() {
		return title;
	}
}
