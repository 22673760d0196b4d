// Stand-in for AMap's bus route result: one BusPath between the two points.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public final class BusRouteResult extends RouteResult<BusPath> {
	BusRouteResult(LatLonPoint start, LatLonPoint target, BusPath path) {
		super(start, target, path);
	}
}
