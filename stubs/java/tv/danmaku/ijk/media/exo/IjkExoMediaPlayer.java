/*
 * Stand-in for ijkplayer's IjkExoMediaPlayer (tv.danmaku.ijk.media, not served). A media player
 * is a device, so nothing is fetched or decoded: it keeps the state the app asks for (data
 * source, prepared, playing, position) and calls its listeners. prepareAsync() reports
 * onPrepared on the main thread; the position runs with wall time while playing. The length of
 * a stream is not known without decoding it, so getDuration() is 0 (as for a live stream) and
 * the player never completes by itself.
 */
package tv.danmaku.ijk.media.exo;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkExoMediaPlayer implements IMediaPlayer {

	private OnPreparedListener onPreparedListener;
	private OnCompletionListener onCompletionListener;
	private OnErrorListener onErrorListener;
	private OnInfoListener onInfoListener;
	private int audioStreamType;
	private Uri dataSource;
	private boolean prepared;
	private boolean playing;
	private boolean released;
	/** Position when playback last started or was moved, and the wall time of that moment. */
	private long basePosition;
	private long baseTime;

	public IjkExoMediaPlayer(Context context) {
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		onPreparedListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		onCompletionListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		onErrorListener = listener;
	}

	public void setOnInfoListener(OnInfoListener listener) {
		onInfoListener = listener;
	}

	public void setAudioStreamType(int streamType) {
		audioStreamType = streamType;
	}

	public void setDataSource(Context context, Uri uri) {
		dataSource = uri;
		prepared = false;
		playing = false;
		basePosition = 0;
	}

	public void prepareAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (released || dataSource == null) {
					return;
				}
				prepared = true;
				if (onPreparedListener != null) {
					onPreparedListener.onPrepared(IjkExoMediaPlayer.this);
				}
			}
		});
	}

	@Override
	public synchronized void start() {
		if (prepared && !playing) {
			playing = true;
			baseTime = now();
		}
	}

	public synchronized void pause() {
		if (playing) {
			basePosition = getCurrentPosition();
			playing = false;
		}
	}

	public synchronized void stop() {
		pause();
		prepared = false;
	}

	public synchronized void release() {
		stop();
		released = true;
		dataSource = null;
		onPreparedListener = null;
		onCompletionListener = null;
		onErrorListener = null;
		onInfoListener = null;
	}

	public synchronized boolean isPlaying() {
		return playing;
	}

	public synchronized long getCurrentPosition() {
		if (!playing) {
			return basePosition;
		}
		return basePosition + now() - baseTime;
	}

	/** Wall time in ms (not Robolectric's paused clock). */
	private static long now() {
		return System.nanoTime() / 1000000L;
	}

	public long getDuration() {
		return 0;
	}

	public synchronized void seekTo(long msec) {
		if (!prepared) {
			return;
		}
		basePosition = msec;
		baseTime = now();
	}
}
