// Stand-in for the search SDK's district search result: the result code (as an AMapException) and the areas found.
package com.amap.api.services.district;

import com.amap.api.services.core.AMapException;

import java.util.ArrayList;

public class DistrictResult {

	private final AMapException exception;
	private final ArrayList<DistrictItem> district;

	DistrictResult(AMapException exception, ArrayList<DistrictItem> district) {
		this.exception = exception;
		this.district = district;
	}

	public AMapException getAMapException() {
		return exception;
	}

	public ArrayList<DistrictItem> getDistrict() {
		return district;
	}
}
