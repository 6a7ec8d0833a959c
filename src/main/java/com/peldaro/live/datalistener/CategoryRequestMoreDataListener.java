/*
 * Sends categoryReqMoreList to the Handler as one Message with what 1027, skipping a null list;
 * onNoData does nothing.
 */
package com.peldaro.live.datalistener;

import android.os.Handler;
import android.os.Message;

import com.peldaro.app.dataloader.DataHolder;

public class CategoryRequestMoreDataListener implements
		com.peldaro.app.dataloader.DataProvider.DataListener {
	private Handler mHandler;

	public CategoryRequestMoreDataListener(Handler mHandler) {
		super();
		this.mHandler = mHandler;
	}

	@Override
	public void onDataReady(DataHolder dataHolder) {
		if (null == dataHolder.categoryReqMoreList) {
			return;
		}
		// The list goes to obj as is; the receiving Handler reads it by the code 1027.
		Message msg = Message.obtain();
		msg.what = 1027;
		msg.obj = dataHolder.categoryReqMoreList;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onNoData(int type) {

	}

}
