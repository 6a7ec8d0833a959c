/*
 * Serializable ranking group holding a category string and a list of FavStatusInfo entries.
 */
package com.peldaro.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class RankingFavList implements Serializable {

	private String categ;
	
	ArrayList<FavStatusInfo> FavStatusList;

	/**
	 * getCate and setCate read and write the categ field.
	 */
	public String getCate() {
		return categ;
	}

	public void setCate(String cate) {
		this.categ = cate;
	}

	public ArrayList<FavStatusInfo> getFavStatusList() {
		return FavStatusList;
	}

	public void setFavStatusList(ArrayList<FavStatusInfo> FavStatusList) {
		this.FavStatusList = FavStatusList;
	}

}
