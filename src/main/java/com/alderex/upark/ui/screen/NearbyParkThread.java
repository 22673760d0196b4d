package com.alderex.upark.ui.screen;

import com.alderex.upark.network.ConnectionManager;

/**
 * Started by MainSecondActivity after its first nearby-park list: asks for the nearest park's
 * live status, which the screen speaks when the reply (4080) arrives; with no park it says so.
 */
public class NearbyParkThread implements Runnable {
	private final MainSecondActivity host;

	public NearbyParkThread(MainSecondActivity host) {
		this.host = host;
	}

	@Override
	public void run() {
		if (host.parkList.size() > 0) {
			ConnectionManager.getInstance().requestParkStatus(host.parkList.get(0).pId, host.latitude, host.longitude, false, host);
		} else {
			host.announceNearby();
		}
	}
}
