/*
 * Passes the hit-show detail list from a loaded DataHolder to a Handler as message 1023, with the
 * list itself as msg.obj.
 */
package com.peldaro.live.datalistener;

import android.os.Handler;
import android.os.Message;

import com.peldaro.app.dataloader.DataHolder;
import com.peldaro.app.dataloader.DataProvider;

public class HitShowDetailDataListener implements DataProvider.DataListener {
	private Handler mHandler;

	public HitShowDetailDataListener(Handler mHandler) {
		this.mHandler = mHandler;
	}

	@Override
	public void onDataReady(DataHolder result) {
		// Only null is filtered here, so unlike the hit-show list an empty detail list is still
		// delivered.
		if (null != result.hitShowDetailList) {
			Message msg = Message.obtain();
			msg.what = 1023;
			msg.obj = result.hitShowDetailList;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onNoData(int what) {
		
	}

}
