/*
 * Fans a search result map out to a SearchResultPageLayout's handler with one message per entry,
 * using each Integer key as the message code and its value as msg.obj. It reads the same
 * SearchDataList field as SearchDataListener but targets the layout instead of a fragment.
 * Non-HashMap or empty maps produce no messages.
 */
package com.peldaro.live.datalistener;

import android.os.Message;

import com.peldaro.app.dataloader.DataHolder;
import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.live.widget.SearchResultPageLayout;

import java.util.HashMap;
import java.util.Set;

/**
 * 搜索listener
 * 
 */
public class SearchResultDataListener implements DataProvider.DataListener {

	SearchResultPageLayout searchaLayout;

	public SearchResultDataListener(SearchResultPageLayout searchaLayout) {
		this.searchaLayout = searchaLayout;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onDataReady(DataHolder result) {

		if (result.SearchDataList instanceof HashMap<?, ?>) {
			HashMap<Integer, Object> hashMap = (HashMap<Integer, Object>) result.SearchDataList;
			if (hashMap.size() <= 0)
				return;
			// Delivery follows HashMap key order; for example, keys 3 and 1 may arrive as 1 then
			// 3, so each code's handling must stand alone.
			Set<Integer> codes = hashMap.keySet();
			for (Integer status : codes) {
				Message message = Message.obtain();
				message.what = status; // 设置handlerCallback
				// 设置数据
				message.obj = hashMap.get(status);
				// 将数据发到handler中记得在handler的handlerMessage回调方法接收数据，并做相关操作
				searchaLayout.mHandler.sendMessage(message);
			}
		}

	}

	@Override
	public void onNoData(int what) {

	}

}
