// Stand-in for AMap's navigation position: only named in a listener signature; the stand-in engine never sends one.
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
