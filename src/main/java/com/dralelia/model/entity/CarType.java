/*
 * Holds one fare-estimate entry set by the constructor, whose nine arguments fill the fields in
 * declaration order. Only choose can change afterwards, through setChoose.
 */
package com.dralelia.model.entity;

import java.io.Serializable;

/**
 * One car type of a fare estimate ("price" entries: cartype, name, start_price, tmoney,
 * nmoney, money, number, notice).
 */
public class CarType implements Serializable {

	private String type;
	private String name;
	private String start_price;
	private String tmoney;
	private String nmoney;
	private String predict_money;
	private boolean choose;
	private String nubmer;
	private String notice;

	public CarType(String type, String name, String start_price, String tmoney, String nmoney,
			String predict_money, boolean choose, String nubmer, String notice) {
		this.type = type;
		this.name = name;
		this.start_price = start_price;
		this.tmoney = tmoney;
		this.nmoney = nmoney;
		this.predict_money = predict_money;
		this.choose = choose;
		this.nubmer = nubmer;
		this.notice = notice;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getPredict_money() {
		return predict_money;
	}

	public String getNubmer() {
		return nubmer;
	}

	public boolean isChoose() {
		return choose;
	}

	/**
	 * Nothing links the entries, so a caller that shows one chosen type must clear the flag on the
	 * others itself.
	 */
	public void setChoose(boolean choose) {
		this.choose = choose;
	}
}
