// Stand-in for AMap's map controller (renderer): draws nothing; keeps markers, circles, camera, info window and listeners so screens run and tests can read them back.
package com.amap.api.maps;

import android.location.Location;
import android.view.View;

import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AMap {
	/** Locate mode: the camera follows each location fix. */
	public static final int LOCATION_TYPE_LOCATE = 1;

	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<CircleOptions> circles = new ArrayList<CircleOptions>();
	private int markerCount;
	private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f);

	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private OnMarkerDragListener markerDragListener;
	private InfoWindowAdapter infoWindowAdapter;
	private Marker shownInfoWindow;
	private View infoWindowView;

	private LocationSource locationSource;
	private boolean myLocationEnabled, locationActive;
	private int myLocationType = LOCATION_TYPE_LOCATE;
	private float myLocationRotateAngle;
	private Location myLocation;
	private final LocationSource.OnLocationChangedListener locationSink = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			myLocation = location;
			if (location != null && myLocationType == LOCATION_TYPE_LOCATE) {
				camera = new CameraPosition(new LatLng(location.getLatitude(), location.getLongitude()), camera.zoom, camera.bearing);
			}
		}
	};

	AMap() {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, "Marker" + (++markerCount), options);
		markers.add(marker);
		return marker;
	}

	/** Removes one marker (used by Marker.remove and the route overlays). */
	public void removeMarker(Marker marker) {
		markers.remove(marker);
		hideInfoWindow(marker);
	}

	public void addCircle(CircleOptions options) {
		circles.add(options);
	}

	/** Removes every marker and circle, and the info window with them. */
	public void clear() {
		markers.clear();
		circles.clear();
		shownInfoWindow = null;
		infoWindowView = null;
	}

	public void moveCamera(CameraUpdate update) {
		LatLng target = update.target != null ? update.target : camera.target;
		float zoom = Float.isNaN(update.zoom) ? camera.zoom : update.zoom;
		camera = new CameraPosition(target, zoom, camera.bearing);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	/**
	 * Called by Marker.showInfoWindow. The adapter builds the window's view first (getInfoWindow,
	 * else getInfoContents); the marker then becomes the one shown, so a hide issued from inside
	 * the adapter affects only the window shown before.
	 */
	public void showInfoWindow(Marker marker) {
		View view = null;
		if (infoWindowAdapter != null) {
			view = infoWindowAdapter.getInfoWindow(marker);
			if (view == null) {
				view = infoWindowAdapter.getInfoContents(marker);
			}
		}
		shownInfoWindow = marker;
		infoWindowView = view;
	}

	/** Called by Marker.hideInfoWindow: closes the window if it belongs to that marker. */
	public void hideInfoWindow(Marker marker) {
		if (shownInfoWindow == marker) {
			shownInfoWindow = null;
			infoWindowView = null;
		}
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		this.mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		this.infoWindowClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		this.markerDragListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		this.infoWindowAdapter = adapter;
	}

	public void setMyLocationType(int type) {
		this.myLocationType = type;
	}

	public void setMyLocationRotateAngle(float angle) {
		this.myLocationRotateAngle = angle;
	}

	public void setLocationSource(LocationSource source) {
		if (locationActive) {
			locationSource.deactivate();
			locationActive = false;
		}
		this.locationSource = source;
		updateLocationLayer();
	}

	/** Turning the location layer on activates the location source; turning it off deactivates it. */
	public void setMyLocationEnabled(boolean enabled) {
		this.myLocationEnabled = enabled;
		updateLocationLayer();
	}

	private void updateLocationLayer() {
		if (myLocationEnabled && !locationActive && locationSource != null) {
			locationActive = true;
			locationSource.activate(locationSink);
		} else if (!myLocationEnabled && locationActive) {
			locationActive = false;
			locationSource.deactivate();
		}
	}

	/** The map view is gone: stop the location source. */
	void destroy() {
		myLocationEnabled = false;
		updateLocationLayer();
	}

	// ---- read-back for tests ----

	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(new ArrayList<Marker>(markers));
	}

	public List<CircleOptions> getCircles() {
		return Collections.unmodifiableList(new ArrayList<CircleOptions>(circles));
	}

	public Marker getShownInfoWindow() {
		return shownInfoWindow;
	}

	/** The view the InfoWindowAdapter built for the shown window, or null. */
	public View getInfoWindowView() {
		return infoWindowView;
	}

	public OnMapClickListener getOnMapClickListener() {
		return mapClickListener;
	}

	public OnMarkerClickListener getOnMarkerClickListener() {
		return markerClickListener;
	}

	public OnInfoWindowClickListener getOnInfoWindowClickListener() {
		return infoWindowClickListener;
	}

	public OnMarkerDragListener getOnMarkerDragListener() {
		return markerDragListener;
	}

	public InfoWindowAdapter getInfoWindowAdapter() {
		return infoWindowAdapter;
	}

	public LocationSource getLocationSource() {
		return locationSource;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public int getMyLocationType() {
		return myLocationType;
	}

	public float getMyLocationRotateAngle() {
		return myLocationRotateAngle;
	}

	/** The last fix the location source reported, or null. */
	public Location getMyLocation() {
		return myLocation;
	}

	// ---- user gestures, for tests ----

	/** A tap on a marker: the screen's listener first; if it does not consume the tap, a marker with a title or a snippet opens its info window. */
	public void clickMarker(Marker marker) {
		if ((markerClickListener == null || !markerClickListener.onMarkerClick(marker)) && (marker.getTitle() != null || marker.getSnippet() != null)) {
			marker.showInfoWindow();
		}
	}

	/** A tap on empty map: closes the info window and tells the screen's listener. */
	public void clickMap(LatLng point) {
		if (shownInfoWindow != null) {
			hideInfoWindow(shownInfoWindow);
		}
		if (mapClickListener != null) {
			mapClickListener.onMapClick(point);
		}
	}

	/** A tap on the shown info window. */
	public void clickInfoWindow() {
		if (shownInfoWindow != null && infoWindowClickListener != null) {
			infoWindowClickListener.onInfoWindowClick(shownInfoWindow);
		}
	}

	/** A drag of a draggable marker to a new place. */
	public void dragMarker(Marker marker, LatLng to) {
		if (markerDragListener != null) {
			markerDragListener.onMarkerDragStart(marker);
		}
		marker.setPosition(to);
		if (markerDragListener != null) {
			markerDragListener.onMarkerDrag(marker);
			markerDragListener.onMarkerDragEnd(marker);
		}
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}
}
