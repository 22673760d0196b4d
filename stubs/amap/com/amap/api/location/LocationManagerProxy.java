// Stand-in for AMap's location client (device): hands requests to Android's LocationManager ("lbs" becomes "gps") and reports each fix as an AMapLocation.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
	private static final String TAG = "LocationManagerProxy";
	private final LocationManager manager;
	private final Map<AMapLocationListener, LocationListener> registered = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	/** A new proxy over the context's LocationManager. */
	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/** provider "lbs" (AMap's network positioning) is served by "gps". */
	public void requestLocationUpdates(String provider, long minTimeMs, float minDistanceM, final AMapLocationListener listener) {
		removeUpdates(listener);
		LocationListener relay = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new AMapLocation(location));
			}

			@Override
			public void onProviderEnabled(String p) {
				listener.onProviderEnabled(p);
			}

			@Override
			public void onProviderDisabled(String p) {
				listener.onProviderDisabled(p);
			}

			@Override
			@SuppressWarnings("deprecation")
			public void onStatusChanged(String p, int status, Bundle extras) {
				listener.onStatusChanged(p, status, extras);
			}
		};
		String real = "lbs".equals(provider) ? LocationManager.GPS_PROVIDER : provider;
		try {
			manager.requestLocationUpdates(real, minTimeMs, minDistanceM, relay, Looper.getMainLooper());
			registered.put(listener, relay);
		} catch (RuntimeException e) {
			// no permission or no such provider: no fixes, as on a phone without location access
			Log.w(TAG, "location updates unavailable: " + e);
		}
	}

	public void requestLocationData(String provider, long minTimeMs, float minDistanceM, AMapLocationListener listener) {
		requestLocationUpdates(provider, minTimeMs, minDistanceM, listener);
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener relay = registered.remove(listener);
		if (relay != null) {
			manager.removeUpdates(relay);
		}
	}

	/** Stops every request made through this proxy (the SDK spells it this way). */
	public void destory() {
		for (LocationListener relay : registered.values()) {
			manager.removeUpdates(relay);
		}
		registered.clear();
	}
}
