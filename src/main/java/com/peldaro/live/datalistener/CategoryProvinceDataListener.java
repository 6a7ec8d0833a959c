/*
 * Turns a loader result held in a map into Handler messages: each entry of commonDataList becomes
 * one Message whose what is the map key and whose obj is the value. Nothing is sent when the data
 * is missing, not a HashMap, or empty.
 */
package com.peldaro.live.datalistener;

import android.os.Handler;
import android.os.Message;

import com.peldaro.app.dataloader.DataHolder;
import com.peldaro.app.dataloader.DataProvider;

import java.util.HashMap;
import java.util.Set;

public class CategoryProvinceDataListener implements DataProvider.DataListener {
	private Handler mHandler;

	public CategoryProvinceDataListener(Handler mHandler) {
		super();
		this.mHandler = mHandler;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onDataReady(DataHolder dataHolder) {
		if (null == dataHolder.commonDataList)
			return;
		// The instanceof test runs before the unchecked cast, so other types are dropped instead
		// of throwing ClassCastException.
		if (!(dataHolder.commonDataList instanceof HashMap)
				|| ((HashMap<Integer, Object>) dataHolder.commonDataList)
						.size() <= 0)
			return;
		HashMap<Integer, Object> temp = (HashMap<Integer, Object>) dataHolder.commonDataList;
		Set<Integer> set = temp.keySet();
		// Order follows HashMap iteration, not insertion; a map {3: a, 7: b} sends two messages,
		// with what 3 and 7.
		for (Integer key : set) {
			Message msg = Message.obtain();
			msg.what = key;
			msg.obj = temp.get(key);
			mHandler.sendMessage(msg);
		}

	}

	@Override
	public void onNoData(int type) {

	}

}
