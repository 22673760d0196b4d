// Stand-in for AMap's camera state: where the map looks, at what zoom and bearing.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraPosition {
	public final LatLng target;
	public final float zoom;
	public final float bearing;

	public CameraPosition(LatLng target, float zoom, float bearing) {
		this.target = target;
		this.zoom = zoom;
		this.bearing = bearing;
	}
}
