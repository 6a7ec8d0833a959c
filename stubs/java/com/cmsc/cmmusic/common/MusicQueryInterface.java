/*
 * Stand-in for the operator music SDK's MusicQueryInterface (com.cmsc.cmmusic, not served): the
 * catalogue queries, answered by the stub server (routes in CMMusicStandIn). The app calls them
 * on its own worker threads and uses the return value, so they block; null when the call fails.
 */
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.ChartListRsp;
import com.cmsc.cmmusic.common.data.MusicListRsp;

public class MusicQueryInterface {

	public static ChartListRsp getChartInfo(Context context, int page, int perPage) {
		return CMMusicStandIn.get("chartlist",
				CMMusicStandIn.param("page", page) + CMMusicStandIn.param("perPage", perPage),
				ChartListRsp.class);
	}

	public static MusicListRsp getMusicsByChartId(Context context, String chartCode, int page,
			int perPage) {
		return CMMusicStandIn.get("musiclist", CMMusicStandIn.param("chartCode", chartCode)
				+ CMMusicStandIn.param("page", page) + CMMusicStandIn.param("perPage", perPage),
				MusicListRsp.class);
	}

	/** key comes URL-encoded and goes out as it is. */
	public static MusicListRsp getMusicsByKey(Context context, String key, String type, int page,
			int perPage) {
		return CMMusicStandIn.get("search", "&key=" + key + CMMusicStandIn.param("type", type)
				+ CMMusicStandIn.param("page", page) + CMMusicStandIn.param("perPage", perPage),
				MusicListRsp.class);
	}
}
