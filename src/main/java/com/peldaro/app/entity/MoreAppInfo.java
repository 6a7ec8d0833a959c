/*
 * One object wrapping the app list; appList is null if absent.
 */
package com.peldaro.app.entity;

import java.util.ArrayList;

/**
 * One page of recommend/applist.
 */
public class MoreAppInfo {

	private ArrayList<MoreAppBean> appList;

	public ArrayList<MoreAppBean> getAppList() {
		return appList;
	}
}
