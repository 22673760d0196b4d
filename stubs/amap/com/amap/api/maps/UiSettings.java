// Stand-in for AMap's map controls settings: stores the flags; nothing is drawn.
package com.amap.api.maps;

public final class UiSettings {
	private int logoPosition;
	private boolean zoomControlsEnabled = true;
	private boolean myLocationButtonEnabled;

	public void setLogoPosition(int position) {
		this.logoPosition = position;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		this.zoomControlsEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		this.myLocationButtonEnabled = enabled;
	}

	public int getLogoPosition() {
		return logoPosition;
	}

	public boolean isZoomControlsEnabled() {
		return zoomControlsEnabled;
	}

	public boolean isMyLocationButtonEnabled() {
		return myLocationButtonEnabled;
	}
}
