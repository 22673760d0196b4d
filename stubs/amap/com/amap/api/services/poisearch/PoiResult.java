// Stand-in for AMap's place-search result: the query that asked, one page of places, and (always empty) city suggestions.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.List;

public final class PoiResult {
	private final PoiSearch.Query query;
	private final ArrayList<PoiItem> pois;
	private final int pageCount;

	PoiResult(PoiSearch.Query query, List<PoiItem> pois, int pageCount) {
		this.query = query;
		this.pois = new ArrayList<PoiItem>(pois);
		this.pageCount = pageCount;
	}

	/** The same Query object the search was made with. */
	public PoiSearch.Query getQuery() {
		return query;
	}

	public ArrayList<PoiItem> getPois() {
		return pois;
	}

	public int getPageCount() {
		return pageCount;
	}

	public List<SuggestionCity> getSearchSuggestionCitys() {
		return new ArrayList<SuggestionCity>();
	}
}
