/*
 * Stand-in for the operator music SDK's Result (com.cmsc.cmmusic, not served): a reply's code
 * and message. "000000" is success.
 */
package com.cmsc.cmmusic.common.data;

public class Result {

	private String resCode;
	private String resMsg;

	public Result() {
	}

	public Result(String resCode, String resMsg) {
		this.resCode = resCode;
		this.resMsg = resMsg;
	}

	public String getResCode() {
		return resCode;
	}

	public String getResMsg() {
		return resMsg;
	}
}
