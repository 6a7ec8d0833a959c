/*
 * Gson builds it from an object or an array element; count stays 0 when omitted.
 */
package com.peldaro.app.entity;

import java.util.ArrayList;

/**
 * A list of stations or programs under one key, radioList; count is the whole list's size when a
 * reply comes in pages (an album's programs for the player).
 */
public class HomeMoreInfo {

	/**
	 * null when the key is missing, so check before iterating.
	 */
	private ArrayList<RadioInfo> radioList;

	private int count;

	public int getCount() {
		return count;
	}

	public ArrayList<RadioInfo> getRadioList() {
		return radioList;
	}
}
