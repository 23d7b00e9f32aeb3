package com.dralelia.model.entity;

import java.io.Serializable;

/**
 * One service offered in the current city (an entry of allowCar's "data"), parsed by Gson.
 */
public class CityService implements Serializable {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof CityService)) {
			return false;
		}
		CityService other = (CityService) o;
		return (id == null ? other.id == null : id.equals(other.id))
				&& (name == null ? other.name == null : name.equals(other.name));
	}

	@Override
	public int hashCode() {
		return (id == null ? 0 : id.hashCode()) * 31 + (name == null ? 0 : name.hashCode());
	}
}
