// Stand-in for AMap's "try this city" hint; the local search never suggests one, so it only carries the three values the code reads.
package com.amap.api.services.core;

public final class SuggestionCity {
	private final String cityName, cityCode, adCode;

	public SuggestionCity(String cityName, String cityCode, String adCode) {
		this.cityName = cityName;
		this.cityCode = cityCode;
		this.adCode = adCode;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getAdCode() {
		return adCode;
	}
}
