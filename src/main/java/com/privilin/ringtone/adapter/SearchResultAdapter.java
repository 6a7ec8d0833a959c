/*
 * Shows search results as rows that can play, pause or order a ringtone. getView binds each
 * MusicInfo to a row and wires its buttons. Play hands the track's listen URL to PlayManager, and
 * pause stops playback. Both update currentSelectItem and redraw the list, so only the playing row
 * shows its pause icon. The order button sends a message to mUIHandler, which runs the order step
 * and its progress dialog on the handler's thread. The handler dismisses that dialog after every
 * message it handles.
 */
package com.privilin.ringtone.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privilin.color.ring.player.BaseListData;
import com.privilin.color.ring.player.GeneralBaseData;
import com.privilin.color.ring.player.PlayManager;
import com.privilin.ringtone.entity.MusicInfo;
import com.dd.CircularProgressButton;
import com.peldaro.live.R;
import com.peldaro.live.utils.CNTrace;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter implements
		View.OnClickListener {
	private final int ITEM_TYPE1 = 0;
	private final int ITEM_TYPE2 = 1;
	/**
	 * Evaluates to 2, which must cover every value getItemViewType can return.
	 */
	private final int TYPE_MAX_COUNT = ITEM_TYPE2 + 1;
	/**
	 * Position of the row that is playing, or -1 for none; getView compares it with each position
	 * to choose between the play and pause icons.
	 */
	public int currentSelectItem = -1;



	public ArrayList<MusicInfo> categoryInfos;

	private Context context;

	public SearchResultAdapter(Context context) {
		this.context = context;
		categoryInfos = new ArrayList<MusicInfo>();

	}

	
	private void initData(){
		categoryInfos = new ArrayList<MusicInfo>();
		MusicInfo musicInfo = new MusicInfo();
		musicInfo.setSongName("小苹果");
		
		MusicInfo musicInfo1 = new MusicInfo();
		musicInfo1.setSongName("小苹果");
		
		categoryInfos.add(musicInfo);
		categoryInfos.add(musicInfo1);
	}
	
	/**
	 * Row 0 gets its own view type, so the list never recycles row 0's view for other rows, even
	 * though both types inflate the same layout.
	 */
	public int getItemViewType(int position) {
		if (position == 0)
			return ITEM_TYPE1;
		else 
			return ITEM_TYPE2;
	}

	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	public int getCount() {
		// A null list counts as empty instead of throwing.
		return categoryInfos == null ? 0 : categoryInfos.size();
	}

	public Object getItem(int position) {
		return categoryInfos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		final MusicInfo musicInfo = categoryInfos.get(position);
		// Stores the row index on the item so the play listener can read it back from the button
		// tag.
		musicInfo.setCuurItem(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.ringtone_music_info_adapter, null);
		
		} 
		{
			TextView singer= (TextView)convertView.findViewById(R.id.singer_name);

			singer.setText(musicInfo.getSingerName());
			
			final CircularProgressButton circularButton =(CircularProgressButton) convertView.findViewById(R.id.circularButton);
			circularButton.setIndeterminateProgressMode(true);
			// The click handler casts this tag back to String, so the music ID must be a String.
			circularButton.setTag(musicInfo.getMusicId());
			
			final ImageView play = (ImageView)convertView.findViewById(R.id.btn_play);
			play.setTag(musicInfo);
			final ImageView pause = (ImageView)convertView.findViewById(R.id.btn_pause);
			
			circularButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String musicId =  (String)v.getTag();
					
					// Marks the button busy; the cancel button in openOrderAlert and message code
					// 5 set it back to 0.
					circularButton.setProgress(50);
					
					// Code 2 routes to openOrder in UIHandler; the music ID travels in the Bundle
					// and the button in obj.
					Message m =  mUIHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("musicId", musicId);
					m.setData(b);
					m.what = 2;
					m.obj =  circularButton;
					m.sendToTarget();
				}
			});
			
			play.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MusicInfo info = (MusicInfo)v.getTag();
					String liskenDri =info.getCrbtListenDir();
					playOk(liskenDri);
					// Redrawing makes getView show pause on this row and play on all others.
					currentSelectItem=info.getCuurItem();
					notifyDataSetChanged();
				}
			});
			
			pause.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PlayManager.getInstance(context).pause();
					// Clearing the selection puts the play icon back on every row.
					currentSelectItem=-1;
					notifyDataSetChanged();
				}
			});
			
			
			if(currentSelectItem==position){
				play.setVisibility(View.INVISIBLE);
				pause.setVisibility(View.VISIBLE);
			}else{
				play.setVisibility(View.VISIBLE);
				pause.setVisibility(View.INVISIBLE);
			}
			
			TextView mName= (TextView)convertView.findViewById(R.id.music_name);
			mName.setText(musicInfo.getSongName());
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Wraps the single URL in a one-item list, since PlayManager.play takes a list.
	 */
	public void playOk(String url) {
		BaseListData listData = new BaseListData();

		GeneralBaseData data = new GeneralBaseData();
		data.url = url;
		listData.mList.add(data);
		PlayManager.getInstance(context).play(listData, context);
	}

	
	private void openOrder(String musicId,CircularProgressButton c){
		
		showProgressBar("数据加载中...");
		
		CNTrace.d("kingroc todo");
	}
	
	void showProgressBar(final String msg) {
		CNTrace.d("showProgressBar invoked!");
		
		
		mUIHandler.post(new Runnable() {

			@Override
			public void run() {
				
				// Creates a dialog only if none is showing, so repeated calls never stack dialogs;
				// a later msg is ignored while one is open.
				if(mProgress==null){
				mProgress = new ProgressDialog(context);
				mProgress.setMessage(msg);
				mProgress.setIndeterminate(false);
				mProgress.setCancelable(true);
				mProgress.show();
				}
			}
		});
		
	}
	
	private ProgressDialog mProgress = null;


	void hideProgressBar() {
		Log.d("FM", "hideProgressBar invoked!");
		mUIHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mProgress != null) {
					mProgress.dismiss();
					// Clearing the field lets the next showProgressBar create a fresh dialog.
					mProgress = null;
				}
			}
		});
	}
	
	
	 private void openOrderAlert(final String musicId,final CircularProgressButton c){
		 AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("资费提示");
			builder.setMessage("购买此彩铃将花费您2元,是否购买?");
			// Cancel puts the button back to 0 and closes the dialog; confirm goes on to
			// openOrder.
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					c.setProgress(0);
					dialog.dismiss();
				}
			});
			
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					openOrder(musicId,c);
				}
			});
			
			builder.show();
	}
	 
	 /**
	  * A Handler made with no Looper argument binds to the thread that constructs the adapter, and
	  * all posted dialog work runs there.
	  */
	 private UIHandler mUIHandler = new UIHandler();
		
		@SuppressLint("HandlerLeak") 
		 private class UIHandler extends Handler{
				/**
				 * Last button handed over by codes 0 or 2; code 5 resets it when set.
				 */
				CircularProgressButton c ;
				
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// For messages sent without a Bundle, getData returns an empty one, so musicId
					// is null.
					Bundle b = msg.getData();
					final String musicId = b.getString("musicId");
					switch(msg.what){
					case 5:
						if(c!=null){
							c.setProgress(0);
						}
						break;
					case 0:
						c = (CircularProgressButton)msg.obj;
						openOrderAlert(musicId,c);
						break;
					case 2:
						c = (CircularProgressButton)msg.obj;
						openOrder(musicId,c);
						break;
					}
					// Runs for every code, including unknown ones; the dismiss is queued after any
					// show that openOrder queued, so it runs second.
					hideProgressBar();
				}
			} 
}
