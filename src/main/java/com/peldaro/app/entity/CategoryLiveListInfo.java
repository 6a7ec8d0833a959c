/*
 * City entry holding a name and its stations, parsed by Gson and Serializable along with its
 * RadioInfo children.
 */
package com.peldaro.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A city with its live stations: CategoryCityListInfo with RadioInfo children.
 */
public class CategoryLiveListInfo implements Serializable {

	private String name;

	/**
	 * Public field; getSubCityList returns this same list.
	 */
	public ArrayList<RadioInfo> childModels;

	public String getName() {
		return name;
	}

	/**
	 * No copy: edits through the returned list change childModels.
	 */
	public ArrayList<RadioInfo> getSubCityList() {
		return this.childModels;
	}
}
