// Stand-in for the shared part of AMap's route results: the two ends and the paths found between them.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public abstract class RouteResult<P extends RoutePath> {
	private final LatLonPoint start, target;
	private final List<P> paths = new ArrayList<P>();

	RouteResult(LatLonPoint start, LatLonPoint target, P path) {
		this.start = start;
		this.target = target;
		paths.add(path);
	}

	public List<P> getPaths() {
		return paths;
	}

	public LatLonPoint getStartPos() {
		return start;
	}

	public LatLonPoint getTargetPos() {
		return target;
	}
}
