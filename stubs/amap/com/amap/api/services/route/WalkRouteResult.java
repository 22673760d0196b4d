// Stand-in for AMap's walking route result: one WalkPath between the two points.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public final class WalkRouteResult extends RouteResult<WalkPath> {
	WalkRouteResult(LatLonPoint start, LatLonPoint target, WalkPath path) {
		super(start, target, path);
	}
}
