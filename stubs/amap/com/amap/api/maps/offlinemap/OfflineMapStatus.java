// Stand-in for AMap's offline-map states, as OfflineMapCity.getState and OfflineMapDownloadListener.onDownload give them (the ones the stand-in uses).
package com.amap.api.maps.offlinemap;

public class OfflineMapStatus {
	/** City states (also the onDownload status): downloading, unzipping, paused, installed, never downloaded. */
	public static final int LOADING = 0, UNZIP = 1, PAUSE = 3, SUCCESS = 4, CHECKUPDATES = 6;
}
