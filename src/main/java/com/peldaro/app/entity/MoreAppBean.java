/*
 * Gson fills the three strings from one element of appList; with no setters, they stay as parsed.
 */
package com.peldaro.app.entity;

/**
 * One recommended app of the "more apps" grid (icon, name, description).
 */
public class MoreAppBean {

	private String name;
	private String icon;
	private String description;

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getDescription() {
		return description;
	}
}
