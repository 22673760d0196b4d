// Stand-in for AMap's bus path: length and travel time only.
package com.amap.api.services.route;

public final class BusPath extends RoutePath {
	BusPath(float distance, long duration) {
		super(distance, duration);
	}
}
