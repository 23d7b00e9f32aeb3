package com.dralelia.model.entity;

import java.io.Serializable;

/**
 * An emergency contact; the list is kept serialized in the "contactlist" file.
 */
public class EmergencyContact implements Serializable {

	private String name;
	private String phoneNum;

	public EmergencyContact(String name, String phoneNum) {
		this.name = name;
		this.phoneNum = phoneNum;
	}

	public String getName() {
		return name;
	}

	public String getPhoneNum() {
		return phoneNum;
	}
}
