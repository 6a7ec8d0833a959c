/*
 * A plain holder that a parser fills through the setters. Nothing is checked or converted, so the
 * total count stays a String that callers must parse. getMusicList returns the stored list itself,
 * so changes made through it are seen by every holder of this object.
 */
package com.privilin.ringtone.entity;

import java.util.ArrayList;

/**
 * One page of a music list with the reply's result code, message and total count (all text as
 * received).
 */
public class MusicListInfo {

	private ArrayList<MusicInfo> musicList;
	private String resCode;
	private String resMsg;
	private String resCounter;

	public ArrayList<MusicInfo> getMusicList() {
		return musicList;
	}

	public void setMusicList(ArrayList<MusicInfo> musicList) {
		this.musicList = musicList;
	}

	public String getResCode() {
		return resCode;
	}

	public void setResCode(String resCode) {
		this.resCode = resCode;
	}

	public String getResMsg() {
		return resMsg;
	}

	public void setResMsg(String resMsg) {
		this.resMsg = resMsg;
	}

	public String getResCounter() {
		return resCounter;
	}

	public void setResCounter(String resCounter) {
		this.resCounter = resCounter;
	}
}
