/*
 * Stand-in for the operator music SDK's CPManagerInterface (com.cmsc.cmmusic, not served): the
 * content provider's monthly subscription. It is billing: opening answers "not ordered" unless
 * a test set it paid (CMMusicStandIn.setPaidForTest), then "0"; cancelling ends a paid
 * subscription. Its vibrate-ring downloads come only once paid. Answers arrive on the main thread.
 */
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.OrderResult;

public class CPManagerInterface {

	public static void openCPMonth(Context context, String serviceId, String seq,
			CMMusicCallback<OrderResult> callback) {
		CMMusicStandIn.answer(callback, CMMusicStandIn.isPaid()
				? new OrderResult("0", "订购成功") : CMMusicStandIn.notOrdered());
	}

	public static void cancelCPMonth(Context context, String serviceId, String seq,
			CMMusicCallback<OrderResult> callback) {
		if (!CMMusicStandIn.isPaid()) {
			CMMusicStandIn.answer(callback, CMMusicStandIn.notOrdered());
			return;
		}
		CMMusicStandIn.setPaidForTest(false);
		CMMusicStandIn.answer(callback, new OrderResult("0", "退订成功"));
	}

	public static void queryCPVibrateRingDownloadUrl(Context context, String serviceId,
			String musicId, String codeRate, CMMusicCallback<OrderResult> callback) {
		CMMusicStandIn.downloadUrl(CMMusicStandIn.param("kind", "cpvibratering")
				+ CMMusicStandIn.param("musicId", musicId) + CMMusicStandIn.param("serviceId", serviceId)
				+ CMMusicStandIn.param("codeRate", codeRate), callback);
	}
}
