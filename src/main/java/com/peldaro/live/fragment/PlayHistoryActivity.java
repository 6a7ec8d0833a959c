/*
 * Lists the locally stored play history, highest id first, and lets the user open or delete an
 * entry. onCreate loads every PlayHistory row from the xUtils database "playhistory", sorts it
 * with SortByIdCompare and binds it to PlayHistoryAdapter, which is given mHandler. A row tap,
 * when the network is up, converts the entry to a RadioInfo and opens DetailPlayerActivity. A 1001
 * message on mHandler asks for confirmation and then removes the entry from the database and from
 * the shown list.
 */
package com.peldaro.live.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldaro.app.entity.RadioInfo;
import com.peldaro.app.utils.Helpers;
import com.peldaro.live.R;
import com.peldaro.live.adapter.PlayHistoryAdapter;
import com.peldaro.live.db.PlayHistory;
import com.peldaro.live.dialog.CommonDialog;
import com.peldaro.live.utils.StringTool;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 本地播放记录
 */
public class PlayHistoryActivity extends Activity implements View.OnClickListener {

	private List<PlayHistory> playHistories;
	private ListView mHistoryLv;
	private TextView moreTitleName;
	private LinearLayout llBackimg;

	// 操作该数据
	private DbManager mDbManger;
	private PlayHistoryAdapter mHistoryAdapter;
	private Animation operatingAnim;
	private ImageView openPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);

		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.anim_play);
		openPlayer = (ImageView) findViewById(R.id.common_playing_player);
		moreTitleName = (TextView) findViewById(R.id.common_title_name);
		llBackimg = (LinearLayout) findViewById(R.id.ll_common_tit_back_img);
		mHistoryLv = (ListView) findViewById(R.id.play_history_lv);
		TextView mEmpty = (TextView) findViewById(R.id.empty);
		mHistoryLv.setEmptyView(mEmpty);

		openPlayer.setVisibility(View.GONE);
		llBackimg.setOnClickListener(this);
		moreTitleName.setText("播放记录");

		DbManager.DaoConfig daoConfig = new DbManager.DaoConfig().setDbName("playhistory").setDbVersion(1);
		mDbManger = x.getDb(daoConfig);
		// Stays null if the query throws, and the adapter then receives null.
		playHistories = null;

		try {
			playHistories = mDbManger.selector(PlayHistory.class).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}

		if (StringTool.isListValidate(playHistories)) {
			Collections.sort(playHistories, new SortByIdCompare());
		}
		mHistoryAdapter = new PlayHistoryAdapter(PlayHistoryActivity.this, playHistories, mHandler);
		mHistoryLv.setAdapter(mHistoryAdapter);
		mHistoryLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Without a network a toast is shown and nothing opens.
				if (!Helpers.isNetworkAvailable(PlayHistoryActivity.this)) {
					Toast.makeText(PlayHistoryActivity.this, PlayHistoryActivity.this.getResources().getString(R.string.network_error),Toast.LENGTH_SHORT)
							.show();
				} else {
					// Position indexes playHistories directly, so the rows must appear in the same
					// sorted order as this list.
					PlayHistory history = playHistories.get(position);
					// An entry whose current-play text is "维护" only shows an error toast. Album and
					// downloaded entries may have none.
					if ("维护".equals(history.getCurrentPlay())) {
						Toast.makeText(PlayHistoryActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
					} else {
						RadioInfo radioInfo = history.changeToRadioInfo();
						DetailPlayerActivity.lanuchActivity(PlayHistoryActivity.this, radioInfo);
					}
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Only the back layout registers this listener, so any click here closes the screen.
		finish();
	}

	// 提示用户是否删除该条记录
	private Handler mHandler = new Handler() {
		// Message 1001 carries the PlayHistory in obj and its list position in arg1; other codes
		// are ignored.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1001) {
				PlayHistory playHistory = (PlayHistory) msg.obj;
				final int position = msg.arg1;
				showDeleteHistoryDialog(PlayHistoryActivity.this, playHistory, position, mDbManger);
			}
		}
	};

	/**
	 * Deletes the database row first and only then removes the item at position and refreshes the
	 * adapter; if the delete throws DbException, the list is left unchanged and the dialog stays
	 * open.
	 */
	public void showDeleteHistoryDialog(Context context, final PlayHistory playHistory, final int position,
			final DbManager manger) {
		CommonDialog.Builder builder = new CommonDialog.Builder(context);
		builder.setTitle("提示").setMessage("确定要删除该条记录么？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					manger.delete(playHistory);
					// Removal by index assumes position still points at playHistory in
					// playHistories.
					playHistories.remove(position);
					mHistoryAdapter.notifyDataSetChanged();
					dialog.dismiss();
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).creat().show();
	}

	/**
	 * 对playhistory 按照ID降序排列
	 */
	class SortByIdCompare implements Comparator<PlayHistory> {
		@Override
		public int compare(PlayHistory lhs, PlayHistory rhs) {
			// Descending by id: for ids 3 and 7, compare(3, 7) returns 7 - 3 = 4, so id 7 sorts
			// ahead of id 3.
			return rhs.getId() - lhs.getId();
		}
	}
}
