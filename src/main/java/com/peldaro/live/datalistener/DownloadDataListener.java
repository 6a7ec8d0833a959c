/*
 * Keeps the DownloadCommonPageLayout it is given; both callbacks have empty bodies, so a loader
 * result changes nothing in the layout.
 */
package com.peldaro.live.datalistener;

import com.peldaro.app.dataloader.DataHolder;
import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.live.widget.DownloadCommonPageLayout;

public class DownloadDataListener implements DataProvider.DataListener {
	DownloadCommonPageLayout downloadLayout;

	public DownloadDataListener(DownloadCommonPageLayout downloadLayout) {
		this.downloadLayout = downloadLayout;
	}

	@Override
	public void onDataReady(DataHolder dataHolder) {
		
	}

	@Override
	public void onNoData(int type) {
		
	}

}
