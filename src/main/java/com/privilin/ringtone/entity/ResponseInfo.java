/*
 * Mostly write-only: only resCode can be read back. resMsg, description and price are stored by
 * the parser but cannot be read through this class.
 */
package com.privilin.ringtone.entity;

/**
 * A plain result reply: code ("000000" = ok), message, description and price.
 */
public class ResponseInfo {

	private String resCode;
	private String resMsg;
	private String description;
	private String price;

	public String getResCode() {
		return resCode;
	}

	public void setResCode(String resCode) {
		this.resCode = resCode;
	}

	public void setResMsg(String resMsg) {
		this.resMsg = resMsg;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
