/*
 * Lists vibration ringtones fetched by a POST request when the screen opens. loadRingList sends
 * the id from SystemUtils.getMd5UniqueID as "sn" through HttpManger, with this activity as the
 * listener. onDataReady binds a ShockListResponse's list to the ListView through a
 * ShockDownloadListAdapter, and onError shows a toast with the error status.
 */
package com.privilin.ringtone;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.ringtone.entity.ShockListResponse;
import com.privilin.ringtone.entity.ShockRingInfo;
import com.peldaro.app.utils.SystemUtils;
import com.peldaro.live.R;
import com.peldaro.live.request.BaseResponse;
import com.peldaro.live.request.ErrorStatus;
import com.peldaro.live.request.HttpDataListener;
import com.peldaro.live.request.HttpManger;
import com.peldaro.live.utils.CNTrace;

import java.util.ArrayList;
import java.util.HashMap;

public class ShockActivity extends Activity implements View.OnClickListener,HttpDataListener {
	ShockDownloadListAdapter mAdapter;

	ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 无TITLE
		this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shock);
		
		ImageView imgBack = (ImageView) findViewById(R.id.ringtone_img_back);
		TextView tvBack = (TextView) findViewById(R.id.ringtone_tv_back);
		imgBack.setOnClickListener(this);
		tvBack.setOnClickListener(this);
		
		loadRingList();
	}
	
	/**
	 * 加载振动铃声列表
	 * */
	private void loadRingList() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sn", SystemUtils.getMd5UniqueID(this));
		String url = "http://fmapi.station.example/recommend/ydlist?tid=1";
		// The true flag is passed as given; the reply arrives through onDataReady or onError.
		HttpManger.getInstance(this, this).sendPostRequest(url, map, true);
	}
	

	@Override
	public void onClick(View v) {
		// Both back controls end the activity.
		finish();

	}

	/**
	 * Each response creates a new adapter, replacing any earlier list contents.
	 */
	private void setListView(ArrayList<ShockRingInfo> infoList) {
		CNTrace.d("infoList : " + infoList);
		mAdapter = new ShockDownloadListAdapter(this, infoList);
		mListView = (ListView) findViewById(R.id.ranking_list);
		mListView.setAdapter(mAdapter);
	}


	@Override
	public void onDataReady(BaseResponse response) {
		// Responses of any other type are ignored, which leaves the list empty.
		if(response instanceof ShockListResponse) {
			ShockListResponse topResponse = (ShockListResponse) response;
			ArrayList<ShockRingInfo> infoList = topResponse.getList();
			setListView(infoList);
		}
		
	}

	@Override
	public void onError(ErrorStatus respStatus) {
		Toast.makeText(this, "获取歌单错误： " + respStatus.toString(), Toast.LENGTH_SHORT).show();
		
	}
}
