/*
 * Mutable holder of an id, a URL and a name; its setters let code build items without parsing.
 */
package com.peldaro.app.entity;

import java.io.Serializable;

/**
 * One playable URL (live stream, catch-up or album program). Serializable: it travels inside
 * RadioInfo.
 */
public class PlayUrlItem implements Serializable {

	/**
	 * 0 when absent from the reply.
	 */
	private int id;
	private String url;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * RadioInfo.getPlayList copies this into an entry's downloadUrl.
	 */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
