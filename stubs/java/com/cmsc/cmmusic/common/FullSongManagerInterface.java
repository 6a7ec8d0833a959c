/*
 * Stand-in for the operator music SDK's FullSongManagerInterface (com.cmsc.cmmusic, not
 * served): the full song is an ordered item, so its download URL comes only once paid
 * (CMMusicStandIn); the answer arrives on the main thread.
 */
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.OrderResult;

public class FullSongManagerInterface {

	public static void getFullSongDownloadUrl(Context context, String musicId,
			CMMusicCallback<OrderResult> callback) {
		CMMusicStandIn.downloadUrl(CMMusicStandIn.param("kind", "fullsong")
				+ CMMusicStandIn.param("musicId", musicId), callback);
	}
}
