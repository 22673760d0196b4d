// Stand-in for the shared part of AMap's route paths: a length in metres and a travel time in seconds.
package com.amap.api.services.route;

public abstract class RoutePath {
	private final float distance;
	private final long duration;

	RoutePath(float distance, long duration) {
		this.distance = distance;
		this.duration = duration;
	}

	/** Metres. */
	public float getDistance() {
		return distance;
	}

	/** Seconds. */
	public long getDuration() {
		return duration;
	}
}
