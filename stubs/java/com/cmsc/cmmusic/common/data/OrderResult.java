/*
 * Stand-in for the operator music SDK's OrderResult (com.cmsc.cmmusic, not served): the answer
 * to an order or download-URL call. downUrl is set only for what has been paid for.
 */
package com.cmsc.cmmusic.common.data;

public class OrderResult extends Result {

	private String downUrl;
	private String orderId;

	public OrderResult() {
	}

	public OrderResult(String resCode, String resMsg) {
		super(resCode, resMsg);
	}

	public String getDownUrl() {
		return downUrl;
	}

	public String getOrderId() {
		return orderId;
	}

	@Override
	public String toString() {
		return "OrderResult [resCode=" + getResCode() + ", resMsg=" + getResMsg() + ", downUrl="
				+ downUrl + ", orderId=" + orderId + "]";
	}
}
