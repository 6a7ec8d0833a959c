/*
 * Serializable channel entry holding a name and a url.
 */
package com.peldaro.app.entity;

import java.io.Serializable;

public class CategorySubCityModelInfo implements Serializable {
	private String channelName;
	private String url;
	
	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getChannelUrl() {
		return url;
	}

	/**
	 * The ChannelUrl accessors read and write the field named url.
	 */
	public void setChannelUrl(String ChannelUrl) {
		this.url = ChannelUrl;
	}
}
