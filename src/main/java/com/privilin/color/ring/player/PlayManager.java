/*
 * A process-wide singleton wrapping one PlaybackEngine built on the main looper, so the engine's
 * state messages reach the UI thread. Callers get it through getInstance and then play, pause and
 * release it. release stops the engine but keeps the singleton and its engine for the next play.
 */
package com.privilin.color.ring.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays the ringtone previews through one PlaybackEngine. The engine reports its state as
 * message 1000 (arg2 = MeidaPlay.playState / pauseState / stopState) to the handler given here.
 */
public class PlayManager {

	private static PlayManager instance;

	private PlaybackEngine playbackEngine;

	private PlayManager(Context context) {
		playbackEngine = new PlaybackEngine(new PlayEngineData(),
				new Handler(Looper.getMainLooper()), context);
	}

	public static synchronized PlayManager getInstance(Context context) {
		if (instance == null) {
			// The singleton keeps the application context rather than the caller's, so no Activity
			// is held for the life of the process.
			instance = new PlayManager(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Plays the list's current entry; its url is the listen address.
	 */
	public void play(BaseListData listData, Context context) {
		GeneralBaseData data = listData.getCurPlayData();
		// A list with no current entry plays nothing and reports no error.
		if (data != null) {
			playbackEngine.PlayBufingAudio(data.name, data.url);
		}
	}

	public void pause() {
		playbackEngine.Pause(true);
	}

	public void release() {
		playbackEngine.Stop();
	}
}
