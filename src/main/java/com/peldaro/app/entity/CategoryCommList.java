/*
 * Gson data holder: a category name with its stations, parsed from JSON arrays.
 */
package com.peldaro.app.entity;

import java.util.ArrayList;

/**
 * Named group of stations; same shape as CategoryChooseList with RadioInfo elements.
 */
public class CategoryCommList {

	private String categoryName;

	/**
	 * Package-private; null when the reply has no list.
	 */
	ArrayList<RadioInfo> categoryList;

	public String getCategoryName() {
		return categoryName;
	}

	public ArrayList<RadioInfo> getCategoryList() {
		return categoryList;
	}
}
