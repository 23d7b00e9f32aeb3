// Stand-in for the search SDK's district search query: keywords, the level they name, and whether to include boundaries (none are kept).
package com.amap.api.services.district;

public class DistrictSearchQuery {

	public static final String KEYWORDS_PROVINCE = "province";

	String keywords;
	String keywordsLevel;
	boolean showBoundary;

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public void setKeywordsLevel(String keywordsLevel) {
		this.keywordsLevel = keywordsLevel;
	}

	public void setShowBoundary(boolean showBoundary) {
		this.showBoundary = showBoundary;
	}
}
