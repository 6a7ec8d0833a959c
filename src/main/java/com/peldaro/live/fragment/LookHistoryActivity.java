/*
 * Lists the viewing history kept in a content provider and lets the user tick rows and delete
 * them. init fills the adapter from getLookHistory, and onResume reloads it, so the list matches
 * the table whenever the screen returns. A row tap toggles its checkbox, and the select-all image
 * flips every check. The clear button deletes the ticked rows from the adapter and from the
 * provider, by id.
 */
package com.peldaro.live.fragment;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.peldaro.app.entity.RadioInfo;
import com.peldaro.live.R;
import com.peldaro.live.adapter.LookHistoryListAdapter;
import com.peldaro.live.database.RadioEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Map;

/**
 * 观看历史 
 */
public class LookHistoryActivity extends Activity implements View.OnClickListener {
	private ImageView btnSelectAll = null;
	/**
	 * Current select-all state, flipped on each tap and passed to configCheckMap.
	 */
	private boolean selALL = false;
	public ImageView hisSel, hisUnSel;
	private ListView historyList;
	private LookHistoryListAdapter historyListAdapter;
	private LinearLayout llHisBack;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.history_activity);
		init();
	}

	private void init() {
		btnSelectAll = (ImageView) findViewById(R.id.his_sel_all);
		hisSel = (ImageView) findViewById(R.id.his_btn_clear_sl);
		hisUnSel = (ImageView) findViewById(R.id.his_btn_clear_usl);
		llHisBack = (LinearLayout) findViewById(R.id.ll_history_back);
		
		historyList = (ListView) findViewById(R.id.history_list);
		historyListAdapter = new LookHistoryListAdapter(this,this);
		historyListAdapter.radioInfos = getLookHistory();
		historyList.setAdapter(historyListAdapter);
		
		llHisBack.setOnClickListener(this);
		btnSelectAll.setOnClickListener(this);
		hisSel.setOnClickListener(this);
		RecommendOnItemClickListener recommendOnItemClickListener = new RecommendOnItemClickListener();
		historyList.setOnItemClickListener(recommendOnItemClickListener);

	}
	
	/**
	 * Newest first (_id descending). The id (which deletes a row), name and introduction are copied
	 * onto each RadioInfo. A null cursor yields an empty list.
	 */
	private ArrayList<RadioInfo> getLookHistory() {
		ArrayList<RadioInfo> lookInfos = new ArrayList<RadioInfo>();
		Cursor cursor = getContentResolver().query(RadioEntity.LookHistory.LOOKHISTORY_CONTENT_URI,
				null, null, null, "_id desc");
		if (cursor != null) {
			// On an empty cursor isAfterLast is already true, so the loop adds nothing.
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				RadioInfo info = new RadioInfo();
				info.setId(cursor.getInt(cursor.getColumnIndex("id")));
				info.setName(cursor.getString(cursor.getColumnIndex("name")));
				info.setIntroduction(cursor.getString(cursor.getColumnIndex("introduction")));
				lookInfos.add(info);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return lookInfos;
	}
	
	/**
	 * Replaces the adapter's list with a fresh query and redraws the rows.
	 */
	private void refreshLookHistoryView() {
		historyListAdapter.radioInfos = getLookHistory();
		historyListAdapter.notifyDataSetChanged();
	}

	/**
	 * A null selection deletes every history row before the list is reloaded.
	 */
	private void deleteLookHistory() {
		getContentResolver().delete(RadioEntity.LookHistory.LOOKHISTORY_CONTENT_URI, 
				null, null);
		refreshLookHistoryView();
	}
	
	private void deleteLookHistoryById(int id) {
		// Matches the same id column that getLookHistory copies into each RadioInfo.
		String where = "id=?";
		getContentResolver().delete(RadioEntity.LookHistory.LOOKHISTORY_CONTENT_URI, 
				where, new String[] { String.valueOf(id) });
		refreshLookHistoryView();
	}
	
	public void onResume() {
		super.onResume();
		// Runs on every resume, including right after init on first start.
		refreshLookHistoryView();
		MobclickAgent.onResume(this);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_history_back:
			finish();
			break;
		case R.id.his_sel_all:
			selALL = !selALL;
			historyListAdapter.configCheckMap(selALL);
			historyListAdapter.notifyDataSetChanged();
			break;
		case R.id.his_btn_clear_sl:
			
			// The check map is keyed by each row's index when this loop began.
			Map<Integer, Boolean> map = historyListAdapter.getCheckMap();
			int count = historyListAdapter.getCount();
			int position = 0;
			RadioInfo info = null;
			for (int i = 0; i < count; i++) {
				// Subtracts the number of rows removed so far in this loop, because each removal
				// moves later rows up one. With count 5 and rows 1 and 3 ticked: row 1 is removed
				// at position 1, getCount becomes 4, then i=3 gives 3-(5-4)=2, where the original
				// row 3 now sits.
				position =  i - (count - historyListAdapter.getCount());
				if (map.get(i) != null
						&& map.get(i) == true && position < count) {
					historyListAdapter.getCheckMap().remove(i);
					info = historyListAdapter.radioInfos.get(position);
					historyListAdapter.remove(position);
					// Each delete also reloads the adapter's list from the provider.
					deleteLookHistoryById(info.getId());
				}
			}
			
			if (info != null) {
				Log.e("LookHistoryActivity",info.getId()+"");
				deleteLookHistoryById(info.getId());
			}
			historyListAdapter.notifyDataSetChanged();
			break;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	class RecommendOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// A tap anywhere on a row toggles that row's checkbox through its view holder.
			if (view.getTag() instanceof LookHistoryListAdapter.HisViewHolder) {
				LookHistoryListAdapter.HisViewHolder holder = (LookHistoryListAdapter.HisViewHolder)view.getTag();
				holder.cbCheck.toggle();
			}
		}
	
	}
}
