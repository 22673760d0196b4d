// Stand-in for AMap's POI overlay: the app only declares fields of this type and never makes one.
package com.amap.api.maps.overlay;

public class PoiOverlay {
}
