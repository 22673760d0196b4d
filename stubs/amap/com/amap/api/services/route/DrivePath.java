// Stand-in for AMap's driving path: length and travel time only.
package com.amap.api.services.route;

public final class DrivePath extends RoutePath {
	DrivePath(float distance, long duration) {
		super(distance, duration);
	}
}
