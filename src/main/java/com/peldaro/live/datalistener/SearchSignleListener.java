/*
 * Forwards a non-null searchHotAllResult from a loaded DataHolder to a Handler as message 1059,
 * with the result as msg.obj. A null result and the no-data callback send nothing.
 */
package com.peldaro.live.datalistener;

import android.os.Handler;
import android.os.Message;

import com.peldaro.app.dataloader.DataHolder;
import com.peldaro.app.dataloader.DataProvider;

/**
 * 搜索相关
 * 
 */
public class SearchSignleListener implements DataProvider.DataListener {

	private Handler handler;

	public SearchSignleListener(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onDataReady(DataHolder result) {

		if (null != result.searchHotAllResult) {
			Message msg = Message.obtain();
			msg.what = 1059;
			msg.obj = result.searchHotAllResult;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onNoData(int what) {

	}

}
