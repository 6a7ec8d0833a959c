/*
 * Forwards a non-null payStatus from a loaded DataHolder to a Handler as message 1043, with the
 * status object as msg.obj. A null status and the no-data callback send nothing.
 */
package com.peldaro.live.datalistener;

import android.os.Handler;
import android.os.Message;

import com.peldaro.app.dataloader.DataHolder;
import com.peldaro.app.dataloader.DataProvider;

/**
 * 支付返回回调需要更新界面
 *
 */
public class PayDataListener implements DataProvider.DataListener {
	private Handler mHandler;

	public PayDataListener(Handler mHandler) {
		this.mHandler = mHandler;
	}

	@Override
	public void onDataReady(DataHolder result) {

		if (null != result.payStatus) {
			Message msg = Message.obtain();
			msg.what = 1043;
			msg.obj = result.payStatus;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onNoData(int what) {

	}

}
