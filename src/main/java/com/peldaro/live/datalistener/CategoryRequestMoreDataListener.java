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
	public void onDataReady(DataHolder paramDataHolder) {
		// A null categoryReqMoreList sends nothing. Otherwise the list goes to the handler as what
		// 1027.
		if (null == paramDataHolder.categoryReqMoreList) {
			return;
		}
		Message msg = Message.obtain();
		msg.what = 1027;
		msg.obj = paramDataHolder.categoryReqMoreList;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onNoData(int paramInt) {

	}

}
