/*
 * Lists the radio channels of one category. The CategoryInfo from the Intent supplies the title
 * and the detail URL, a loading dialog is shown, and DataProvider posts the request with type
 * 1034. CategoryChannelListListener passes the result to mHandler as a message. mHandler dismisses
 * the dialog and, when the list is non-empty, binds CategoryChannelListAdapter and opens
 * DetailPlayerActivity for a tapped row. The player button switches between a moving GIF and a
 * still image: onCreate and onRestart show it playing when PlayServer is in START, onPause stops
 * it, and playerHandler follows player messages in between.
 */
package com.peldaro.live.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldaro.app.dataloader.DataHolder;
import com.peldaro.app.dataloader.DataProvider;
import com.peldaro.app.entity.App;
import com.peldaro.app.entity.CategoryInfo;
import com.peldaro.app.entity.HomeMoreInfo;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.utils.Helpers;
import com.peldaro.live.Font;
import com.peldaro.live.MainFragmentActivity;
import com.peldaro.live.R;
import com.peldaro.live.adapter.CategoryChannelListAdapter;
import com.peldaro.live.player.FmPlayerManager;
import com.peldaro.live.player.PlayServer;
import com.peldaro.live.utils.DialogUtil;
import com.peldaro.live.widget.GifView;

import java.util.HashMap;

public class CategoryChannelListActivity extends Activity implements View.OnClickListener {

	private ImageView imgBack;
	private GifView imgPlayer;
	/**
	 * Tracks whether the GIF is running, so repeated player messages don't reset it.
	 */
	private boolean  isPlayAnimation ; 
	private TextView txtChanneName;
	
	private ListView listchannel;
	private CategoryInfo info;

	private HomeMoreInfo channelListInfo;
	private CategoryChannelListAdapter adapter;
    private Dialog mLoadingDialog;
	/**
	 * Restores the GIF when the activity comes back from being stopped; onCreate covers the first
	 * display.
	 */
	@Override
	protected void onRestart() {
		
		super.onRestart();
		if (PlayServer.state == PlayServer.START) {

			startPlayAnimation();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopPlayAnimation();
	}
	/**
	 * When true, the request also carries the category id as area_id.
	 */
	private boolean isPara=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		App.activityList.add(this);
		setContentView(R.layout.category_channel_list);
		// Stays visible until mHandler receives 1034 or the listener's onNoData runs; both paths
		// dismiss it.
		mLoadingDialog = DialogUtil.createLoadingDialog(this, "正在加载...");
		mLoadingDialog.show();
		Intent intent = getIntent();
		// A missing "isPara" reads as false, but getExtras() itself must be non-null.
		isPara =intent.getExtras().getBoolean("isPara");
		info = (CategoryInfo) intent.getExtras().get("channel");
		// init reads info for the title and the URL, so info must be assigned first.
		init();
		FmPlayerManager.getInstance().addUiHandler(playerHandler);
		if(PlayServer.state == PlayServer.START){
			startPlayAnimation();
		}
	}

	private void init() {
		imgBack = (ImageView) findViewById(R.id.common_tit_back_img);
		imgBack.setOnClickListener(this);
		imgPlayer = (GifView) findViewById(R.id.common_playing_player);
		imgPlayer.setOnClickListener(this);
		txtChanneName = (TextView) findViewById(R.id.common_title_name);
		txtChanneName.setText(info.getName());
		txtChanneName.setTypeface(Font.getFont());
		txtChanneName.getPaint().setFakeBoldText(true);
		listchannel = (ListView) findViewById(R.id.list_channel);
		loadData();
	}

	private void loadData() {
		Helpers.showNetWorkDialog(CategoryChannelListActivity.this);
			CategoryChannelListListener dataListener = new CategoryChannelListListener(mHandler);
			HashMap<String, String> dataMap = new HashMap<String, String>();
			if(isPara){
				dataMap.put("area_id", info.getId());
			}
			dataMap.put("type_id", "1");
			// 1034 is the request type; the listener reuses it as the message code, so mHandler's
			// case matches.
			DataProvider.getInstance().postDataWithContext(this, info.getDetailUrl() , dataListener, 1034, dataMap);
		
	}



	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.common_tit_back_img:
			this.finish();
			break;
		case R.id.common_playing_player:
			MainFragmentActivity.openDetailActivity(this);
			break;
		}
	}

	class CategoryChannelListListener implements DataProvider.DataListener {
		Handler handler;

		public CategoryChannelListListener(Handler mHandler) {
			this.handler = mHandler;
		}

		@Override
		public void onDataReady(DataHolder dataHolder) {
			// Views are touched only in mHandler, so this callback just forwards the data as a
			// message.
			Message message = Message.obtain();
			message.what = 1034;
			message.obj = dataHolder.categoryChannelListInfo;
			handler.sendMessage(message);
		}

		@Override
		public void onNoData(int type) {
			// On no data the dialog closes and the list is left without an adapter.
			mLoadingDialog.dismiss();
		}
	}

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1034:
				mLoadingDialog.dismiss();
				channelListInfo = ( HomeMoreInfo) msg.obj;
				// A null or empty radio list leaves the ListView unbound; the dialog is already
				// dismissed above.
				if (channelListInfo != null && channelListInfo.getRadioList()!= null && channelListInfo.getRadioList().size() > 0) {
					adapter = new  CategoryChannelListAdapter<RadioInfo>(CategoryChannelListActivity.this, channelListInfo.getRadioList());
					listchannel.setAdapter(adapter);
					listchannel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// With no network, the tap shows a toast and nothing is launched.
							if (!Helpers.isNetworkAvailable(CategoryChannelListActivity.this)) {
								Toast.makeText(CategoryChannelListActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
								return;
							}
							ImageView img = (ImageView) view.findViewById(R.id.img_channel_logo);
							// The RadioInfo is read from the tag on the row's logo image, not
							// looked up by position, so it depends on each row view carrying that
							// tag.
							RadioInfo info = (RadioInfo) img.getTag();
							DetailPlayerActivity.lanuchActivity(CategoryChannelListActivity.this,info);
					
		
						}

					});
				}
				


				break;

			}
		}
	};
	
	private void startPlayAnimation() {
		// Clears the still image so it does not cover the moving GIF.
		imgPlayer.setBackgroundResource(0);
		imgPlayer.setMovieResource(R.raw.playing_img);
		imgPlayer.setPaused(false);
		isPlayAnimation = true;
	}
	
	private void stopPlayAnimation(){
		// Puts the still image back and freezes the GIF.
		imgPlayer.setBackgroundResource(R.drawable.no_play_img);
		imgPlayer.setPaused(true);
		isPlayAnimation = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FmPlayerManager.getInstance().removeHandler(playerHandler);
	}
	/**
	 * START starts the GIF and any other code stops it; isPlayAnimation skips calls that would not
	 * change the state.
	 */
	Handler playerHandler =new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == PlayServer.START) {
				if (!isPlayAnimation) {
					startPlayAnimation();
				}

			} else {
				if (isPlayAnimation) {
					stopPlayAnimation();
				}

			}
		}
	};

}
