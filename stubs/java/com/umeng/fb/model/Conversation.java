/*
 * Stand-in for Umeng feedback's Conversation (the feedback SDK is not served). There is no
 * feedback service here: sync() takes the replies added since the last sync as sent and
 * reports them, with no developer replies, on the main thread.
 */
package com.umeng.fb.model;

import java.util.ArrayList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.SyncListener;

public class Conversation {

	private final List<Reply> unsent = new ArrayList<Reply>();

	public void addUserReply(String content) {
		unsent.add(new Reply(content));
	}

	public void sync(final SyncListener listener) {
		final List<Reply> sent = new ArrayList<Reply>(unsent);
		unsent.clear();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onSendUserReply(sent);
				listener.onReceiveDevReply(new ArrayList<Reply>());
			}
		});
	}
}
