/*
 * Sends feeMoreInfo to the Handler as one Message with what 1056; a null value sends nothing and
 * onNoData does nothing.
 */
package com.peldaro.live.datalistener;

import android.os.Handler;
import android.os.Message;

import com.peldaro.app.dataloader.DataHolder;

/**
 * 获取收费直播的监听器
 */
public class FeeListMoreInfoListener implements
		com.peldaro.app.dataloader.DataProvider.DataListener {
	private Handler mHandler;

	public FeeListMoreInfoListener(Handler mHandler) {
		super();
		this.mHandler = mHandler;
	}

	@Override
	public void onDataReady(DataHolder dataHolder) {
		if (null == dataHolder.feeMoreInfo) {
			return;
		}
		// The object goes to obj as is; the receiving Handler tells it apart by the code 1056.
		Message msg = Message.obtain();
		msg.what = 1056;
		msg.obj = dataHolder.feeMoreInfo;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onNoData(int type) {

	}

}
