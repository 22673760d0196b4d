// Stand-in for AMap's bus route overlay: keeps the BusPath and marks its ends on the AMap.
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;

public class BusRouteOverlay extends RouteOverlay {
	private final BusPath path;

	public BusRouteOverlay(Context context, AMap map, BusPath path, LatLonPoint start, LatLonPoint end) {
		super(context, map, start, end);
		this.path = path;
	}

	public BusPath getPath() {
		return path;
	}
}
