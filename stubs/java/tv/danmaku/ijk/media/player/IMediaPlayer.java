/*
 * Stand-in for ijkplayer's IMediaPlayer (tv.danmaku.ijk.media, not served): the player type
 * its listeners are told about, and those listeners.
 */
package tv.danmaku.ijk.media.player;

/**
 * Only start and listeners; ijkplayer's interface declares more.
 */
public interface IMediaPlayer {

	void start();

	interface OnPreparedListener {
		void onPrepared(IMediaPlayer mp);
	}

	interface OnCompletionListener {
		void onCompletion(IMediaPlayer mp);
	}

	interface OnErrorListener {
		boolean onError(IMediaPlayer mp, int what, int extra);
	}

	interface OnInfoListener {
		boolean onInfo(IMediaPlayer mp, int what, int extra);
	}
}
