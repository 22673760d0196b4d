// Stand-in for AMap's turn-by-turn progress info: only named in a listener signature; the stand-in engine never sends one.
package com.amap.api.navi.model;

public class AMapNaviInfo {
}
