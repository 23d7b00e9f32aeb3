// Stand-in for the search SDK's place search: answers from the stand-in place table (keyword, type, city, radius), on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PlaceTable.Area;
import com.amap.api.services.core.PlaceTable.Place;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

	private final Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	/**
	 * Places that match the keyword and type, lie within the bound (if one is set) and are in the query's city.
	 * When none is in that city, the cities of the other matches are suggested.
	 */
	public void searchPOIAsyn() {
		final Query q = query;
		final SearchBound b = bound;
		final OnPoiSearchListener l = listener;
		List<Place> found = new ArrayList<Place>();
		List<SuggestionCity> suggestions = new ArrayList<SuggestionCity>();
		List<Area> otherCities = new ArrayList<Area>();
		for (Place place : PlaceTable.PLACES) {
			if (!PlaceTable.matches(place, q.keyword) || !PlaceTable.ofType(place, q.category))
				continue;
			if (b != null && PlaceTable.distance(place, b.center) > b.radius)
				continue;
			if (PlaceTable.inCity(place, q.city)) {
				found.add(place);
			} else if (!otherCities.contains(PlaceTable.city(place))) {
				otherCities.add(PlaceTable.city(place));
				suggestions.add(PlaceTable.suggestionCity(PlaceTable.city(place)));
			}
		}
		if (!found.isEmpty())
			suggestions.clear();
		if (b != null && b.distanceSort) {
			Collections.sort(found, new Comparator<Place>() {
				@Override
				public int compare(Place p1, Place p2) {
					return Double.compare(PlaceTable.distance(p1, b.center), PlaceTable.distance(p2, b.center));
				}
			});
		}
		final ArrayList<PoiItem> page = new ArrayList<PoiItem>();
		for (int i = q.pageNum * q.pageSize; i >= 0 && i < found.size() && page.size() < q.pageSize; i++)
			page.add(PlaceTable.poiItem(found.get(i)));
		final PoiResult result = new PoiResult(q, b, page, suggestions);
		PlaceTable.post(new Runnable() {
			@Override
			public void run() {
				if (l != null)
					l.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
			}
		});
	}

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int resultCode);

		void onPoiItemSearched(PoiItem item, int resultCode);
	}

	/** keyword and category may hold alternatives split by "|"; pages count from 0. */
	public static class Query {
		final String keyword;
		final String category;
		final String city;
		int pageNum = 0;
		int pageSize = 20;

		public Query(String keyword, String category, String city) {
			this.keyword = keyword;
			this.category = category;
			this.city = city;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}
	}

	/** A circle of radius metres around center; distanceSort orders the results nearest first. */
	public static class SearchBound {
		final LatLonPoint center;
		final int radius;
		final boolean distanceSort;

		public SearchBound(LatLonPoint center, int radius, boolean distanceSort) {
			this.center = center;
			this.radius = radius;
			this.distanceSort = distanceSort;
		}

		public LatLonPoint getCenter() {
			return center;
		}
	}
}
