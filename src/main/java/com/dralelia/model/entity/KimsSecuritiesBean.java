package com.dralelia.model.entity;

/**
 * One coupon or card choice on the payment screen (kimsId "0" none, "-1" platform coupon,
 * > 0 card; kimsMount its amount).
 */
public class KimsSecuritiesBean {

	private String kimsId;
	private String kimsMount;
	private String kimsContent;
	private boolean checked;

	public String getKimsId() {
		return kimsId;
	}

	public void setKimsId(String kimsId) {
		this.kimsId = kimsId;
	}

	public String getKimsMount() {
		return kimsMount;
	}

	public void setKimsMount(String kimsMount) {
		this.kimsMount = kimsMount;
	}

	public String getKimsContent() {
		return kimsContent;
	}

	public void setKimsContent(String kimsContent) {
		this.kimsContent = kimsContent;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
