/*
 * Serializable channel record holding a name, image and play urls, current and next program text,
 * a price, slogan fields, link and process types, an image id, a channel number and a collect flag
 * with its url. Every value is set one at a time through setters, and none is derived from
 * another. Several fields are declared between the accessors that use them rather than together at
 * the top.
 */
package com.peldaro.app.entity;

import java.io.Serializable;

public class TvInfo implements Serializable{


	/**
	 * Changing this value makes TvInfo objects serialized earlier fail to deserialize with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 6847202627351023052L;
	/**
	 * 频道名字
	 */
	private String name;
	/**
	 * 大图片地址
	 */
	private String bigImgUrl;
	/**
	 * 小图片地址
	 */
	private String smallImgUrl;
	/**
	 * 播放地址
	 */
	private String playUrl;
	/**
	 * 当前节目
	 */
	private String currentplay;
	/**
	 * 下一个节目
	 */
	private String nextPaly;
	/**
	 * 价格
	 */
	private String price;
	
	
	/**
	 * A boxed Boolean defaulting to false; setCollect(null) is accepted, and unboxing the result
	 * of isCollect() would then throw.
	 */
	private Boolean isCollect = false;
	
	private String collectUrl;
	
	
	
	/**
	 * rslogan, rsloganPlayTime, rurl and willPlayListUrl are each declared just after their
	 * getters and setters, not at the top.
	 */
	public String getRslogan() {
		return rslogan;
	}
	public void setRslogan(String rslogan) {
		this.rslogan = rslogan;
	}
	private String rslogan;
	private String processType;
	/**
	 * linkType, imgId and gid are ints defaulting to 0, while the other reference fields start as
	 * null.
	 */
	private int linkType;
	public String getRsloganPlayTime() {
		return rsloganPlayTime;
	}
	public void setRsloganPlayTime(String rsloganPlayTime) {
		this.rsloganPlayTime = rsloganPlayTime;
	}
	private String rsloganPlayTime;
	public int getLinkType() {
		return linkType;
	}
	public void setLinkType(int linkType) {
		this.linkType = linkType;
	}
	public String getRurl() {
		return rurl;
	}
	public void setRurl(String rurl) {
		this.rurl = rurl;
	}
	private String rurl;
	public String getWillPlayListUrl() {
		return willPlayListUrl;
	}
	public void setWillPlayListUrl(String willPlayListUrl) {
		this.willPlayListUrl = willPlayListUrl;
	}
	private String willPlayListUrl;
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	private int imgId;
	private String currentPlayTime;
	private String playListUrl;
	
	/**
	 * 频道号
	 */
	private int gid;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getBigImgUrl() {
		return bigImgUrl;
	}
	public void setBigImgUrl(String bigImgUrl) {
		this.bigImgUrl = bigImgUrl;
	}
	public String getSmallImgUrl() {
		return smallImgUrl;
	}
	public void setSmallImgUrl(String smallImgUrl) {
		this.smallImgUrl = smallImgUrl;
	}
	public String getPlayUrl() {
		return playUrl;
	}
	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}
	public String getProcessType() {
		return processType;
	}
	public void setProcessType(String processType) {
		this.processType = processType;
	}
	public int getImgId() {
		return imgId;
	}
	public void setImgId(int imgId) {
		this.imgId = imgId;
	}
	public String getCurrentplay() {
		return currentplay;
	}
	public void setCurrentplay(String currentplay) {
		this.currentplay = currentplay;
	}
	/**
	 * The field and both accessors share the nextPaly spelling, so a rename has to change all
	 * three together.
	 */
	public String getNextPaly() {
		return nextPaly;
	}
	public void setNextPaly(String nextPaly) {
		this.nextPaly = nextPaly;
	}
	public String getCurrentPlayTime() {
		return currentPlayTime;
	}
	public void setCurrentPlayTime(String currentPlayTime) {
		this.currentPlayTime = currentPlayTime;
	}
	public String getPlayListUrl() {
		return playListUrl;
	}
	public void setPlayListUrl(String playListUrl) {
		this.playListUrl = playListUrl;
	}
	public int getGid() {
		return gid;
	}
	public void setGid(int gid) {
		this.gid = gid;
	}

	/**
	 * Returns the boxed field as it is, so it yields null after setCollect(null).
	 */
	public Boolean isCollect() {
		return isCollect;
	}
	public void setCollect(Boolean isCollect) {
		this.isCollect = isCollect;
	}
	public String getCollectUrl() {
		return collectUrl;
	}
	public void setCollectUrl(String collectUrl) {
		this.collectUrl = collectUrl;
	}
	
	
	
}
