/*
 * Response type that carries a list of ShockRingInfo on top of the fields BaseResponse provides.
 */
package com.privilin.ringtone.entity;

import com.peldaro.live.request.BaseResponse;

import java.util.ArrayList;

public class ShockListResponse extends BaseResponse{
	
	private ArrayList<ShockRingInfo> mList;

	public ArrayList<ShockRingInfo> getList() {
		return mList;
	}

	public void setList(ArrayList<ShockRingInfo> list) {
		this.mList = list;
	}

}
