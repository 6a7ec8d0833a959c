/*
 * Read-only province record that Gson fills; it has no setters.
 */
package com.peldaro.app.entity;

/**
 * A province of the local-station list; sub_area is the URL of its channel list.
 */
public class CategoryProvinceInfo {

	private String id;
	private String name;
	private String sub_area;
	/**
	 * The underscored names match the JSON keys, so renaming them breaks parsing.
	 */
	private String type_id;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSub_area() {
		return sub_area;
	}

	public String getType_id() {
		return type_id;
	}
}
