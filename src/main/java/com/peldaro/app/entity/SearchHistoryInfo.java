/*
 * Built through setters rather than parsing; both fields start null.
 */
package com.peldaro.app.entity;

/**
 * A row of the search history (VideoProvider's search_history table).
 */
public class SearchHistoryInfo {

	private String name;
	private String time;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
