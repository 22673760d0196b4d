// Stand-in for AMap's walking path: length and travel time only.
package com.amap.api.services.route;

public final class WalkPath extends RoutePath {
	WalkPath(float distance, long duration) {
		super(distance, duration);
	}
}
