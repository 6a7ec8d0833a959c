/*
 * A Serializable bean for one chart; being Serializable is what lets a whole ChartInfo go into an
 * Intent extra. descId and imgId are plain ints and stay 0 until something sets them.
 * RankingListAdapter fills them while drawing the chart's row.
 */
package com.privilin.ringtone.entity;

import java.io.Serializable;

/**
 * One ringtone chart: its code and name, plus the description string and picture resources the
 * list shows for it. Passed to MusicListActivity as the "ChartInfo" extra.
 */
public class ChartInfo implements Serializable {

	private String chartCode;
	private String chartName;
	private int descId;
	private int imgId;

	@Override
	public String toString() {
		return "ChartInfo [chartCode=" + chartCode + ", chartName=" + chartName
				+ ", descId=" + descId + ", imgId=" + imgId + "]";
	}

	public String getChartCode() {
		return chartCode;
	}

	public void setChartCode(String chartCode) {
		this.chartCode = chartCode;
	}

	public String getChartName() {
		return chartName;
	}

	public void setChartName(String chartName) {
		this.chartName = chartName;
	}

	public int getDescId() {
		return descId;
	}

	public void setDescId(int descId) {
		this.descId = descId;
	}

	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}
}
