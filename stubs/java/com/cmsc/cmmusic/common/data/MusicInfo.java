/*
 * Stand-in for the operator music SDK's MusicInfo (com.cmsc.cmmusic, not served): one song of
 * a MusicListRsp.
 */
package com.cmsc.cmmusic.common.data;

public class MusicInfo {

	private String musicId;
	private String count;
	private String crbtValidity;
	private String price;
	private String songName;
	private String singerId;
	private String singerName;
	private String ringValidity;
	private String songValidity;
	private String albumPicDir;
	private String singerPicDir;
	private String crbtListenDir;
	private String ringListenDir;
	private String songListenDir;
	private String lrcDir;
	private String hasDolby;

	public String getMusicId() {
		return musicId;
	}

	public String getCount() {
		return count;
	}

	public String getCrbtValidity() {
		return crbtValidity;
	}

	public String getPrice() {
		return price;
	}

	public String getSongName() {
		return songName;
	}

	public String getSingerId() {
		return singerId;
	}

	public String getSingerName() {
		return singerName;
	}

	public String getRingValidity() {
		return ringValidity;
	}

	public String getSongValidity() {
		return songValidity;
	}

	public String getAlbumPicDir() {
		return albumPicDir;
	}

	public String getSingerPicDir() {
		return singerPicDir;
	}

	public String getCrbtListenDir() {
		return crbtListenDir;
	}

	public String getRingListenDir() {
		return ringListenDir;
	}

	public String getSongListenDir() {
		return songListenDir;
	}

	public String getLrcDir() {
		return lrcDir;
	}

	public String getHasDolby() {
		return hasDolby;
	}
}
