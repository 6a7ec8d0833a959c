/*
 * Shows the user's ring-back tones in a ListView and marks the current default. Two DataProvider
 * posts go to the same data URL one after the other: the box listing first, and the default query
 * only once the listing has arrived. Both replies are written into the shared MineToneListAdapter.
 * That adapter must exist before the first post, so onActivityCreated builds it before loading
 * starts.
 */
package com.privilin.ringtone;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.privilin.ringtone.adapter.MineToneListAdapter;
import com.privilin.ringtone.dataloader.DataHolder;
import com.privilin.ringtone.dataloader.DataProvider;
import com.privilin.ringtone.entity.ToneInfo;
import com.peldaro.app.utils.SystemUtils;
import com.peldaro.live.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的彩铃: the tones in the user's box (MINE_STATE) with the current default marked
 * (GET_DEFAULT_STATE). Setting a default is done by MineToneListAdapter.
 */
public class MineFragment extends Fragment {

	MineToneListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return LayoutInflater.from(getActivity()).inflate(R.layout.ringtone_mine, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new MineToneListAdapter(getActivity());
		ListView lv = (ListView) getView().findViewById(R.id.ranking_list);
		lv.setAdapter(adapter);
		getMineData();
	}

	// The same gateway and identity params as MineToneListAdapter.setDefault; "uri" picks the call.
	private HashMap<String, String> params(String uri) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appid", Configuration.APPID);
		params.put("imsi", SystemUtils.getImsi(getActivity()));
		params.put("uri", uri);
		return params;
	}

	private void getMineData() {
		DataProvider.getInstance().postDataWithContext(getActivity(), Configuration.DATAURL,
				new DataProvider.DataListener() {
					@SuppressWarnings("unchecked")
					@Override
					public void onDataReady(DataHolder dataHolder) {
						// The listing replaces the adapter's list outright. The cast is unchecked,
						// so the holder's mineToneList must hold ToneInfo items or a later read
						// fails.
						adapter.categoryInfos = (ArrayList<ToneInfo>) dataHolder.mineToneList;
						adapter.notifyDataSetChanged();
						// Asking for the default only now means setDefaultId applies to rows
						// already in the adapter. A failed listing never triggers the default
						// query.
						getDefaultData();
					}

					@Override
					public void onNoData(int from) {
					}
				}, Configuration.MINE_STATE, params("crbtbox"));
	}

	private void getDefaultData() {
		DataProvider.getInstance().postDataWithContext(getActivity(), Configuration.DATAURL,
				new DataProvider.DataListener() {
					@Override
					public void onDataReady(DataHolder dataHolder) {
						// With no default tone in the reply, the rows stay unmarked.
						if (dataHolder.toneInfo != null) {
							adapter.setDefaultId(dataHolder.toneInfo.getToneID());
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onNoData(int from) {
					}
				}, Configuration.GET_DEFAULT_STATE, params("crbtboxquerydefault"));
	}
}
