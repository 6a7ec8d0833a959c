/*
 * Read-only section record that Gson builds from a top-level array of sections.
 */
package com.peldaro.app.entity;

import java.util.ArrayList;

/**
 * One section of a home "more" / first-level category page (recommend/bumindex).
 */
public class CommonHomeMoreAndCategoryInfo {

	private String cateType;
	private String titleName;
	/**
	 * "" when the section has no "more" link; callers compare it with equals("").
	 */
	private String moreUrl = "";
	/**
	 * null when the section arrives without a list.
	 */
	private ArrayList<RadioInfo> radioInfos;

	public String getCateType() {
		return cateType;
	}

	public String getTitleName() {
		return titleName;
	}

	public String getMoreUrl() {
		return moreUrl;
	}

	public ArrayList<RadioInfo> getRadioInfos() {
		return radioInfos;
	}
}
