/*
 * Sends the radio intro info from a loaded DataHolder to a Handler as message 1057, with the info
 * as msg.obj. The stored Context is not used by either callback.
 */
package com.peldaro.live.datalistener;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.peldaro.app.dataloader.DataHolder;
import com.peldaro.app.dataloader.DataProvider;

public class RadioIntroDataListener implements DataProvider.DataListener{

	private Handler mHandler;
	private Context mContext;
	
	public RadioIntroDataListener(Context context,Handler mHandler){
		this.mContext = context;
		this.mHandler = mHandler;
	}
	
	@Override
	public void onDataReady(DataHolder result) {
	
		// The message is sent even when radioIntroInfo is null, so the handler must accept a null
		// obj.
		Message msg = Message.obtain();
		msg.what = 1057;
		msg.obj = result.radioIntroInfo;
		mHandler.sendMessage(msg);
		
	}

	@Override
	public void onNoData(int what) {
		
	}

}
