/*
 * Sends categoryAlbumList to the Handler as one Message with what 1030, skipping a null list. It
 * reads the same field as the 1029 and 1032 listeners, so only the code tells the results apart.
 */
package com.peldaro.live.datalistener;

import android.os.Handler;
import android.os.Message;

import com.peldaro.app.dataloader.DataHolder;
import com.peldaro.app.dataloader.DataProvider;

public class CategoryReqMoreDetailListNewListener implements DataProvider.DataListener {

	private Handler mHandler;

	public CategoryReqMoreDetailListNewListener(Handler mHandler) {
		super();
		this.mHandler = mHandler;
	}

	@Override
	public void onDataReady(DataHolder dataHolder) {
		if (null == dataHolder.categoryAlbumList) {

			return;

		}

		// The code 1030 is the only thing that separates this result from the other album-list
		// listeners.
		Message msg = Message.obtain();
		msg.what = 1030;
		msg.obj = dataHolder.categoryAlbumList;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onNoData(int type) {

	}

}
