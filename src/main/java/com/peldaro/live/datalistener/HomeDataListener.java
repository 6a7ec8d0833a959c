/*
 * Fans a home-page result map out to a Handler with one message per entry, using each Integer key
 * as the message code and its value as msg.obj. Nothing is sent when the result is not a HashMap,
 * when the map is empty, or on the no-data callback.
 */
package com.peldaro.live.datalistener;

import android.os.Handler;
import android.os.Message;

import com.peldaro.app.dataloader.DataHolder;
import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.live.fragment.DetailPlayerActivity;

import java.util.HashMap;
import java.util.Set;

/**
 * 首页展示listener
 * 
 */
public class HomeDataListener implements DataProvider.DataListener {
	private Handler handler;
	private DetailPlayerActivity activity;

	public HomeDataListener(Handler handler) {
		this.handler = handler;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onDataReady(DataHolder result) {

		// instanceof is false for null, so a missing map is skipped without an exception.
		if (result.HomeDataList instanceof HashMap<?, ?>) {
			HashMap<Integer, Object> hashMap = (HashMap<Integer, Object>) result.HomeDataList;
			if (hashMap.size() <= 0)
				return;
			Set<Integer> codes = hashMap.keySet();
			// Messages follow HashMap key iteration order, not insertion order, so the receiver
			// must not rely on which code arrives first.
			for (Integer status : codes) {
				Message message = Message.obtain();
				message.what = status; // 设置handlerCallback
				// 设置数据
				message.obj = hashMap.get(status);
				// 将数据发到handler中记得在handler的handlerMessage回调方法接收数据，并做相关操作
				handler.sendMessage(message);
			}
		}

	}

	@Override
	public void onNoData(int what) {

	}

}
