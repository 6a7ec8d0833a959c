package com.privilin.ringtone.dataloader.net;

/**
 * Receives a finished request's body, or null on failure, together with an integer task code.
 */
public interface RequestListener {

	void onResult(Object result, int taskcode);

}
