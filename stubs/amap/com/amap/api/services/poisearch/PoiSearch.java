// Stand-in for AMap's place search (web service): matches the keyword against the local place list (stubs/amap/places.tsv) and answers on the main looper.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LocalPlaces;
import com.amap.api.services.core.PoiItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
	/** rCode for success, and for a place list that cannot be read (shown by the app as a network error). */
	static final int CODE_OK = 0, CODE_NETWORK = 27;

	private final Query query;
	private OnPoiSearchListener listener;
	private SearchBound bound;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	/** Search within a circle instead of the query's city. */
	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void searchPOIAsyn() {
		final OnPoiSearchListener l = listener;
		PoiResult result = null;
		int code = CODE_OK;
		try {
			result = search();
		} catch (IOException e) {
			code = CODE_NETWORK;
		}
		final PoiResult r = result;
		final int c = code;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.onPoiSearched(r, c);
				}
			}
		});
	}

	private PoiResult search() throws IOException {
		List<PoiItem> found = new ArrayList<PoiItem>();
		for (PoiItem place : LocalPlaces.load()) {
			if (!LocalPlaces.matchesKeyword(place, query.keyword)) {
				continue;
			}
			if (bound != null) {
				double d = LatLonPoint.distance(bound.center, place.getLatLonPoint());
				if (d > bound.radius) {
					continue;
				}
				place.setDistance((int) Math.round(d));
			} else if (!LocalPlaces.matchesCity(place, query.city)) {
				continue;
			}
			found.add(place);
		}
		if (bound != null && bound.distanceSort) {
			Collections.sort(found, new Comparator<PoiItem>() {
				@Override
				public int compare(PoiItem a, PoiItem b) {
					return a.getDistance() - b.getDistance();
				}
			});
		}
		int size = Math.max(1, query.pageSize);
		int from = Math.min(found.size(), query.pageNum * size);
		int to = Math.min(found.size(), from + size);
		return new PoiResult(query, found.subList(from, to), (found.size() + size - 1) / size);
	}

	public static class Query {
		final String keyword, category, city;
		int pageSize = 20, pageNum;

		/** city: a city name or city code; empty means everywhere. */
		public Query(String keyword, String category, String city) {
			this.keyword = keyword;
			this.category = category;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		/** Pages count from 0. */
		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}

		public String getQueryString() {
			return keyword;
		}

		public String getCity() {
			return city;
		}
	}

	public static class SearchBound {
		final LatLonPoint center;
		final int radius;
		final boolean distanceSort;

		/** A circle of radius metres; distanceSort puts the nearest first. */
		public SearchBound(LatLonPoint center, int radius, boolean distanceSort) {
			this.center = center;
			this.radius = radius;
			this.distanceSort = distanceSort;
		}
	}

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		/** Two SDK versions name the detail callback differently; callers override one or the other. */
		default void onPoiItemDetailSearched(PoiItemDetail detail, int rCode) {
		}

		default void onPoiItemSearched(PoiItem item, int rCode) {
		}
	}
}
