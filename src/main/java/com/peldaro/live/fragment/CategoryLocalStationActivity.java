/*
 * Lists the provinces of a local-station category, whose CategoryInfo arrives in the "channel"
 * extra, and opens the channel list of the province tapped. onCreate adds the activity to
 * App.activityList and reads the extra, then init binds views and loadData posts type_id and an
 * MD5-based device ID to the category's detail URL under code 1033. CategoryProvinceListListener
 * turns the DataProvider reply into a 1033 Message, and mHandler builds the adapter and click
 * handler only when the list is non-empty. Each tap converts the province entry into a new
 * CategoryInfo whose detail URL is the entry's sub_area, then starts CategoryChannelListActivity
 * with isPara true.
 */
package com.peldaro.live.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.peldaro.app.dataloader.DataHolder;
import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.app.entity.App;
import com.peldaro.app.entity.CategoryInfo;
import com.peldaro.app.entity.CategoryProvinceInfo;
import com.peldaro.app.utils.Helpers;
import com.peldaro.app.utils.SystemUtils;
import com.peldaro.live.R;
import com.peldaro.live.adapter.CategoryProvinceListAdapter;
import com.peldaro.live.widget.GifView;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryLocalStationActivity extends Activity implements
		View.OnClickListener {
	private GifView imgPlayer;
	private ImageView imgBack;
	private ListView listProvince;
	private CategoryProvinceListAdapter adapter;
	private CategoryInfo info;
	private ArrayList<CategoryProvinceInfo> provinceListInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Registers this screen in the app-wide activity list held by App.
		App.activityList.add(this);
		setContentView(R.layout.category_province_list);
		Intent intent = getIntent();
		// Extras are read without a check, so the launcher must supply "channel"; CategoryFragment
		// does so for items of type "1".
		info = (CategoryInfo) intent.getExtras().get("channel");
		// info must be set before init, because init's loadData reads its detail URL.
		init();
	}

	private void init() {
		imgBack = (ImageView) findViewById(R.id.common_tit_back_img);
		imgBack.setOnClickListener(this);
		imgPlayer = (GifView) findViewById(R.id.common_playing_player);
		imgPlayer.setVisibility(View.GONE);
		listProvince = (ListView) findViewById(R.id.list_province);
		loadData();
	}

	private void loadData() {
		Helpers.showNetWorkDialog(this);
		CategoryProvinceListListener dataListener = new CategoryProvinceListListener(
				mHandler);
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("type_id", "1");
		dataMap.put("sn", SystemUtils.getMd5UniqueID(this));
		// The URL comes from the tapped category rather than a fixed address, and the reply
		// returns under code 1033.
		DataProvider.getInstance().postDataWithContext(this,
				info.getDetailUrl(), dataListener, 1033, dataMap);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_tit_back_img:
			finish();
			break;
		}
	}

	public Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1033:
				provinceListInfo = (ArrayList<CategoryProvinceInfo>) msg.obj;
				// A null or empty list leaves the ListView without an adapter, so nothing is shown
				// and no taps are handled.
				if (provinceListInfo != null && provinceListInfo.size() > 0) {
					adapter = new CategoryProvinceListAdapter<CategoryProvinceInfo>(
							CategoryLocalStationActivity.this, provinceListInfo);
					listProvince.setAdapter(adapter);
					listProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The entry is read from the adapter's own list, the same list just
							// passed in, so position matches the row tapped.
							CategoryProvinceInfo provinceItem = (CategoryProvinceInfo) adapter.infos
									.get(position);
							CategoryInfo catInfo = new CategoryInfo();
							catInfo.setId(provinceItem.getId());
							catInfo.setName(provinceItem.getName());
							// sub_area becomes the detail URL of the next screen; isPara true
							// marks a CategoryInfo built here, while CategoryFragment passes false
							// for one it forwards unchanged.
							catInfo.setDetailUrl(provinceItem.getSub_area());
							catInfo.setType(provinceItem.getType_id());
							Intent intent = new Intent(
									CategoryLocalStationActivity.this,
									CategoryChannelListActivity.class);
							intent.putExtra("channel", catInfo);
							intent.putExtra("isPara", true);
							startActivity(intent);
						}
					});
				}
			}
		};
	};

	/**
	 * Wraps the categoryProvinceListInfo of a DataProvider reply in a 1033 Message for mHandler;
	 * when there is no data, nothing is sent and the list stays empty.
	 */
	class CategoryProvinceListListener implements DataProvider.DataListener {
		Handler handler;

		@SuppressWarnings("rawtypes")
		public CategoryProvinceListListener(Handler mHandler) {
			this.handler = mHandler;
		}

		@Override
		public void onDataReady(DataHolder dataHolder) {
			Message message = Message.obtain();
			message.what = 1033;
			message.obj = dataHolder.categoryProvinceListInfo;
			handler.sendMessage(message);
		}

		@Override
		public void onNoData(int resultCode) {
		}

	}
}
