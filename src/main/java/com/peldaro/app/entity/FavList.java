/*
 * Serializable favorites page holding a total count, a total page and a status, all as strings,
 * plus a RadioInfo list.
 */
package com.peldaro.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class FavList implements Serializable {

	/**
	 * Counts are kept as strings, so callers must parse them before doing any arithmetic.
	 */
	private String totalcount;
	private String totalPage;
	private String status;

	ArrayList<RadioInfo> RadioList;

	/**
	 * The lowercase getcount pairs with setCount, and both use totalcount.
	 */
	public String getcount() {
		return totalcount;
	}

	public void setCount(String count) {
		this.totalcount = count;
	}

	public String getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public ArrayList<RadioInfo> getRadioList() {
		return RadioList;
	}

	public void setRadioList(ArrayList<RadioInfo> radioList) {
		RadioList = radioList;
	}
}
