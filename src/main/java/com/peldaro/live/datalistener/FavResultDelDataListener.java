/*
 * Forwards the delete status string to the FavPageLayout's handler with what 1018.
 */
package com.peldaro.live.datalistener;

import com.peldaro.app.dataloader.DataHolder;
import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.live.widget.FavPageLayout;

public class FavResultDelDataListener implements DataProvider.DataListener {
	FavPageLayout favPageLayout;

	public FavResultDelDataListener(FavPageLayout favPageLayout) {
		this.favPageLayout = favPageLayout;
	}

	@Override
	public void onDataReady(DataHolder dataHolder) {
		String delfavstatus = dataHolder.delfavstatus;
		// obtainMessage sets that handler as target, so sendToTarget queues it there; a null
		// status is sent as is.
		favPageLayout.mHandler.obtainMessage(1018, delfavstatus).sendToTarget();
	}

	@Override
	public void onNoData(int type) {
	}

}
