/*
 * A mutable holder for one tone, filled through setters. Only the id, name, singer, validity,
 * preview address and row position have getters; the other fields are stored with no way to read
 * them back here. Every text field starts null, so readers must handle elements that were absent.
 */
package com.privilin.ringtone.entity;

/**
 * One ring-back tone of the user's box; every field is the text of the element of the same
 * name. cuurItem is the row position the list assigns.
 */
public class ToneInfo {

	private String toneID;
	private String toneName;
	private String toneNameLetter;
	private String singerName;
	private String singerNameLetter;
	private String price;
	private String toneValidDay;
	private String info;
	private String tonePreListenAddress;
	private String toneType;
	/**
	 * Defaults to 0 until the list assigns a row, so an unassigned tone looks like the first row.
	 */
	private int cuurItem;

	public String getToneID() {
		return toneID;
	}

	public void setToneID(String toneID) {
		this.toneID = toneID;
	}

	public String getToneName() {
		return toneName;
	}

	public void setToneName(String toneName) {
		this.toneName = toneName;
	}

	public void setToneNameLetter(String toneNameLetter) {
		this.toneNameLetter = toneNameLetter;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public void setSingerNameLetter(String singerNameLetter) {
		this.singerNameLetter = singerNameLetter;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getToneValidDay() {
		return toneValidDay;
	}

	public void setToneValidDay(String toneValidDay) {
		this.toneValidDay = toneValidDay;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getTonePreListenAddress() {
		return tonePreListenAddress;
	}

	public void setTonePreListenAddress(String tonePreListenAddress) {
		this.tonePreListenAddress = tonePreListenAddress;
	}

	public void setToneType(String toneType) {
		this.toneType = toneType;
	}

	public int getCuurItem() {
		return cuurItem;
	}

	public void setCuurItem(int cuurItem) {
		this.cuurItem = cuurItem;
	}
}
