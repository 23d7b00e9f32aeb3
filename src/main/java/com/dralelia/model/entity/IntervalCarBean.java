/*
 * Carries one interval-car order as eighteen String fields, each written through its own setter
 * and none read in this class. A caller must set every value the request needs, since fields left
 * unset stay null.
 */
package com.dralelia.model.entity;

/**
 * What an interval-car (carpool line) order submitted; names as the server's parameters.
 */
public class IntervalCarBean {

	/**
	 * Field names copy the server's parameter names, underscores included, so renaming one breaks
	 * that match.
	 */
	private String p_id;
	private String token;
	private String type;
	private String fPLat;
	private String fPLon;
	private String start_addr;
	private String end_addr;
	private String saymore;
	private String chartered_bus;
	private String number;
	private String yytime;
	private String circuit_id;
	/**
	 * amount is text like every other field, and no number check is made when it is set.
	 */
	private String amount;
	private String ePLat;
	private String ePLon;
	private String sestart;
	private String instant;
	private String othersPhone;

	public void setP_id(String p_id) {
		this.p_id = p_id;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Setter names keep the field's lower-case first letter (setfPLat, setePLat), so calls must
	 * use that exact spelling.
	 */
	public void setfPLat(String fPLat) {
		this.fPLat = fPLat;
	}

	public void setfPLon(String fPLon) {
		this.fPLon = fPLon;
	}

	public void setStart_addr(String start_addr) {
		this.start_addr = start_addr;
	}

	public void setEnd_addr(String end_addr) {
		this.end_addr = end_addr;
	}

	public void setSaymore(String saymore) {
		this.saymore = saymore;
	}

	public void setChartered_bus(String chartered_bus) {
		this.chartered_bus = chartered_bus;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setYytime(String yytime) {
		this.yytime = yytime;
	}

	public void setCircuit_id(String circuit_id) {
		this.circuit_id = circuit_id;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setePLat(String ePLat) {
		this.ePLat = ePLat;
	}

	public void setePLon(String ePLon) {
		this.ePLon = ePLon;
	}

	public void setSestart(String sestart) {
		this.sestart = sestart;
	}

	public void setInstant(String instant) {
		this.instant = instant;
	}

	public void setOthersPhone(String othersPhone) {
		this.othersPhone = othersPhone;
	}
}
