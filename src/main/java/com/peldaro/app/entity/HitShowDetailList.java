/*
 * Serializable group of RadioInfo entries labelled by a type string with a separate count, built
 * the same way as CategoryRequestMoreList.
 */
package com.peldaro.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class HitShowDetailList implements Serializable {

	private String h_type;
	/**
	 * count is independent of RadioList's size.
	 */
	private int count;
	
	ArrayList<RadioInfo> RadioList;

	public String getType() {
		return h_type;
	}

	public void setType(String type) {
		this.h_type = type;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public ArrayList<RadioInfo> getRadioList() {
		return RadioList;
	}

	public void setRadioList(ArrayList<RadioInfo> radioList) {
		RadioList = radioList;
	}

}
