// Stand-in for the search SDK's district search: answers from the stand-in area table (province, city, districts), on the main thread.
package com.amap.api.services.district;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PlaceTable.Area;

import java.util.ArrayList;
import java.util.Locale;

public class DistrictSearch {

	private DistrictSearchQuery query = new DistrictSearchQuery();
	private OnDistrictSearchListener listener;

	public DistrictSearch(Context context) {
	}

	public void setQuery(DistrictSearchQuery query) {
		this.query = query;
	}

	public void setOnDistrictSearchListener(OnDistrictSearchListener listener) {
		this.listener = listener;
	}

	/** The areas of the query's level whose name contains the keywords, each with the areas under it. */
	public void searchDistrictAnsy() {
		final OnDistrictSearchListener l = listener;
		String keywords = query.keywords == null ? "" : query.keywords.trim().toLowerCase(Locale.ROOT);
		ArrayList<DistrictItem> items = new ArrayList<DistrictItem>();
		for (Area area : PlaceTable.AREAS) {
			if ((query.keywordsLevel == null || query.keywordsLevel.equals(area.level))
					&& area.name.toLowerCase(Locale.ROOT).contains(keywords))
				items.add(item(area));
		}
		final DistrictResult result = new DistrictResult(
				new AMapException(AMapException.CODE_AMAP_SUCCESS, "success"), items);
		PlaceTable.post(new Runnable() {
			@Override
			public void run() {
				if (l != null)
					l.onDistrictSearched(result);
			}
		});
	}

	private static DistrictItem item(Area area) {
		ArrayList<DistrictItem> subDistricts = new ArrayList<DistrictItem>();
		for (Area child : PlaceTable.AREAS)
			if (area.adcode.equals(child.parent))
				subDistricts.add(item(child));
		return new DistrictItem(area.name, area.adcode, subDistricts);
	}

	public interface OnDistrictSearchListener {
		void onDistrictSearched(DistrictResult result);
	}
}
