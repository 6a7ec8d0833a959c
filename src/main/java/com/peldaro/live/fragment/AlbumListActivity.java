/*
 * Lists the downloaded episodes of the AlbumInfo passed as "mInfo". A tap opens
 * DetailPlayerActivity with a one-item playlist built from the local file, and the delete icon
 * removes an entry through DownloadManager after a confirm dialog. The player icon spins while
 * PlayServer.state is START, kept current by playerHandler, which is registered with
 * FmPlayerManager in initViews and removed in onDestroy. Leaving by the back row or the back key
 * posts a FirstEvent on EventBus so listeners refresh their lists.
 */
package com.peldaro.live.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldaro.app.entity.AlbumInfo;
import com.peldaro.app.entity.RadioInfo;
import com.peldaro.download.download.DownloadInfo;
import com.peldaro.download.download.DownloadManager;
import com.peldaro.live.MainFragmentActivity;
import com.peldaro.live.R;
import com.peldaro.live.dialog.CommonDialog;
import com.peldaro.live.fragment.moreapp.FirstEvent;
import com.peldaro.live.player.FmPlayerManager;
import com.peldaro.live.player.PlayServer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * 专辑单集列表
 * */
public class AlbumListActivity extends Activity implements OnClickListener {
	private ImageView imgPlayer;
	private TextView moreTitleName;
	private LinearLayout llBackimg;
	private ListView mListView;
	/**
	 * The list the adapter shows and the delete path passes to removeDownloadInfo, so both work on
	 * the same entries.
	 */
	private List<DownloadInfo> mDownloadInfos;
	private DownloadManager mDownloadManager;
	private AlbumInfo albumInfo;
	private Animation operatingAnim;
	/**
	 * Tracks whether the spin is running, so repeated START messages do not restart it.
	 */
	private boolean isPlayAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AlbumListActivity.this.setContentView(R.layout.album_list_activity);
		initViews();
	}

	private void initViews() {
		llBackimg = (LinearLayout) findViewById(R.id.ll_common_tit_back_img);
		llBackimg.setOnClickListener(this);
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.anim_play);
		mListView = (ListView) findViewById(R.id.album_list);
		// The "mInfo" extra is required; if it is missing, albumInfo is null and getAlbum_name
		// throws.
		albumInfo = (AlbumInfo) getIntent().getSerializableExtra("mInfo");
		imgPlayer = (ImageView) findViewById(R.id.common_playing_player);
		imgPlayer.setOnClickListener(this);
		moreTitleName = (TextView) findViewById(R.id.common_title_name);
		moreTitleName.setText(albumInfo.getAlbum_name());
		mDownloadInfos = albumInfo.getDownloadInfos();

		// Registered here and removed in onDestroy; the two calls must stay paired.
		FmPlayerManager.getInstance().addUiHandler(playerHandler);
		// 1001: 正在播放
		if (PlayServer.state == PlayServer.START) {
			startPlayAnimation();
		}
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The list has no header rows, so the position indexes mDownloadInfos directly.
				DownloadInfo info = mDownloadInfos.get(position);
				RadioInfo transferInfo = new RadioInfo();
				ArrayList<RadioInfo> playList = new ArrayList<RadioInfo>();
				RadioInfo item = new RadioInfo();
				playList.add(item);
				// The playlist's only item plays from the saved file path instead of a network
				// URL.
				playList.get(0).setDownloadUrl(info.getFileSavePath());
				playList.get(0).setId(info.getProgramID());
				playList.get(0).setName(info.getDownloadName());
				transferInfo.setId(info.getProgramID());
				transferInfo.setPlayList(playList);
				transferInfo.setType("100");
				transferInfo.setRecommed(albumInfo.getAlbum_name());
				transferInfo.setName(info.getDownloadName());
				transferInfo.setAlbum_name(info.getAlbum_name());
				transferInfo.setAlbumDetailImgUrl(info.getAlbumDetailImgUrl());
				transferInfo.setImgUrl(info.getImgUrl());
				transferInfo.setAlbumListUrl(info.getAlbumListUrl());
				transferInfo.setAlbumIntroductionUrl(info.getAlbumIntroductionUrl());
				Intent intent = new Intent(AlbumListActivity.this,
						DetailPlayerActivity.class);
				intent.putExtra("radioinfo", transferInfo);
				AlbumListActivity.this.startActivity(intent);
			}

		});
		// The adapter's constructor also fills mDownloadManager, which the delete dialog uses, so
		// it has to be created before any row is shown.
		albumListAdapter = new AlbumListAdapter();
		mListView.setAdapter(albumListAdapter);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_common_tit_back_img:
			this.finish();
			// finish does not end this method, so the refresh event is still posted after it.
			postEvent();
			break;
		case R.id.common_playing_player:
			MainFragmentActivity.openDetailActivity(this);
			break;
		default:
			break;
		}
	}

	private void postEvent() {
		EventBus.getDefault().post(
				new FirstEvent("refresh List"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			postEvent();
			AlbumListActivity.this.finish();
			handled = true;
		} else {
			handled = false;
		}
		return handled;
	}

	private void startPlayAnimation() {
		imgPlayer.startAnimation(operatingAnim);
		isPlayAnimation = true;
	}

	private void stopPlayAnimation() {
		imgPlayer.clearAnimation();
		isPlayAnimation = false;
	}

	/**
	 * A START message starts the spin, and any other message stops it. The isPlayAnimation checks
	 * make repeated messages of the same kind do nothing.
	 */
	Handler playerHandler = new Handler() {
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FmPlayerManager.getInstance().removeHandler(playerHandler);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to the screen picks up playback that started elsewhere; stopping is left to
		// playerHandler.
		if (PlayServer.state == PlayServer.START) {
			startPlayAnimation();
		}
	}

	private AlbumListAdapter albumListAdapter;

	public class AlbumListAdapter extends BaseAdapter {
		public AlbumListAdapter() {
			mDownloadManager = DownloadManager.getInstance();
		}

		@Override
		public int getCount() {
			// Both branches return the size, so an empty list yields 0 rows.
			return (mDownloadInfos.size() == 0) ? 0 : mDownloadInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return mDownloadInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final DownloadInfo info = mDownloadInfos.get(position);
			// Each call inflates a fresh row and ignores convertView, so no state from a recycled
			// row carries over.
			View itemView = View.inflate(AlbumListActivity.this,
					R.layout.downloaded_list_item, null);

			TextView downloaded_fileName = (TextView) itemView
					.findViewById(R.id.downlded_name);
			ImageView btn_del = (ImageView) itemView
					.findViewById(R.id.downloaded_item_del);
			ImageView btnPlay = (ImageView) itemView
					.findViewById(R.id.downloaded_item_play);
			downloaded_fileName.setText(info.getDownloadName());
			btn_del.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					new CommonDialog.Builder(
							AlbumListActivity.this)
							.setTitle("提示")
							.setMessage("确定要删除该条记录么？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											try {
												// The row's info is captured as final, so the dialog
												// removes exactly the entry whose icon was tapped.
												if (info != null
														&& mDownloadInfos
																.size() > 0) {
													mDownloadManager
															.removeDownloadInfo(
																	mDownloadInfos,
																	info);
													// Refreshes the list so the row count follows the
													// shortened list. If removeDownloadInfo throws, the
													// trace is printed and the dialog stays open.
													notifyDataSetChanged();
													dialog.dismiss();
												}
											} catch (DbException e) {
												e.printStackTrace();
											}
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).creat().show();
				}
			});

			return itemView;
		}
	}
}
