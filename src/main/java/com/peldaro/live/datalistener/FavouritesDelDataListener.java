/*
 * Sends delfavstatus to the Handler as obj with what 1018, the same code FavResultDelDataListener
 * uses. The status is not checked, so null is forwarded too.
 */
package com.peldaro.live.datalistener;

import android.os.Handler;
import android.os.Message;

import com.peldaro.app.dataloader.DataHolder;
import com.peldaro.app.dataloader.DataProvider;

public class FavouritesDelDataListener implements DataProvider.DataListener {
	Handler mHandler;

	public FavouritesDelDataListener(Handler mHandler) {
		this.mHandler = mHandler;
	}

	@Override
	public void onDataReady(DataHolder dataHolder) {
		String delRes = dataHolder.delfavstatus;
		Message message = Message.obtain();
		message.what = 1018;
		message.obj = delRes;
		mHandler.sendMessage(message);
	}

	@Override
	public void onNoData(int type) {

	}

}
