/*
 * Takes the feedback status string from the loader, logs it, and gives it to the Handler as obj of
 * a Message with what 1.
 */
package com.peldaro.live.datalistener;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.peldaro.app.dataloader.DataHolder;
import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.live.fragment.FeedbackActivity;

public class FeedbackPostDataListener implements DataProvider.DataListener {
	FeedbackActivity feedbackActivity;
	Handler mHandler;


	public FeedbackPostDataListener(FeedbackActivity feedbackActivity,Handler handler) {
		this.feedbackActivity = feedbackActivity;
		this.mHandler=handler;
	}

	@Override
	public void onNoData(int type) {

	}

	@Override
	public void onDataReady(DataHolder dataHolder) {
		String feedback = dataHolder.feedbackstatus;
		Log.d("TAG", "onDataReady: "+feedback);
		Message message=Message.obtain();
		message.what=1;
		message.obj=feedback;
		// dispatchMessage runs the handler's handleMessage at once on the calling thread; no
		// message is queued on the handler's Looper.
		mHandler.dispatchMessage(message);
	}

}
