// Stand-in for AMap's offline-map province entry: its cities, with size, state and progress summed up from them.
package com.amap.api.maps.offlinemap;

import java.util.ArrayList;

public class OfflineMapProvince {
	private String provinceName;
	private String url = "";
	private final ArrayList<OfflineMapCity> cities = new ArrayList<OfflineMapCity>();

	public String getProvinceName() {
		return provinceName;
	}

	void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public ArrayList<OfflineMapCity> getCityList() {
		return cities;
	}

	/** The province package has no separate url here. */
	public String getUrl() {
		return url;
	}

	/** Bytes, all cities together. */
	public long getSize() {
		long size = 0;
		for (OfflineMapCity c : cities) {
			size += c.getSize();
		}
		return size;
	}

	/** Average progress of the cities, 0 to 100. */
	public int getcompleteCode() {
		int sum = 0;
		for (OfflineMapCity c : cities) {
			sum += c.getcompleteCode();
		}
		return cities.isEmpty() ? 0 : sum / cities.size();
	}

	/** A city still in progress gives its state; otherwise installed when every city is, else none. */
	public int getState() {
		boolean all = !cities.isEmpty();
		for (OfflineMapCity c : cities) {
			if (c.getState() != OfflineMapStatus.SUCCESS && c.getState() != OfflineMapStatus.CHECKUPDATES) {
				return c.getState();
			}
			all &= c.getState() == OfflineMapStatus.SUCCESS;
		}
		return all ? OfflineMapStatus.SUCCESS : OfflineMapStatus.CHECKUPDATES;
	}
}
