/*
 * Stand-in for the operator music SDK's ChartInfo (com.cmsc.cmmusic, not served): one chart of
 * a ChartListRsp.
 */
package com.cmsc.cmmusic.common.data;

public class ChartInfo {

	private String chartCode;
	private String chartName;

	public String getChartCode() {
		return chartCode;
	}

	public String getChartName() {
		return chartName;
	}
}
