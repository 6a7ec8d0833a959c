/*
 * One section of category cells, as Gson builds it from a top-level JSON array.
 */
package com.peldaro.app.entity;

import java.util.ArrayList;

/**
 * A section of the category tab: categoryType 1 = live, 2 = on demand.
 */
public class CategoryInfoList {

	/**
	 * Plain int, so 0 when the key is absent.
	 */
	private int categoryType;
	private String categoryName;
	private ArrayList<CategoryInfo> categoryList;

	public int getCategoryType() {
		return categoryType;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public ArrayList<CategoryInfo> getCategoryList() {
		return categoryList;
	}
}
