/*
 * Sends categoryReqMoreList to the Handler as one Message with what 1031. A null list sends
 * nothing.
 */
package com.peldaro.live.datalistener;

import android.os.Handler;
import android.os.Message;

import com.peldaro.app.dataloader.DataHolder;

/**
 * 新的直播listener
 */
public class CategoryRequestMoreDataNewListener implements
		com.peldaro.app.dataloader.DataProvider.DataListener {
	private Handler mHandler;

	public CategoryRequestMoreDataNewListener(Handler mHandler) {
		super();
		this.mHandler = mHandler;
	}

	@Override
	public void onDataReady(DataHolder dataHolder) {
		if (null == dataHolder.categoryReqMoreList) {
			return;
		}
		// Same field as CategoryRequestMoreDataListener, but code 1031, so one Handler can tell
		// the two requests apart.
		Message msg = Message.obtain();
		msg.what = 1031;
		msg.obj = dataHolder.categoryReqMoreList;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onNoData(int type) {

	}

}
