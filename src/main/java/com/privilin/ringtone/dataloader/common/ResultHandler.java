/*
 * Runs task callbacks on the handler's thread, chosen by the what code: 1 goes to
 * onProgressUpdate, 2 to onCancelled, and 3 to finish with the first data element.
 */
package com.privilin.ringtone.dataloader.common;

import android.os.Handler;
import android.os.Message;

public class ResultHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// A message must carry a MsgData in obj for this cast and the dispatch below to work.
		MsgData msgData = (MsgData) msg.obj;
		switch (msg.what) {

		case 1:
			msgData.task.onProgressUpdate(msgData.data);

			break;
		case 2:
			msgData.task.onCancelled();
			break;
		case 3:
			msgData.task.finish(msgData.data[0]);
			break;

		default:
			break;
		}
	}

}
