/*
 * Sends albumFavList to the handler field of the FavPageLayout as one Message with what 100112; a
 * null list sends nothing.
 */
package com.peldaro.live.datalistener;

import android.os.Message;

import com.peldaro.app.dataloader.DataHolder;
import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.app.entity.FavList;
import com.peldaro.live.widget.FavPageLayout;

import java.util.ArrayList;

public class FavAlbumResultDataListener implements DataProvider.DataListener {
	FavPageLayout favPageLayout;

	/**
	 * Each favourites listener uses its own code here: 100110 for all favourites, 100112 for
	 * albums and 100113 for programs, so one handler can tell them apart.
	 */
	private static final int MSG_FAVORITE_LIST = 100112;


	public FavAlbumResultDataListener(FavPageLayout favPageLayout) {
		this.favPageLayout = favPageLayout;
	}

	@Override
	public void onDataReady(DataHolder dataHolder) {
		ArrayList<FavList> favList = dataHolder.albumFavList;
		// Only null is filtered; an empty list is still sent, which differs from
		// FavResultDataListener.
		if (null == favList) {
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
