/*
 * Holds a category cell that Gson fills from JSON; its setters let code rewrite name, type,
 * detailUrl and id before the cell is passed between screens.
 */
package com.peldaro.app.entity;

import java.io.Serializable;

/**
 * One category cell of the category tab; travels as extra "channel"/"info".
 */
public class CategoryInfo implements Serializable {

	private String name;
	/**
	 * imgUrl and catID have no setter, so only deserialization fills them.
	 */
	private String imgUrl;
	/**
	 * "1" = local stations (opens the province list).
	 */
	private String type;
	private String detailUrl;
	private String id;
	private String catID;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCatID() {
		return catID;
	}
}
