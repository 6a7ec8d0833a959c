/*
 * A serializable response base that carries a CommonStatus. Each typed response built by
 * CnrRequest extends it.
 */
package com.peldaro.live.request;

import com.peldaro.live.CommonStatus;

import java.io.Serializable;

public class BaseResponse<T> implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public static final String TAG = "BaseResponse";
	
	private CommonStatus status;
	
	public CommonStatus getStatus() {
		return status;
	}

	public void setStatus(CommonStatus status) {
		this.status = status;
	}
}
