/*
 * Wraps one MediaPlayer, held in a static field shared by every instance, and reports state
 * changes to a PlaybackEngine as playState, pauseState or stopState codes. audio_Start records
 * whether playback counts as running: playMusic sets it, while completion, errors and exceptions
 * clear it. bufAudioPause lets resume restart only a player that buffingAudioPause paused.
 */
package com.privilin.color.ring.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

public class MeidaPlay {
	private static MediaPlayer mMediaPlayer = null;
	 
	public static  int  playState=3;
	public static  int  pauseState=8;
	public static  int  stopState=10;
	private String mediaName = "";
	private boolean audio_Start=false;

	private boolean bufAudioPause = false;


	PlaybackEngine playbackEngine = null;
	public MeidaPlay(PlaybackEngine playbackEngine){
		this.playbackEngine= playbackEngine;
		audio_Start = false;
		
		// new Handler() binds to the Looper of the constructing thread, so construction needs a
		// thread with a Looper, such as the main thread.
		mEventHandler = new Handler()
        {
        	@Override
			public void handleMessage(Message msg) 
        	{
				switch (msg.what) 
				{
					
					case MEDIA_PLAYER_COMPLETION:
						audio_Start = false;
						break;
						
					default:
						break;
				}
        		
        		
        	}
        };
	}
	
	// Below are key mEventHandler related variables
    private static final int MEDIA_PLAYER_BUFFERING_UPDATE  = 16385;
    private static final int MEDIA_PLAYER_COMPLETION  = 16386;
    private static final int MEDIA_PLAYER_ERROR  = 16387;
    private static final int MEDIA_PLAYER_INFO = 16388;
    private static final int MEDIA_PLAYER_PREPARED  = 16389;
    private static final int MEDIA_PLAYER_PROGRESS_UPDATE = 16390;
    private static final int MEDIA_PLAYER_VIDEO_SIZE_CHANGED   = 16391;
    private static final int MEDIA_PLAYER_CACHE_PROGRESS_UPDATE = 16392;

    private Handler mEventHandler;
	
	/**
	 * The pause state is reported first; a null player throws inside the try, so bufAudioPause
	 * stays false and a later resume does nothing.
	 */
	public void buffingAudioPause(){
		try {
			
			playbackEngine.SendPlayState(pauseState);
			mMediaPlayer.pause();
			bufAudioPause = true;
		} catch (Exception e) {
		}
	}		
	
	public void  buffingAudioResume(){
		try {
			
			if(mMediaPlayer!=null&&bufAudioPause)
			{
				playbackEngine.SendPlayState(playState);
				mMediaPlayer.start();
				bufAudioPause = false;
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Reports stop but only pauses the player; needStart sets audio_Start directly, so
	 * getPlayingState can still return true afterwards.
	 */
	public void buffingAudioStop(boolean needStart){
		
		audio_Start=needStart;
		playbackEngine.SendPlayState(stopState);
		try {
			if(mMediaPlayer!=null&&mMediaPlayer.isPlaying()){
				mMediaPlayer.pause();
			}
		} catch (Exception e) {
		}
	}	
	
	public boolean  getPlayingState(){
		
		
		return audio_Start;
	}
	
	
	public void   playMusic(final String path, String mediaName){
		try {
			this.mediaName = mediaName;
			playbackEngine.SendPlayState(playState);
			// Set before preparing; the catch block clears it and reports the stop if any step throws.
			audio_Start=true;
				if(mMediaPlayer==null)
				{
					mMediaPlayer=new MediaPlayer();
				}
			   // reset returns a reused player to its idle state so setDataSource is accepted;
			   // prepare blocks until the source is ready.
			   mMediaPlayer.reset();
			   mMediaPlayer.setDataSource(path);
			   mMediaPlayer.prepare();
			   mMediaPlayer.start();
			   mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					audio_Start=false;
				}
			});
			   
			   mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				    public boolean onError(MediaPlayer mp, int what, int extra) {
				        // Returning false means the error is unhandled, so MediaPlayer then also
				        // calls the completion listener.
				        audio_Start=false;
				        return false;
				    }
				});
		} catch (Exception e) {

			audio_Start=false;
			playbackEngine.SendPlayState(stopState);
		}
		

	}
	
	protected void startMediaPlayer() {
	    if (mMediaPlayer != null) {
	    	mMediaPlayer.start();
	    	
	    }
	}
}
