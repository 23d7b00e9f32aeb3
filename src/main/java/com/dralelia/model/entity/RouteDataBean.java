/*
 * Mutable, serializable carpool line with a numeric id, a price kept as text and a numeric
 * discount. Each field stays 0 or null until its setter runs.
 */
package com.dralelia.model.entity;

import java.io.Serializable;

/**
 * A fixed carpool line: start and end area, unit price, discount (1 = none) and notice.
 */
public class RouteDataBean implements Serializable {

	private int id;
	private String startAddr;
	private String endAddr;
	private String price;
	/**
	 * discount starts at 0.0, not 1, so a bean whose discount was never set reads as 0.
	 */
	private double discount;
	private String hint;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getStartAddr() {
		return startAddr;
	}

	public void setStartAddr(String startAddr) {
		this.startAddr = startAddr;
	}

	public String getEndAddr() {
		return endAddr;
	}

	public void setEndAddr(String endAddr) {
		this.endAddr = endAddr;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}
}
