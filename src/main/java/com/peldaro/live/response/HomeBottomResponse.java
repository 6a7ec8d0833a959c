/*
 * The reply type HttpMapSingleTon picks for the home sections path. categoryRadioInfos holds the
 * sections and stays null, not empty, until it is set.
 */
package com.peldaro.live.response;

import com.peldaro.app.entity.CategoryRadioInfo;
import com.peldaro.live.request.BaseResponse;

import java.util.List;

/**
 * The home page sections (recommend/index2).
 */
public class HomeBottomResponse extends BaseResponse {
	private List<CategoryRadioInfo> categoryRadioInfos;

	public List<CategoryRadioInfo> getCategoryRadioInfos() {
		return categoryRadioInfos;
	}

	public void setCategoryRadioInfos(List<CategoryRadioInfo> categoryRadioInfos) {
		this.categoryRadioInfos = categoryRadioInfos;
	}
}
