/*
 * Passes categoryAlbumList from the loader to the Handler as obj of one Message with what 1029. A
 * null list sends nothing, and onNoData does nothing.
 */
package com.peldaro.live.datalistener;

import android.os.Handler;
import android.os.Message;

import com.peldaro.app.dataloader.DataHolder;
import com.peldaro.app.dataloader.DataProvider;

public class CategoryReqMoreDetailListListener implements DataProvider.DataListener {

	private Handler mHandler;

	public CategoryReqMoreDetailListListener(Handler mHandler) {
		super();
		this.mHandler = mHandler;
	}

	@Override
	public void onDataReady(DataHolder dataHolder) {
		if (null == dataHolder.categoryAlbumList) {
			return;
		}

		// Message.obtain reuses a pooled message; the Handler tells this result apart by the code
		// 1029.
		Message msg = Message.obtain();
		msg.what = 1029;
		msg.obj = dataHolder.categoryAlbumList;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onNoData(int type) {

	}

}
