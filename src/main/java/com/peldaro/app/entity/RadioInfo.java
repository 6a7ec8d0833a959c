/*
 * Carries every attribute a screen may need about a station, album or program in one mutable
 * object, mostly as get/set pairs over private fields. Gson fills it from server replies and Java
 * serialization copies it between screens, so any field added must be Serializable, list elements
 * included. Only two methods hold logic: getPlayList builds and caches a play list from
 * albumUrlList when none was given, and isNeedFee turns pay_status into a yes or no.
 */
package com.peldaro.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A station, album or program, as the server sends it (JSON keys are the field names) and as
 * screens pass it on in Intents. Serializable, so its list elements are too.
 * type: "4" album, "5" program, "6" live station, "100" downloaded file.
 */
public class RadioInfo implements Serializable {

	/**
	 * Plain int, so 0 when the reply omits it; the same holds for every int field below.
	 */
	private int id;
	/**
	 * "" until set: callers call getType().equals(...).
	 */
	private String type = "";
	private String name;
	/**
	 * Recommendation line; album rows show it as their title.
	 */
	private String recommed;
	private String introduction;
	private String program_intro;
	private String imgUrl;
	private String albumDetailImgUrl;
	/**
	 * The JSON key is isCollect, matching the field, while the accessors drop the prefix; false
	 * when absent.
	 */
	private boolean isCollect;

	/**
	 * Two album ids: albumId (int) and album_id (String), both sent by the server.
	 */
	private int albumId;
	private String album_id;
	private String album_name;
	/**
	 * Starts empty, so getAlbum_anchor is non-null for new objects; a JSON null in the reply still
	 * replaces it.
	 */
	private ArrayList<AlbumanChorInfo> album_anchor = new ArrayList<AlbumanChorInfo>();
	private String albumListUrl;
	private String albumIntroductionUrl;
	private String albums_url;
	private int auto_model;

	/**
	 * id of the program playing now inside an album (set from the current-play reply).
	 */
	private int programId;
	/**
	 * For entries that getPlayList builds, this holds the item's play URL.
	 */
	private String downloadUrl;
	private String playLength;
	private String playCount;
	/**
	 * A URL (current program of an album) or, for live stations, the text of what is on.
	 */
	private String currentPlay;
	/**
	 * "HH:mm-HH:mm" of the program on now.
	 */
	private String currentPlayTime;
	private String radioBillUrl;
	private long lastPlayTime;

	/**
	 * Left null until set or built by getPlayList; a non-null value, even an empty one, is
	 * returned as is.
	 */
	private ArrayList<RadioInfo> playList;
	private ArrayList<PlayUrlItem> playUrlList;
	/**
	 * Source for the list getPlayList builds; it is read only while playList is null.
	 */
	private ArrayList<PlayUrlItem> albumUrlList;

	private int is_fee;
	private int fee;
	/**
	 * 1000 paid, 1001 not paid, 1003 expired.
	 */
	private int pay_status;
	private String cms_album_id;

	private int recommend_pos_id;
	private String praiseUrl;
	private String enjoyUrl;
	private String moreEnjoyUrl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRecommed() {
		return recommed;
	}

	public void setRecommed(String recommed) {
		this.recommed = recommed;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getProgram_intro() {
		return program_intro;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getAlbumDetailImgUrl() {
		return albumDetailImgUrl;
	}

	public void setAlbumDetailImgUrl(String albumDetailImgUrl) {
		this.albumDetailImgUrl = albumDetailImgUrl;
	}

	public boolean isCollect() {
		return isCollect;
	}

	public void setCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}

	public int getAlbumId() {
		return albumId;
	}

	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}

	/**
	 * String twin of albumId; nothing here keeps the two in step.
	 */
	public String getAlbum_id() {
		return album_id;
	}

	public String getAlbum_name() {
		return album_name;
	}

	public void setAlbum_name(String album_name) {
		this.album_name = album_name;
	}

	public ArrayList<AlbumanChorInfo> getAlbum_anchor() {
		return album_anchor;
	}

	public String getAlbumListUrl() {
		return albumListUrl;
	}

	public void setAlbumListUrl(String albumListUrl) {
		this.albumListUrl = albumListUrl;
	}

	public String getAlbumIntroductionUrl() {
		return albumIntroductionUrl;
	}

	public void setAlbumIntroductionUrl(String albumIntroductionUrl) {
		this.albumIntroductionUrl = albumIntroductionUrl;
	}

	public String getAlbums_url() {
		return albums_url;
	}

	public int getAuto_model() {
		return auto_model;
	}

	public int getProgramId() {
		return programId;
	}

	public void setProgramId(int programId) {
		this.programId = programId;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getPlayLength() {
		return playLength;
	}

	public String getPlayCount() {
		return playCount;
	}

	public String getCurrentPlay() {
		return currentPlay;
	}

	public void setCurrentPlay(String currentPlay) {
		this.currentPlay = currentPlay;
	}

	public String getCurrentPlayTime() {
		return currentPlayTime;
	}

	public void setCurrentPlayTime(String currentPlayTime) {
		this.currentPlayTime = currentPlayTime;
	}

	public String getRadioBillUrl() {
		return radioBillUrl;
	}

	public void setRadioBillUrl(String radioBillUrl) {
		this.radioBillUrl = radioBillUrl;
	}

	public long getLastPlayTime() {
		return lastPlayTime;
	}

	public void setLastPlayTime(long lastPlayTime) {
		this.lastPlayTime = lastPlayTime;
	}

	/**
	 * The built list is cached, so later changes to albumUrlList are not seen; with both lists
	 * null the method returns null.
	 */
	public ArrayList<RadioInfo> getPlayList() {
		// Items given only album play URLs play those, one entry each.
		if (playList == null && albumUrlList != null) {
			playList = new ArrayList<RadioInfo>();
			for (PlayUrlItem item : albumUrlList) {
				// Example: an item with id 7, name A and url U becomes an entry with id 7, name A
				// and downloadUrl U; its other fields keep their defaults.
				RadioInfo entry = new RadioInfo();
				entry.setId(item.getId());
				entry.setName(item.getName());
				// The URL goes into downloadUrl; the entry's playUrlList stays null.
				entry.setDownloadUrl(item.getUrl());
				playList.add(entry);
			}
		}
		return playList;
	}

	/**
	 * A non-null list, even an empty one, stops getPlayList from building one; null lets the next
	 * call rebuild from albumUrlList.
	 */
	public void setPlayList(ArrayList<RadioInfo> playList) {
		this.playList = playList;
	}

	public ArrayList<PlayUrlItem> getPlayUrlList() {
		return playUrlList;
	}

	public void setPlayUrlList(ArrayList<PlayUrlItem> playUrlList) {
		this.playUrlList = playUrlList;
	}

	public ArrayList<PlayUrlItem> getAlbumUrlList() {
		return albumUrlList;
	}

	/**
	 * Once playList exists, a new albumUrlList does not change what getPlayList returns.
	 */
	public void setAlbumUrlList(ArrayList<PlayUrlItem> albumUrlList) {
		this.albumUrlList = albumUrlList;
	}

	public int getIs_fee() {
		return is_fee;
	}

	public void setIs_fee(int is_fee) {
		this.is_fee = is_fee;
	}

	public int getFee() {
		return fee;
	}

	public void setFee(int fee) {
		this.fee = fee;
	}

	public int getPay_status() {
		return pay_status;
	}

	public void setPay_status(int pay_status) {
		this.pay_status = pay_status;
	}

	/**
	 * Not paid or expired: the album detail then asks for payment (its fee dialog has texts for
	 * exactly these two states, and a successful payment sets pay_status 1000).
	 */
	public boolean isNeedFee() {
		// Worked: 1001 or 1003 give true; 1000, and 0 when the reply has no pay_status, give
		// false.
		return pay_status == 1001 || pay_status == 1003;
	}

	public String getCms_album_id() {
		return cms_album_id;
	}

	public void setRecommend_pos_id(int recommend_pos_id) {
		this.recommend_pos_id = recommend_pos_id;
	}

	public void setPraiseUrl(String praiseUrl) {
		this.praiseUrl = praiseUrl;
	}

	public void setEnjoyUrl(String enjoyUrl) {
		this.enjoyUrl = enjoyUrl;
	}

	public void setMoreEnjoyUrl(String moreEnjoyUrl) {
		this.moreEnjoyUrl = moreEnjoyUrl;
	}
}
