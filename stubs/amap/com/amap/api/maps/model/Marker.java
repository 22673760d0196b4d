// Stand-in for AMap's marker: keeps its options, position and attached object; info-window calls go to its map.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Marker {
	private final AMap map;
	private final String id;
	private final MarkerOptions options;
	private LatLng position;
	private Object object;

	/** Made by {@link AMap#addMarker}. */
	public Marker(AMap map, String id, MarkerOptions options) {
		this.map = map;
		this.id = id;
		this.options = options;
		this.position = options.getPosition();
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return options.getTitle();
	}

	public String getSnippet() {
		return options.getSnippet();
	}

	public BitmapDescriptor getIcon() {
		return options.getIcon();
	}

	public boolean isDraggable() {
		return options.isDraggable();
	}

	public MarkerOptions getOptions() {
		return options;
	}

	public LatLng getPosition() {
		return position;
	}

	/** Moves the marker, as a drag does. */
	public void setPosition(LatLng position) {
		this.position = position;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public void showInfoWindow() {
		map.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		map.hideInfoWindow(this);
	}

	public boolean isInfoWindowShown() {
		return map.getShownInfoWindow() == this;
	}
}
