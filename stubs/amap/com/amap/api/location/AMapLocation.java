// Stand-in for AMap's location fix: a plain Location plus city/address fields read from its extras ("city", "citycode", "address", "poiname").
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

public class AMapLocation extends Location {
	public AMapLocation(Location location) {
		super(location);
	}

	public String getCity() {
		return extra("city");
	}

	public String getCityCode() {
		return extra("citycode");
	}

	public String getAddress() {
		return extra("address");
	}

	public String getPoiName() {
		return extra("poiname");
	}

	private String extra(String key) {
		Bundle extras = getExtras();
		return extras == null ? null : extras.getString(key);
	}
}
