/*
 * Stand-in for the operator music SDK's ChartListRsp (com.cmsc.cmmusic, not served): a page of
 * charts.
 */
package com.cmsc.cmmusic.common.data;

import java.util.List;

public class ChartListRsp extends Result {

	private List<ChartInfo> chartInfos;

	public List<ChartInfo> getChartInfos() {
		return chartInfos;
	}
}
