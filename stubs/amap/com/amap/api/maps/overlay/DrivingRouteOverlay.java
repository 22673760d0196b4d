// Stand-in for AMap's driving route overlay: keeps the DrivePath and marks its ends on the AMap.
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

public class DrivingRouteOverlay extends RouteOverlay {
	private final DrivePath path;

	public DrivingRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint end) {
		super(context, map, start, end);
		this.path = path;
	}

	public DrivePath getPath() {
		return path;
	}
}
