/*
 * Holds one song's data as a serializable bean whose text fields are filled one by one through
 * setters, which XmlDataFactory.getRankingList calls as it reads same-named child elements of a
 * MusicInfo element. Every field except cuurItem stays the raw element text, so numbers and flags
 * are kept as strings.
 */
package com.privilin.ringtone.entity;

import java.io.Serializable;

public class MusicInfo implements Serializable {
	
	/**
	 * Set from the musicId element's text; nothing here checks that it is unique or non-empty.
	 */
	private String musicId;
	/**
	 * Kept as text, not parsed, so a value that is not a number reaches callers unchanged and any
	 * parsing is left to them.
	 */
	private String count;
	private String crbtValidity;
	private String price;
	private String songName;
	private String singerName;
	private String singerId;
	private String ringValidity;
	private String songValidity;
	private String albumPicDir;
	private String singerPicDir;
	private String crbtListenDir;
	private String ringListenDir;
	private String songListenDir;
	private String lrcDir;
	/**
	 * A string rather than a boolean, so callers compare the element text themselves; it stays
	 * null when the element is absent.
	 */
	private String hasDolby;
	//用来记录数据列表在本地的相对位置
	private int cuurItem;
	
	/**
	 * Lists every field, cuurItem included, in declaration order; fields that were never set print
	 * as "null".
	 */
	@Override
	public String toString() {
		return "MusicInfo [musicId=" + musicId + ", count=" + count
				+ ", crbtValidity=" + crbtValidity + ", price=" + price
				+ ", songName=" + songName + ", singerName=" + singerName
				+ ", singerId=" + singerId + ", ringValidity=" + ringValidity
				+ ", songValidity=" + songValidity + ", albumPicDir="
				+ albumPicDir + ", singerPicDir=" + singerPicDir
				+ ", crbtListenDir=" + crbtListenDir + ", ringListenDir="
				+ ringListenDir + ", songListenDir=" + songListenDir
				+ ", lrcDir=" + lrcDir + ", hasDolby=" + hasDolby
				+ ", cuurItem=" + cuurItem + "]";
	}
	/**
	 * The parser never sets this field, so it stays 0 until a caller assigns a position with
	 * setCuurItem.
	 */
	public int getCuurItem() {
		return cuurItem;
	}
	public void setCuurItem(int cuurItem) {
		this.cuurItem = cuurItem;
	}
	public String getMusicId() {
		return musicId;
	}
	public void setMusicId(String musicId) {
		this.musicId = musicId;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getCrbtValidity() {
		return crbtValidity;
	}
	public void setCrbtValidity(String crbtValidity) {
		this.crbtValidity = crbtValidity;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getSongName() {
		return songName;
	}
	public void setSongName(String songName) {
		this.songName = songName;
	}
	public String getSingerName() {
		return singerName;
	}
	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}
	public String getSingerId() {
		return singerId;
	}
	public void setSingerId(String singerId) {
		this.singerId = singerId;
	}
	public String getRingValidity() {
		return ringValidity;
	}
	public void setRingValidity(String ringValidity) {
		this.ringValidity = ringValidity;
	}
	public String getSongValidity() {
		return songValidity;
	}
	public void setSongValidity(String songValidity) {
		this.songValidity = songValidity;
	}
	public String getAlbumPicDir() {
		return albumPicDir;
	}
	public void setAlbumPicDir(String albumPicDir) {
		this.albumPicDir = albumPicDir;
	}
	public String getSingerPicDir() {
		return singerPicDir;
	}
	public void setSingerPicDir(String singerPicDir) {
		this.singerPicDir = singerPicDir;
	}
	public String getCrbtListenDir() {
		return crbtListenDir;
	}
	public void setCrbtListenDir(String crbtListenDir) {
		this.crbtListenDir = crbtListenDir;
	}
	public String getRingListenDir() {
		return ringListenDir;
	}
	public void setRingListenDir(String ringListenDir) {
		this.ringListenDir = ringListenDir;
	}
	public String getSongListenDir() {
		return songListenDir;
	}
	public void setSongListenDir(String songListenDir) {
		this.songListenDir = songListenDir;
	}
	public String getLrcDir() {
		return lrcDir;
	}
	public void setLrcDir(String lrcDir) {
		this.lrcDir = lrcDir;
	}
	public String getHasDolby() {
		return hasDolby;
	}
	public void setHasDolby(String hasDolby) {
		this.hasDolby = hasDolby;
	}
	

}
