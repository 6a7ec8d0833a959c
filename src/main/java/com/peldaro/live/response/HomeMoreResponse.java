/*
 * The reply type HttpMapSingleTon picks for the "more" page path. commonListInfo holds the page's
 * blocks and stays null, not empty, until it is set.
 */
package com.peldaro.live.response;

import com.peldaro.app.entity.CommonHomeMoreAndCategoryInfo;
import com.peldaro.live.request.BaseResponse;

import java.util.List;

/**
 * The blocks of a "more" / first-level category page (recommend/bumindex).
 */
public class HomeMoreResponse extends BaseResponse {
	private List<CommonHomeMoreAndCategoryInfo> commonListInfo;

	public List<CommonHomeMoreAndCategoryInfo> getCommonListInfo() {
		return commonListInfo;
	}

	public void setCommonListInfo(List<CommonHomeMoreAndCategoryInfo> commonListInfo) {
		this.commonListInfo = commonListInfo;
	}
}
