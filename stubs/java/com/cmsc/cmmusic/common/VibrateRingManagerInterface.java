/*
 * Stand-in for the operator music SDK's VibrateRingManagerInterface (com.cmsc.cmmusic, not
 * served): the vibrate ring is an ordered item, so its download URL comes only once paid
 * (CMMusicStandIn); the answer arrives on the main thread.
 */
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.OrderResult;

public class VibrateRingManagerInterface {

	public static void queryVibrateRingDownloadUrl(Context context, String musicId,
			CMMusicCallback<OrderResult> callback) {
		CMMusicStandIn.downloadUrl(CMMusicStandIn.param("kind", "vibratering")
				+ CMMusicStandIn.param("musicId", musicId), callback);
	}
}
