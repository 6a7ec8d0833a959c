/*
 * Stand-in for the operator music SDK's MusicListRsp (com.cmsc.cmmusic, not served): a page of
 * songs; resCounter is the total count, as a number in a String.
 */
package com.cmsc.cmmusic.common.data;

import java.util.List;

public class MusicListRsp extends Result {

	private String resCounter;
	private List<MusicInfo> musics;

	public String getResCounter() {
		return resCounter;
	}

	public List<MusicInfo> getMusics() {
		return musics;
	}
}
