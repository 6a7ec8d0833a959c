/*
 * Forwards playback requests to a lazily created MeidaPlay and reports state by posting Messages
 * to the Handler given at construction. Stop, Pause and StopBufingAudio do nothing until
 * PlayBufingAudio has created the player.
 */
package com.privilin.color.ring.player;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class PlaybackEngine {

	Handler messageHandler;
	private MeidaPlay meidaPlay = null;
	
	PlaybackEngine(PlayEngineData data,Handler handler,Context context) {
		messageHandler = handler;
	}
	
	/**
	 * Ignores start_idx and posts a fixed message with what 1000, arg1 10 and arg2 3, always
	 * returning 1.
	 */
	public int Play(double start_idx) {
		Message message = new Message();
        message.what = 1000;
        message.arg1 = 10;
        message.arg2 = 3;
        messageHandler.sendMessage(message);
		return 1;
	}

	public int PlayBufingAudio(String medianame, String mediaurl) {
        // Created once and reused, so later calls share one player that holds a reference back to
        // this engine.
        if (meidaPlay == null) {
            meidaPlay = new MeidaPlay(this);
        }
        meidaPlay.playMusic(mediaurl, medianame);
        // -1 when the source could not be set, prepared or started
        return meidaPlay.getPlayingState() ? 0 : -1;
    }

	public void Stop() {
		StopBufingAudio();
	}
	public void StopBufingAudio(){
        if (meidaPlay != null) {
            meidaPlay.buffingAudioStop(false);
        }
    }
	public void Pause(boolean paused){
        if (meidaPlay != null) {
            if (paused) {
                meidaPlay.buffingAudioPause();
            } else {
                meidaPlay.buffingAudioResume();
            }
        }
    }

	public void SendPlayState(int state){

        DemandSendMsgToUI(1000, 1, state);
    }
	
	/**
	 * A new Message is built per call, so SendPlayState(2) posts what 1000, arg1 1, arg2 2.
	 */
	public void DemandSendMsgToUI(int msgID, int log_level,int state){
        Message message = new Message();
        message.what = msgID;
        message.arg1 = log_level;
        message.arg2 = state;
        messageHandler.sendMessage(message);
    }
}
