// Stand-in for AMap's offline-map states, as OfflineMapCity.getState and OfflineMapDownloadListener.onDownload give them (the ones the app and the stand-in use).
package com.amap.api.maps.offlinemap;

public class OfflineMapStatus {
	/** City states (also the onDownload status): downloading, unzipping, paused, installed, never downloaded; stopped (5) the app reads but the stand-in never sets. */
	public static final int LOADING = 0, UNZIP = 1, PAUSE = 3, STOP = 5, SUCCESS = 4, CHECKUPDATES = 6;
}
