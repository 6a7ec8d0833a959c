/*
 * Callback pair that gets either a parsed response or an ErrorStatus.
 */
package com.peldaro.live.request;

public interface HttpDataListener {

	void onDataReady(BaseResponse data);

	void onError(ErrorStatus error);
}
