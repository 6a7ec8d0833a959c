/*
 * Only the word's text, parsed from arrays by Gson.
 */
package com.peldaro.app.entity;

/**
 * A hot search word; also cached as JSON in the "cnrInfo" prefs.
 */
public class HotSearchInfo {

	private String name;

	public String getName() {
		return name;
	}
}
