/*
 * Sends the order item info from a loaded DataHolder to a Handler as message 1044, with the info
 * as msg.obj. The stored Context is not read by either callback.
 */
package com.peldaro.live.datalistener;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.peldaro.app.dataloader.DataHolder;
import com.peldaro.app.dataloader.DataProvider;

public class OrderListDataListener implements DataProvider.DataListener{

	private Context context;
	private Handler mHandler;
	
	public OrderListDataListener(Context context,Handler mHandler){
		this.context = context;
		this.mHandler = mHandler;
	}
	
	@Override
	public void onDataReady(DataHolder result) {
		
		// There is no null check, so a null orderItemInfo still arrives as message 1044 with a
		// null obj.
		Message msg = Message.obtain();
		msg.what = 1044;
		msg.obj = result.orderItemInfo;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onNoData(int what) {
		
	}

}
