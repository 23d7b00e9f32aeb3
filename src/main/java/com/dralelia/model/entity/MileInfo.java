/*
 * Serializable holder for eleven string fields: distance, time, several money amounts, start
 * price, rates and a long fee. writeToFile serializes this object into the app-private file
 * "mileinfo". The static readObjectFromFile deserializes whatever that file holds, so a caller
 * gets back the last written object as an Object and must cast it.
 */
package com.dralelia.model.entity;

import android.content.Context;

import com.dralelia.android.application.MyApplication;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class shape; changing
 * fields can make an existing mileinfo file unreadable, and readObjectFromFile then returns null.
 */
public class MileInfo implements Serializable {
	private String Distance;
	private String Time;
	private String tMoney;
	private String nMoney;
	private String tipMoney;
	private String money;
	private String start_price;
	private String rate;
	private String time_rate;
	private String long_fee;
	private String long_fee_rate;

	/***
	 * 从文件中读取对象
	 * 
	 * @return
	 */
	public static Object readObjectFromFile() {

		// Stays null when the file is missing, unreadable or holds an unknown class, so callers
		// must check for null before casting.
		Object object = null;

		FileInputStream fis = null;
		try {
			fis = MyApplication.getInstance().openFileInput("mileinfo");
			ObjectInputStream ois = new ObjectInputStream(fis);
			object = ois.readObject();
			ois.close();
			System.out.println("read object success!");
		} catch (IOException e) {
			System.out.println("read object failed");
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return object;

	}

	public String getDistance() {
		return Distance;
	}

	public String getLong_fee() {
		return long_fee;
	}

	public String getLong_fee_rate() {
		return long_fee_rate;
	}

	public String getMoney() {
		return money;
	}

	public String getRate() {
		return rate;
	}

	public String getStart_price() {
		return start_price;
	}

	public String getTime() {
		return Time;
	}

	public String getTime_rate() {
		return time_rate;
	}

	public String getTipMoney() {
		return tipMoney;
	}

	public String getnMoney() {
		return nMoney;
	}

	public String gettMoney() {
		return tMoney;
	}

	public void setDistance(String distance) {
		Distance = distance;
	}

	public void setLong_fee(String long_fee) {
		this.long_fee = long_fee;
	}

	public void setLong_fee_rate(String long_fee_rate) {
		this.long_fee_rate = long_fee_rate;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public void setStart_price(String start_price) {
		this.start_price = start_price;
	}

	public void setTime(String time) {
		Time = time;
	}

	public void setTime_rate(String time_rate) {
		this.time_rate = time_rate;
	}

	public void setTipMoney(String tipMoney) {
		this.tipMoney = tipMoney;
	}

	public void setnMoney(String nMoney) {
		this.nMoney = nMoney;
	}

	public void settMoney(String tMoney) {
		this.tMoney = tMoney;
	}

	@Override
	public String toString() {
		// tipMoney is left out of this string.
		return "MileInfo [Distance=" + Distance + ", Time=" + Time + ", tMoney=" + tMoney + ", nMoney=" + nMoney + ", money="
				+ money + ", start_price=" + start_price + ", rate=" + rate + ", time_rate=" + time_rate + ", long_fee=" + long_fee
				+ ", long_fee_rate=" + long_fee_rate + "]";
	}

	/***
	 * 将某个自定义对象写入文件中
	 */
	public void writeToFile() {

		FileOutputStream fos;
		try {
			// MODE_PRIVATE replaces any existing content, so only the latest object is kept.
			fos = MyApplication.getInstance().openFileOutput("mileinfo", Context.MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			// All fields are Strings, so the stream holds just the eleven values plus class
			// metadata.
			oos.writeObject(this);
			oos.flush();
			oos.close();
			System.out.println("write object success!");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
