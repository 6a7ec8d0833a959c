/*
 * Shows the first favourites on the mine screen. onActivityCreated requests page 1 of the type 0
 * favourite list. FavPartResultDataListener, given this fragment, passes the reply back to
 * initFavView, which builds one row per entry. The all-favourites row opens FavouritesActivity.
 */
package com.peldaro.live.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.app.entity.FavList;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.utils.SystemUtils;
import com.peldaro.live.R;
import com.peldaro.live.datalistener.FavPartResultDataListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的: a few of the favourites (1014) with a link to all of them.
 */
public class MineFragment extends Fragment implements View.OnClickListener {

	private LinearLayout favPartList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return LayoutInflater.from(getActivity()).inflate(R.layout.mine_fragment, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		favPartList = (LinearLayout) view.findViewById(R.id.fav_partlist);
		view.findViewById(R.id.mine_fav_all).setOnClickListener(this);

		// The same list FavouritesActivity pages through (type "0"), first page only.
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("type", "0");
		dataMap.put("page", "1");
		dataMap.put("page_num", "3");
		// sn carries the device's MD5 id, as in the other requests that send it.
		dataMap.put("sn", SystemUtils.getMd5UniqueID(getActivity()));
		DataProvider.getInstance().postDataWithContext(getActivity(),
				"http://api.station.example/favlist/getFavlist",
				new FavPartResultDataListener(this), 1014, dataMap);
	}

	/**
	 * One fav_array row per favourite of the first FavList.
	 */
	public void initFavView(ArrayList<FavList> partFavList) {
		// Old rows are removed first, so a repeated reply replaces the list instead of adding to
		// it.
		favPartList.removeAllViews();
		// Only the first FavList is shown. partFavList must hold at least one, since get(0) is
		// called without a check.
		ArrayList<RadioInfo> radioList = partFavList.get(0).getRadioList();
		if (radioList == null) {
			// A null radio list leaves the section empty, because it was just cleared.
			return;
		}
		for (RadioInfo info : radioList) {
			// Rows are inflated without a parent, so the fav_array root's layout params are not
			// applied.
			View row = LayoutInflater.from(getActivity()).inflate(R.layout.fav_array, null);
			((TextView) row.findViewById(R.id.fav_name)).setText(info.getName());
			((TextView) row.findViewById(R.id.fav_des)).setText(info.getCurrentPlay());
			favPartList.addView(row);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.mine_fav_all) {
			startActivity(new Intent(getActivity(), FavouritesActivity.class));
		}
	}
}
