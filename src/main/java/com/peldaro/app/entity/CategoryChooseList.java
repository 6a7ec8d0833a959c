/*
 * Names one category choice and holds its list of CategoryChooseInfo entries.
 */
package com.peldaro.app.entity;

import java.util.ArrayList;

public class CategoryChooseList {

	private String chooseName;
	
	/**
	 * Package-private and null until setCategoryList runs; the getter hands back this same list
	 * instance.
	 */
	ArrayList<CategoryChooseInfo> categoryList;

	public String getChooseName() {
		return chooseName;
	}

	public void setChooseName(String chooseName) {
		this.chooseName = chooseName;
	}

	public ArrayList<CategoryChooseInfo> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(ArrayList<CategoryChooseInfo> categoryList) {
		this.categoryList = categoryList;
	}

	
}
