/*
 * Hands partFavList straight to MineFragment.initFavView, with no Handler between them, so the
 * call runs on whatever thread delivers onDataReady.
 */
package com.peldaro.live.datalistener;

import com.peldaro.app.dataloader.DataHolder;
import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.app.entity.FavList;
import com.peldaro.live.fragment.MineFragment;

import java.util.ArrayList;

public class FavPartResultDataListener implements DataProvider.DataListener {
	MineFragment mineFragment;
	public FavPartResultDataListener(MineFragment mineFragment) {
		this.mineFragment = mineFragment;
	}

	@Override
	public void onDataReady(DataHolder dataHolder) {
		ArrayList<FavList> partFavList = dataHolder.partFavList;
		// A null or empty list leaves the fragment untouched.
		if (null == partFavList || partFavList.size() <= 0) {
			return;
		}
		mineFragment.initFavView(partFavList);		
	}

	@Override
	public void onNoData(int type) {
	}

}
