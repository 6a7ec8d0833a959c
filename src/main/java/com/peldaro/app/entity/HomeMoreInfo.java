package com.peldaro.app.entity;

import java.util.ArrayList;

/**
 * A list of stations or programs under one key, radioList.
 */
public class HomeMoreInfo {

	private ArrayList<RadioInfo> radioList;

	public ArrayList<RadioInfo> getRadioList() {
		return radioList;
	}
}
