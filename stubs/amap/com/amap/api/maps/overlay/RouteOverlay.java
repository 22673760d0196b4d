// Stand-in for the shared part of AMap's route overlays: puts start/end markers on the AMap and frames the route with the camera.
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;

public abstract class RouteOverlay {
	protected final AMap map;
	private final LatLonPoint start, end;
	private Marker startMarker, endMarker;

	RouteOverlay(Context context, AMap map, LatLonPoint start, LatLonPoint end) {
		this.map = map;
		this.start = start;
		this.end = end;
	}

	public AMap getMap() {
		return map;
	}

	public LatLonPoint getStartPoint() {
		return start;
	}

	public LatLonPoint getEndPoint() {
		return end;
	}

	/** Adds a start and an end marker ("起点", "终点"). */
	public void addToMap() {
		removeFromMap();
		startMarker = map.addMarker(new MarkerOptions().position(toLatLng(start)).title("起点")
				.icon(BitmapDescriptorFactory.defaultMarker(120f)));
		endMarker = map.addMarker(new MarkerOptions().position(toLatLng(end)).title("终点")
				.icon(BitmapDescriptorFactory.defaultMarker(0f)));
	}

	public void removeFromMap() {
		if (startMarker != null) {
			map.removeMarker(startMarker);
		}
		if (endMarker != null) {
			map.removeMarker(endMarker);
		}
		startMarker = null;
		endMarker = null;
	}

	/** Centres the camera between start and end, zoomed so both fit on a phone screen. */
	public void zoomToSpan() {
		double lat = (start.getLatitude() + end.getLatitude()) / 2;
		double lng = (start.getLongitude() + end.getLongitude()) / 2;
		double span = Math.max(LatLonPoint.distance(start, end), 100);
		double metresPerPixelAtZoom0 = 156543.0 * Math.cos(Math.toRadians(lat));
		double zoom = Math.log(metresPerPixelAtZoom0 * 1000 / (span * 1.5)) / Math.log(2);
		zoom = Math.max(3, Math.min(19, zoom));
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), (float) zoom));
	}

	private static LatLng toLatLng(LatLonPoint p) {
		return new LatLng(p.getLatitude(), p.getLongitude());
	}
}
