/*
 * Stand-in for ijkplayer's IjkExoMediaPlayer (tv.danmaku.ijk.media, not served). A media player
 * is a device, so nothing is fetched or decoded: it keeps the state the app asks for (data
 * source, prepared, playing, position) and calls its listeners. prepareAsync() reports
 * onPrepared on the main thread; the position runs with wall time while playing. The length of
 * a source is not known without decoding it: a live stream (.m3u8) has duration 0 and runs until
 * complete() ends it; any other source lasts LENGTH ms and completes when its position reaches
 * the end (by playing or by a seek). latest() gives a test the newest player not yet released.
 */
package tv.danmaku.ijk.media.exo;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkExoMediaPlayer implements IMediaPlayer {

	/** Length of a source that is not a live stream, in ms. */
	public static final long LENGTH = 30 * 60 * 1000L;
	private static final List<IjkExoMediaPlayer> open = new ArrayList<IjkExoMediaPlayer>();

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
		synchronized (open) {
			open.add(this);
		}
	}

	/** The newest player not yet released, or null. */
	public static IjkExoMediaPlayer latest() {
		synchronized (open) {
			return open.isEmpty() ? null : open.get(open.size() - 1);
		}
	}

	/** Ends the play as the source's end (or a dropped stream) would: onCompletion on the main thread. */
	public void complete() {
		synchronized (this) {
			if (released || !prepared) {
				return;
			}
			playing = false;
			basePosition = getDuration();
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (onCompletionListener != null) {
					onCompletionListener.onCompletion(IjkExoMediaPlayer.this);
				}
			}
		});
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
		synchronized (open) {
			open.remove(this);
		}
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
		long position = basePosition + now() - baseTime;
		if (getDuration() > 0 && position >= getDuration()) {
			complete();
			return getDuration();
		}
		return position;
	}

	/** Wall time in ms (not Robolectric's paused clock). */
	private static long now() {
		return System.nanoTime() / 1000000L;
	}

	public synchronized long getDuration() {
		return dataSource == null || String.valueOf(dataSource.getPath()).endsWith(".m3u8") ? 0 : LENGTH;
	}

	public synchronized void seekTo(long msec) {
		if (!prepared) {
			return;
		}
		basePosition = msec;
		baseTime = now();
		if (getDuration() > 0 && msec >= getDuration()) {
			complete();
		}
	}
}
