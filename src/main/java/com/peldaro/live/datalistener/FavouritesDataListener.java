/*
 * Sends allFavList to the given Handler with what 1015. Null or empty lists send nothing, so a
 * receiver sees only non-empty favourites.
 */
package com.peldaro.live.datalistener;

import android.os.Handler;
import android.os.Message;

import com.peldaro.app.dataloader.DataHolder;
import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.app.entity.FavList;

import java.util.ArrayList;

public class FavouritesDataListener implements DataProvider.DataListener {
	Handler mHandler;

	public FavouritesDataListener(Handler mHandler) {
		this.mHandler = mHandler;
	}

	@Override
	public void onDataReady(DataHolder dataHolder) {
		
		ArrayList<FavList> allFavList = dataHolder.allFavList;
		
		if ( null == allFavList || allFavList.size() <= 0) {
			return;
		}			
		Message message = Message.obtain();
		// This is 1015, not the 100110 that FavResultDataListener uses for the same allFavList
		// field.
		message.what = 1015;
		message.obj = allFavList;
		mHandler.sendMessage(message);
	}

	@Override
	public void onNoData(int type) {

	}

}
