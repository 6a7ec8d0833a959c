/*
 * Gson fills it from one object; a missing status reads as 0, which matches neither listed code.
 */
package com.peldaro.app.entity;

/**
 * Reply to an album purchase: status 2000 = paid, 1002 = a notice that closes itself; contents
 * is the text shown otherwise.
 */
public class PayStatus {

	private int status;
	private String contents;

	public int getStatus() {
		return status;
	}

	public String getContents() {
		return contents;
	}
}
