/*
 * Read-only home-page section built by Gson from an array; radioInfos is null if the key is
 * missing.
 */
package com.peldaro.app.entity;

import java.util.ArrayList;

/**
 * One home-page section (recommend/index2): the same fields as HomeTopResponse.
 */
public class CategoryRadioInfo {

	/**
	 * Field names are the JSON keys; renaming any of them breaks parsing.
	 */
	private String index_type;
	private String more_contents_url;
	private String title;
	private ArrayList<RadioInfo> radioInfos;

	public String getIndex_type() {
		return index_type;
	}

	public String getMore_contents_url() {
		return more_contents_url;
	}

	public String getTitle() {
		return title;
	}

	public ArrayList<RadioInfo> getRadioInfos() {
		return radioInfos;
	}
}
