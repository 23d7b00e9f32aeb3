/*
 * Plain holder for a share's title, URL and default description, set and read through accessors;
 * toString joins all three into one string.
 */
package com.dralelia.model.entity;

public class ShareInfo {
	private String title;
	private String url;
	private String defaultDescription;

	public String getDefaultDescription() {
		return defaultDescription;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public void setDefaultDescription(String defaultDescription) {
		this.defaultDescription = defaultDescription;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return "ShareInfo [title=" + title + ", url=" + url + ",defaultDescription" + defaultDescription + "]";
	}

}
