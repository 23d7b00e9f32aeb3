package com.dralelia.model.entity;

/**
 * A place name with its index letter, for the alphabetical place list.
 */
public class GroupMemberBean {

	private String name;
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
