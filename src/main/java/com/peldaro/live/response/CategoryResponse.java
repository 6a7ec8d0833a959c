/*
 * The reply type HttpMapSingleTon picks for the category index path. categoryList holds one
 * CategoryInfoList per group and stays null until it is set.
 */
package com.peldaro.live.response;

import com.peldaro.app.entity.CategoryInfoList;
import com.peldaro.live.request.BaseResponse;

import java.util.ArrayList;

/**
 * The category index (recommend/catemain): one group per category type.
 */
public class CategoryResponse extends BaseResponse {
	private ArrayList<CategoryInfoList> categoryList;

	public ArrayList<CategoryInfoList> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(ArrayList<CategoryInfoList> categoryList) {
		this.categoryList = categoryList;
	}
}
