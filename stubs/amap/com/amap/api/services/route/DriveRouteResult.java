// Stand-in for AMap's driving route result: one DrivePath between the two points.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public final class DriveRouteResult extends RouteResult<DrivePath> {
	DriveRouteResult(LatLonPoint start, LatLonPoint target, DrivePath path) {
		super(start, target, path);
	}
}
