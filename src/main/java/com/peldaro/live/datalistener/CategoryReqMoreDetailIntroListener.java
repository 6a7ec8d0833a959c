/*
 * Sends each entry of CategoryDataList to the Handler as its own Message, with the Integer key as
 * what and the value as obj. It returns early when the field is null, not a HashMap, or empty.
 */
package com.peldaro.live.datalistener;

import android.os.Handler;
import android.os.Message;

import com.peldaro.app.dataloader.DataHolder;

import java.util.HashMap;
import java.util.Set;

/**
 * 获取节目简介的监听器
 */
public class CategoryReqMoreDetailIntroListener implements
		com.peldaro.app.dataloader.DataProvider.DataListener {
	private Handler mHandler;

	public CategoryReqMoreDetailIntroListener(Handler mHandler) {
		super();
		this.mHandler = mHandler;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onDataReady(DataHolder dataHolder) {
		// This reads CategoryDataList, a different DataHolder field from the commonDataList used
		// by the province listener.
		if (null == dataHolder.CategoryDataList)
			return;
		if (!(dataHolder.CategoryDataList instanceof HashMap)
				|| ((HashMap<Integer, Object>) dataHolder.CategoryDataList)
						.size() <= 0)
			return;
		HashMap<Integer, Object> temp = (HashMap<Integer, Object>) dataHolder.CategoryDataList;
		Set<Integer> set = temp.keySet();
		// One message per key, in HashMap order; the receiving Handler tells the parts apart by
		// what.
		for (Integer key : set) {
			Message msg = Message.obtain();
			msg.what = key;
			msg.obj = temp.get(key);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Nothing is sent when the loader reports no data.
	 */
	@Override
	public void onNoData(int type) {

	}

}
