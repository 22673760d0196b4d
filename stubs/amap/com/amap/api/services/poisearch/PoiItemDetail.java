// Stand-in for AMap's place-detail result: only named in a listener signature; the local search never sends one.
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
