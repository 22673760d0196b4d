// Stand-in for AMap's navigation engine (device + route engine): one per application; plans a straight-line drive route and reports to its listeners on the main looper; no guidance is produced.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
	public static final int DrivingDefault = 0;
	public static final int GPSNaviMode = 1;
	/** Reported by onCalculateRouteFailure when a start or end point is missing. */
	static final int ERROR_NO_POINT = 1;

	private static AMapNavi instance;
	private final Context app;
	private final List<AMapNaviListener> listeners = new ArrayList<AMapNaviListener>();
	private float routeLength = -1;
	private boolean navigating;

	private AMapNavi(Context app) {
		this.app = app;
	}

	/** The application's engine (a new application, as in a new test, gets a new one). */
	public static synchronized AMapNavi getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.app != app) {
			instance = new AMapNavi(app);
		}
		return instance;
	}

	public void setAMapNaviListener(AMapNaviListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeAMapNaviListener(AMapNaviListener listener) {
		listeners.remove(listener);
	}

	/** Plans from the first start to the first end point; false (and onCalculateRouteFailure) if either is missing. */
	public boolean calculateDriveRoute(ArrayList<NaviLatLng> from, ArrayList<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
		NaviLatLng a = from == null || from.isEmpty() ? null : from.get(0);
		NaviLatLng b = to == null || to.isEmpty() ? null : to.get(0);
		if (a == null || b == null) {
			routeLength = -1;
			post(new Event() {
				@Override
				void send(AMapNaviListener l) {
					l.onCalculateRouteFailure(ERROR_NO_POINT);
				}
			});
			return false;
		}
		routeLength = (float) LatLonPoint.distance(new LatLonPoint(a.getLatitude(), a.getLongitude()),
				new LatLonPoint(b.getLatitude(), b.getLongitude()));
		post(new Event() {
			@Override
			void send(AMapNaviListener l) {
				l.onCalculateRouteSuccess();
			}
		});
		return true;
	}

	/** Starts guidance on the planned route and reports onStartNavi(mode); false if no route was planned. */
	public boolean startNavi(final int mode) {
		if (routeLength < 0) {
			return false;
		}
		navigating = true;
		post(new Event() {
			@Override
			void send(AMapNaviListener l) {
				l.onStartNavi(mode);
			}
		});
		return true;
	}

	public void stopNavi() {
		navigating = false;
	}

	public boolean isNavigating() {
		return navigating;
	}

	/** Straight-line metres of the planned route, or -1. */
	public float getRouteLength() {
		return routeLength;
	}

	private abstract static class Event {
		abstract void send(AMapNaviListener l);
	}

	private void post(final Event event) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (AMapNaviListener l : new ArrayList<AMapNaviListener>(listeners)) {
					event.send(l);
				}
			}
		});
	}
}
