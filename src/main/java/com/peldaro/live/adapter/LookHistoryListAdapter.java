/*
 * Lists RadioInfo history entries, each with a checkbox for multi-select. Check state lives in
 * isCheckMap keyed by position rather than on the recycled views, so it survives scrolling. Each
 * checkbox change updates the map and then toggles the owning LookHistoryActivity's hisSel and
 * hisUnSel views, depending on whether any entry is still checked. Callers fill radioInfos, use
 * configCheckMap to set every entry at once, and read the selection through getCheckMap.
 */
package com.peldaro.live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaro.app.entity.RadioInfo;
import com.peldaro.live.R;
import com.peldaro.live.fragment.LookHistoryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LookHistoryListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Keys are adapter positions, not items. remove() does not touch this map.
	 */
	private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
	public ArrayList<RadioInfo> radioInfos = new ArrayList<RadioInfo>();
	LookHistoryActivity activity;

	public LookHistoryListAdapter(Context mContext,
			LookHistoryActivity activity) {
		this.mContext = mContext;
		this.activity = activity;
	}

	/**
	 * Writes bln for positions 0..size−1. Keys left from an earlier, longer list keep their old
	 * values.
	 */
	public void configCheckMap(boolean bln) {
		for (int i = 0; i < radioInfos.size(); i++) {
			isCheckMap.put(i, bln);
		}
	}

	/**
	 * Stops at the first true value. An empty map gives false. Values are only ever put as
	 * non-null booleans, so the unboxing is sound.
	 */
	public boolean hasChecked() {
		boolean isChecked = false;
		for (Map.Entry<Integer, Boolean> entry : isCheckMap.entrySet()) {

			Boolean val = entry.getValue();

			if (val) {
				isChecked = true;
				break;

			}
		}
		
		return isChecked;

	}

	@Override
	public int getCount() {
		return radioInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return radioInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (radioInfos.size() > 0) {
			HisViewHolder viewHolder;
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.history_list_item,
						null);

				viewHolder = new HisViewHolder();
				viewHolder.hisCurrentPlay = (TextView) convertView
						.findViewById(R.id.his_currentplay);
				viewHolder.hisPlayCounts = (TextView) convertView
						.findViewById(R.id.his_play_counts);
				viewHolder.hisRadioName = (TextView) convertView
						.findViewById(R.id.his_radio_name);
				viewHolder.hisShareBtn = (ImageView) convertView
						.findViewById(R.id.hist_share_btn);
				viewHolder.cbCheck = (CheckBox) convertView
						.findViewById(R.id.his_bn_radio);


				convertView.setTag(viewHolder);
			} else {
				viewHolder = (HisViewHolder) convertView.getTag();
			}

			RadioInfo info = radioInfos.get(position);
			viewHolder.hisRadioName.setText(info.getName());
			viewHolder.hisRadioName.setTag(info);
			
			// The listener is replaced on every bind, before setChecked below. That way, a state
			// change fired by setChecked on a recycled row is recorded for this position, not for
			// the row's earlier one.
			viewHolder.cbCheck
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
			
							isCheckMap.put(position, isChecked);
							// The unselected indicator appears only when this box was just cleared
							// and no other entry remains checked. Any check, or any other checked
							// entry, shows hisSel.
							if (!isChecked && !hasChecked()) {
								
								activity.hisSel.setVisibility(View.GONE);
								activity.hisUnSel.setVisibility(View.VISIBLE);
								
							}else{
								
								activity.hisSel.setVisibility(View.VISIBLE);
								activity.hisUnSel.setVisibility(View.GONE);
								
							}
							

						}
					});

			// A position seen for the first time defaults to unchecked, so the unboxing in
			// setChecked never meets null.
			if (isCheckMap.get(position) == null) {

				isCheckMap.put(position, false);
			}

			viewHolder.cbCheck.setChecked(isCheckMap.get(position));

			view = convertView;
		}

		return view;
	}

	public static class HisViewHolder {
		TextView hisCurrentPlay;
		TextView hisPlayCounts;
		TextView hisRadioName;
		ImageView hisShareBtn;
		ImageView hisSel;
		ImageView hisUnSel;
		public CheckBox cbCheck = null;
	}

	public void remove(int position) {
		radioInfos.remove(position);
	}
	
	public Map<Integer, Boolean>  getCheckMap(){
		return isCheckMap;
	}
}
