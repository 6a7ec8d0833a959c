/*
 * Serializable city category entry holding a name, a url, a focus flag and a list of sub-city
 * models.
 */
package com.peldaro.app.entity;

import java.io.Serializable;
import java.util.List;

public class CategoryCityListInfo implements Serializable {

	private String name;

	/**
	 * Public field that getSubCityList and setSubCityList also use, so both routes share one list
	 * reference.
	 */
	public List<CategorySubCityModelInfo> childModels;
	private String tUrl;
	private boolean isFocus;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getURL() {
		return tUrl;
	}

	public void setURL(String tUrl) {
		this.tUrl = tUrl;
	}

	/**
	 * Reports isFocus, which stays false until setCurStatus(true) is called.
	 */
	public boolean getCurStatus() {
		return isFocus;
	}

	public void setCurStatus(boolean isFocus) {
		this.isFocus = isFocus;
	}

	public List<CategorySubCityModelInfo> getSubCityList() {
		return this.childModels;
	}

	public void setSubCityList(List<CategorySubCityModelInfo> mlist) {
		this.childModels = mlist;
	}

}
