/*
 * Maps one saved playback to a table row through xUtils annotations and turns it back into a
 * RadioInfo for resuming. A row keeps the item's identity, artwork and list URLs, its play type
 * and the position reached. changeToRadioInfo copies these onto a fresh RadioInfo. Depending on
 * the play type, it then rebuilds the single play source the player needs.
 */
package com.peldaro.live.db;

import com.peldaro.app.entity.PlayUrlItem;
import com.peldaro.app.entity.RadioInfo;

import java.util.ArrayList;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One row of the "playhistory" database, written by PlayServer.saveHistory on every play. Rows
 * come back in id order, so the last one is the item played most recently.
 */
@Table(name = "PlayHistory")
public class PlayHistory {

	/**
	 * xUtils fills this in when the row is saved, since autoGen is set. No setter here assigns it.
	 */
	@Column(name = "id", isId = true, autoGen = true)
	private int id;
	// WhereBuilder in PlayServer names this column.
	@Column(name = "progamId")
	private int progamId;
	@Column(name = "progamName")
	private String progamName;
	@Column(name = "playUrl")
	private String playUrl;
	@Column(name = "albumUrl")
	private String albumUrl;
	@Column(name = "billUrl")
	private String billUrl;
	@Column(name = "logo")
	private String logo;
	@Column(name = "albumIntroductionUrl")
	private String albumIntroductionUrl;
	@Column(name = "albumListUrl")
	private String albumListUrl;
	@Column(name = "programListUrl")
	private String programListUrl;
	@Column(name = "currentPlay")
	private String currentPlay;
	@Column(name = "albumId")
	private int albumId;
	/**
	 * Selects the resume path in changeToRadioInfo: 6 builds a URL list, 100 builds a local play
	 * list, and other values build neither.
	 */
	@Column(name = "playType")
	private int playType;
	/** Position in ms; -1 once the item played to its end. */
	@Column(name = "playTime")
	private long playTime;

	public PlayHistory() {
	}

	/**
	 * Builds the RadioInfo the player opens to resume this row. saveHistory stores the radio's
	 * albumListUrl as programListUrl, so it goes back the same way.
	 */
	public RadioInfo changeToRadioInfo() {
		RadioInfo info = new RadioInfo();
		info.setId(progamId);
		// RadioInfo keeps the type as text, so the int 6 becomes "6".
		info.setType(String.valueOf(playType));
		info.setName(progamName);
		info.setAlbumId(albumId);
		info.setCurrentPlay(currentPlay);
		info.setImgUrl(albumUrl);
		info.setAlbumDetailImgUrl(logo);
		info.setRadioBillUrl(billUrl);
		info.setAlbumIntroductionUrl(albumIntroductionUrl);
		info.setAlbumListUrl(programListUrl);
		// A finished item (-1) leaves lastPlayTime at RadioInfo's own default rather than passing
		// -1 on. Any other value is restored, so 95000 resumes 95 s in.
		if (playTime != -1) {
			info.setLastPlayTime(playTime);
		}
		if (playType == 6) {
			// A live station plays the first entry of its url list.
			PlayUrlItem item = new PlayUrlItem();
			item.setUrl(playUrl);
			ArrayList<PlayUrlItem> playUrlList = new ArrayList<PlayUrlItem>();
			playUrlList.add(item);
			info.setPlayUrlList(playUrlList);
		} else if (playType == 100) {
			// A downloaded program plays the local file of its single list entry.
			RadioInfo item = new RadioInfo();
			item.setId(progamId);
			item.setName(progamName);
			// For this type, playUrl is placed in downloadUrl of a one-item list that carries only
			// the id and name.
			item.setDownloadUrl(playUrl);
			ArrayList<RadioInfo> playList = new ArrayList<RadioInfo>();
			playList.add(item);
			info.setPlayList(playList);
		}
		return info;
	}

	public int getId() {
		return id;
	}

	public int getProgamId() {
		return progamId;
	}

	public void setProgamId(int progamId) {
		this.progamId = progamId;
	}

	public String getProgamName() {
		return progamName;
	}

	public void setProgamName(String progamName) {
		this.progamName = progamName;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getAlbumUrl() {
		return albumUrl;
	}

	public void setAlbumUrl(String albumUrl) {
		this.albumUrl = albumUrl;
	}

	public void setBillUrl(String billUrl) {
		this.billUrl = billUrl;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setAlbumIntroductionUrl(String albumIntroductionUrl) {
		this.albumIntroductionUrl = albumIntroductionUrl;
	}

	public void setAlbumListUrl(String albumListUrl) {
		this.albumListUrl = albumListUrl;
	}

	public void setProgramListUrl(String programListUrl) {
		this.programListUrl = programListUrl;
	}

	public String getCurrentPlay() {
		return currentPlay;
	}

	public void setCurrentPlay(String currentPlay) {
		this.currentPlay = currentPlay;
	}

	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}

	public int getPlayType() {
		return playType;
	}

	public void setPlayType(int playType) {
		this.playType = playType;
	}

	public long getPlayTime() {
		return playTime;
	}

	/**
	 * Pass -1 when playback reached the end; any other value is read back as the resume position.
	 */
	public void setPlayTime(long playTime) {
		this.playTime = playTime;
	}
}
