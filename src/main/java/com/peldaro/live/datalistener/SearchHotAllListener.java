/*
 * Delivers a non-empty hot-search list from a loaded DataHolder to a SearchResultPageLayout's
 * handler as message 1102, with the list as msg.obj. The layout's mHandler is looked up on each
 * delivery, so it must be non-null by then.
 */
package com.peldaro.live.datalistener;

import android.os.Message;

import com.peldaro.app.dataloader.DataHolder;
import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.live.widget.SearchResultPageLayout;

public class SearchHotAllListener implements DataProvider.DataListener{

	SearchResultPageLayout searchaLayout;

	public SearchHotAllListener(SearchResultPageLayout searchaLayout) {
		this.searchaLayout = searchaLayout;
	}

	@Override
	public void onDataReady(DataHolder result) {

		if (null != result.SearchHotAllList
				&& result.SearchHotAllList.size() > 0) {
			Message msg = Message.obtain();
			msg.what = 1102;
			msg.obj = result.SearchHotAllList;
			searchaLayout.mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onNoData(int what) {

	}

}
