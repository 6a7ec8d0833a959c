/*
 * Counts down a sleep timer in the background, one message per second. On start it reads the
 * remaining milliseconds from the "setting" preferences and splits them into minutes and seconds.
 * It posts message 100 to itself each second. A toast warns two seconds before the end. At zero it
 * broadcasts "progress" 1, resets the stored time to 0, pauses the player and stops itself.
 */
package com.peldaro.live.fragment;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.peldaro.live.CnrfmApplication;
import com.peldaro.live.player.FmPlayerManager;

import java.util.Timer;

/**
 * 后台定时服务
 */
public class TimerService extends Service {
	Timer timer;
	SharedPreferences settingSp;
	SharedPreferences.Editor spEditer;
	long time;
	long timeval;
	private int minute;
	private int second;
	/**
	 * Set to false once the countdown ends or the service is destroyed, which stops the next tick
	 * from being posted.
	 */
	boolean flag = true;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		settingSp = getSharedPreferences("setting", MODE_PRIVATE);
		spEditer = settingSp.edit();
		time = settingSp.getLong("time", 0);
	}

	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		time = settingSp.getLong("time", 0);

		if (time != 0) {
			long surplusTime = time;
			// For example, 150,000 ms gives minute 150000/60000 = 2 and second 150 % 60 = 30. A
			// stored 0 starts no countdown.
			minute = (int) (surplusTime / 60 / 1000);
			second = (int) (surplusTime / 1000 % 60);
			// A new start replaces a countdown already running, so only one tick chain runs.
			hanlder.removeMessages(100);
			hanlder.sendEmptyMessageDelayed(100, 1000);
		}
	}
	private Intent recvintent = new Intent("com.privilin.fm.RECEIVER");
	private Handler hanlder = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				Log.d("TAG", "minute" + minute + ",second" + second);
				// In the last minute, seconds simply count down to zero. Earlier on, a second
				// value of 0 wraps to 59 and borrows a minute, so 2:00 becomes 1:59.
				if (minute == 0) {
					if (second == 2) {
						Toast.makeText(getApplicationContext(), "定时关闭时间快到了！",
								Toast.LENGTH_SHORT).show();
					}
					if (second == 0) {
						flag = false;
						recvintent.putExtra("progress",1); 
						sendBroadcast(recvintent);
						spEditer.putLong("time", 0);
						spEditer.commit();
						FmPlayerManager.pause(CnrfmApplication.getApp());
						TimerService.this.stopSelf();
					} else {
						second--;
					}
				} else {
					if (second == 0) {
						second = 59;
						minute--;
					} else {
						second--;
					}
				}
				if (flag) {
					hanlder.sendEmptyMessageDelayed(100, 1000);
				}
				break;
			case 200:
				TimerService.this.stopSelf();
				break;
			}
		}

	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		flag = false;
		// Clears flag so no further tick is posted, then sends message 200 to call stopSelf a
		// second later.
		hanlder.sendEmptyMessageDelayed(200, 1000);
	}

}
