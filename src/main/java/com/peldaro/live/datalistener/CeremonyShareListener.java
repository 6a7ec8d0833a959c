/*
 * Sends the ShareInfo from the loader to the Handler with what 1042, placing it in the message
 * Bundle instead of in obj.
 */
package com.peldaro.live.datalistener;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.peldaro.app.dataloader.DataHolder;
import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.app.entity.ShareInfo;

public class CeremonyShareListener implements DataProvider.DataListener {
	Handler mHandler;
	public CeremonyShareListener(Handler mHandler) {
		super();
		this.mHandler = mHandler;
	}

	@Override
	public void onDataReady(DataHolder dataHolder) {
		// There is no null check, so a missing result is still sent, and the receiver gets null
		// from the Bundle.
		ShareInfo result=dataHolder.CeremonyShare;
		Message msg = Message.obtain();
		msg.what = 1042;
		Bundle bundle = new Bundle();
		// The receiver reads it with getData().getSerializable("feedback"); putSerializable
		// compiles only because ShareInfo is Serializable.
		bundle.putSerializable("feedback",result);
		msg.setData(bundle);
		mHandler.sendMessage(msg);	
	}

	@Override
	public void onNoData(int type) {
		
	}

}
