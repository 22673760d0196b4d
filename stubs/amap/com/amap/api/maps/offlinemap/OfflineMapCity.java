// Stand-in for AMap's offline-map city entry: name, code, package size/url, and download state/progress (states: see OfflineMapStatus).
package com.amap.api.maps.offlinemap;

public class OfflineMapCity {
	private String city, code, url;
	private long size;
	private int state = OfflineMapStatus.CHECKUPDATES;
	private int completeCode;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/** Bytes. */
	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/** Download progress, 0 to 100. */
	public int getcompleteCode() {
		return completeCode;
	}

	public void setCompleteCode(int completeCode) {
		this.completeCode = completeCode;
	}
}
