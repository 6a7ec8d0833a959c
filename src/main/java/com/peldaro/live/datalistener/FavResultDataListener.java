/*
 * Sends allFavList to the FavPageLayout's handler as one Message with what 100110; null and empty
 * lists are dropped, so the handler never sees an empty result from this listener.
 */
package com.peldaro.live.datalistener;

import android.os.Message;

import com.peldaro.app.dataloader.DataHolder;
import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.app.entity.FavList;
import com.peldaro.live.widget.FavPageLayout;

import java.util.ArrayList;

public class FavResultDataListener implements DataProvider.DataListener {
	FavPageLayout favPageLayout;

	/**
	 * The code the FavPageLayout handler matches to recognise the full favourites list; the album
	 * and program listeners use 100112 and 100113.
	 */
	private static final int MSG_FAVORITE_LIST = 100110;


	public FavResultDataListener(FavPageLayout favPageLayout) {
		this.favPageLayout = favPageLayout;
	}

	@Override
	public void onDataReady(DataHolder dataHolder) {
		ArrayList<FavList> favList = dataHolder.allFavList;
		// A list of size 0 returns here as well, unlike the album and program listeners.
		if (null == favList || favList.size() <= 0) {
			return;
		}
		Message message = Message.obtain();
		message.what = MSG_FAVORITE_LIST;
		message.obj = favList;
		favPageLayout.mHandler.sendMessage(message);		
	}

	@Override
	public void onNoData(int type) {
	}

}
