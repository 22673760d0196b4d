// Stand-in for AMap's place database (no SDK counterpart): reads stubs/amap/places.tsv, which the local PoiSearch and Inputtips search.
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class LocalPlaces {
	/** Relative to the working directory, which is the project root when Maven runs. */
	public static final String FILE = "stubs/amap/places.tsv";

	private LocalPlaces() {
	}

	/** Every place; lines are name, address, city, city code, latitude, longitude (tab-separated; # starts a comment). */
	public static List<PoiItem> load() throws IOException {
		List<PoiItem> places = new ArrayList<PoiItem>();
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(FILE), "UTF-8"));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				String[] f = line.split("\t");
				if (line.startsWith("#") || f.length < 6) {
					continue;
				}
				LatLonPoint p = new LatLonPoint(Double.parseDouble(f[4].trim()), Double.parseDouble(f[5].trim()));
				places.add(new PoiItem(f[0].trim(), f[1].trim(), f[2].trim(), f[3].trim(), p));
			}
		} finally {
			in.close();
		}
		return places;
	}

	/** Case-insensitive substring of the name or address; an empty keyword matches all. */
	public static boolean matchesKeyword(PoiItem place, String keyword) {
		if (keyword == null || keyword.trim().isEmpty()) {
			return true;
		}
		String k = keyword.trim().toLowerCase(Locale.ROOT);
		return place.getTitle().toLowerCase(Locale.ROOT).contains(k) || place.getSnippet().toLowerCase(Locale.ROOT).contains(k);
	}

	/** City name (or its start, e.g. "长沙") or city code; an empty city matches all. */
	public static boolean matchesCity(PoiItem place, String city) {
		if (city == null || city.trim().isEmpty()) {
			return true;
		}
		String c = city.trim();
		return place.getCityCode().equals(c) || place.getCityName().startsWith(c);
	}
}
