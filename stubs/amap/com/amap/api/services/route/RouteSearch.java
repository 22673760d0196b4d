// Stand-in for AMap's route engine (web service): answers on the main looper with one straight-line path; time = distance at a fixed speed per mode.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class RouteSearch {
	/** Fixed speeds in km/h. */
	static final double DRIVE_KMH = 30, BUS_KMH = 20, WALK_KMH = 5;

	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateDriveRouteAsyn(DriveRouteQuery query) {
		final FromAndTo ft = query.fromAndTo;
		final float d = distance(ft);
		final OnRouteSearchListener l = listener;
		post(new Runnable() {
			@Override
			public void run() {
				l.onDriveRouteSearched(new DriveRouteResult(ft.from, ft.to, new DrivePath(d, seconds(d, DRIVE_KMH))), 0);
			}
		});
	}

	public void calculateBusRouteAsyn(BusRouteQuery query) {
		final FromAndTo ft = query.fromAndTo;
		final float d = distance(ft);
		final OnRouteSearchListener l = listener;
		post(new Runnable() {
			@Override
			public void run() {
				l.onBusRouteSearched(new BusRouteResult(ft.from, ft.to, new BusPath(d, seconds(d, BUS_KMH))), 0);
			}
		});
	}

	public void calculateWalkRouteAsyn(WalkRouteQuery query) {
		final FromAndTo ft = query.fromAndTo;
		final float d = distance(ft);
		final OnRouteSearchListener l = listener;
		post(new Runnable() {
			@Override
			public void run() {
				l.onWalkRouteSearched(new WalkRouteResult(ft.from, ft.to, new WalkPath(d, seconds(d, WALK_KMH))), 0);
			}
		});
	}

	private static float distance(FromAndTo ft) {
		return (float) LatLonPoint.distance(ft.from, ft.to);
	}

	/**
	 * Unlike AMap's service, which reports the time for the route it found, this divides the
	 * straight-line metres by a fixed speed converted to metres per second: 1000 m at 30 km/h
	 * (8.33 m/s) gives 120 s.
	 */
	private static long seconds(float metres, double kmh) {
		return Math.round(metres / (kmh / 3.6));
	}

	private void post(Runnable answer) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(answer);
		}
	}

	public static class FromAndTo {
		final LatLonPoint from, to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	public static class DriveRouteQuery {
		final FromAndTo fromAndTo;

		/** mode, passBy, avoidAreas and avoidRoad are accepted and ignored. */
		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passBy, List<List<LatLonPoint>> avoidAreas, String avoidRoad) {
			this.fromAndTo = fromAndTo;
		}
	}

	public static class BusRouteQuery {
		final FromAndTo fromAndTo;

		/** mode, city and night are accepted and ignored. */
		public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int night) {
			this.fromAndTo = fromAndTo;
		}
	}

	public static class WalkRouteQuery {
		final FromAndTo fromAndTo;

		/** mode is accepted and ignored. */
		public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
			this.fromAndTo = fromAndTo;
		}
	}

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}
}
