/*
 * Schedule entry that Gson parses from an array, carrying a name, a time range and its play URLs.
 */
package com.peldaro.app.entity;

import java.util.ArrayList;

/**
 * One program of a station's day schedule. The times are "HH:mm" and start as "" (the list
 * compares them with equals("")).
 */
public class PlayCardInfo {

	private int id;
	private String name;
	private String htData;
	private String channleId;
	/**
	 * Gson keeps these defaults only when the key is absent; an explicit null in the reply still
	 * replaces them.
	 */
	private String playTimeStart = "";
	private String playTimeEnd = "";
	/**
	 * null when the program comes without a URL list.
	 */
	private ArrayList<PlayUrlItem> playUrlList;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getHtData() {
		return htData;
	}

	public String getChannleId() {
		return channleId;
	}

	public String getPlayTimeStart() {
		return playTimeStart;
	}

	public String getPlayTimeEnd() {
		return playTimeEnd;
	}

	public ArrayList<PlayUrlItem> getPlayUrlList() {
		return playUrlList;
	}
}
