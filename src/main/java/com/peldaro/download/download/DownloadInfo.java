/*
 * Maps one download row of the xUtils database to an object, with state, progress and album fields
 * that the manager and the callback update. Setters are package-private, so only the download
 * package changes them; pages read through the getters. Equality and hash use only id, which lets
 * the manager's list and map find a row again from a freshly queried copy.
 */
package com.peldaro.download.download;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * One program download of the new system (table "download"). It travels inside AlbumInfo in an
 * Intent, hence Serializable. Two infos are equal when they are the same row.
 */
@Table(name = "download", onCreated = "CREATE UNIQUE INDEX index_name ON download(label,fileSavePath)")
public class DownloadInfo implements Serializable {

	/**
	 * id is 0 until db.saveBindingId fills it, so infos not yet saved all compare equal.
	 */
	@Column(name = "id", isId = true, autoGen = true)
	private long id;
	/**
	 * Starts as STOPPED. It is stored through the DownloadState converter that DownloadManager
	 * registers.
	 */
	@Column(name = "state")
	private DownloadState state = DownloadState.STOPPED;
	@Column(name = "url")
	private String url;
	/**
	 * label together with fileSavePath is unique by the table index, and startDownload uses the
	 * pair to find a row.
	 */
	@Column(name = "label")
	private String label;
	@Column(name = "fileSavePath")
	private String fileSavePath;
	/** 0-100 */
	@Column(name = "progress")
	private int progress;
	/**
	 * Total bytes, as reported in onLoading.
	 */
	@Column(name = "fileLength")
	private long fileLength;
	/**
	 * Both flags are copied into RequestParams on every start of this row.
	 */
	@Column(name = "autoResume")
	private boolean autoResume;
	@Column(name = "autoRename")
	private boolean autoRename;
	@Column(name = "downloadName")
	private String downloadName;
	/** The program id that DownloadManager.isHasFile looks for. */
	@Column(name = "programID")
	private int programID;
	@Column(name = "album_name")
	private String album_name;
	/**
	 * Links the row to an AlbumListInfo and groups finished downloads by album.
	 */
	@Column(name = "album_id")
	private String album_id;
	@Column(name = "imgUrl")
	private String imgUrl;
	@Column(name = "albumDetailImgUrl")
	private String albumDetailImgUrl;
	@Column(name = "albumListUrl")
	private String albumListUrl;
	@Column(name = "albumIntroductionUrl")
	private String albumIntroductionUrl;

	public DownloadState getState() {
		return state;
	}

	void setState(DownloadState state) {
		this.state = state;
	}

	public String getUrl() {
		return url;
	}

	void setUrl(String url) {
		this.url = url;
	}

	public String getLabel() {
		return label;
	}

	void setLabel(String label) {
		this.label = label;
	}

	public String getFileSavePath() {
		return fileSavePath;
	}

	void setFileSavePath(String fileSavePath) {
		this.fileSavePath = fileSavePath;
	}

	public int getProgress() {
		return progress;
	}

	void setProgress(int progress) {
		this.progress = progress;
	}

	void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public boolean isAutoResume() {
		return autoResume;
	}

	void setAutoResume(boolean autoResume) {
		this.autoResume = autoResume;
	}

	public boolean isAutoRename() {
		return autoRename;
	}

	void setAutoRename(boolean autoRename) {
		this.autoRename = autoRename;
	}

	public String getDownloadName() {
		return downloadName;
	}

	void setDownloadName(String downloadName) {
		this.downloadName = downloadName;
	}

	public int getProgramID() {
		return programID;
	}

	void setProgramID(int programID) {
		this.programID = programID;
	}

	public String getAlbum_name() {
		return album_name;
	}

	void setAlbum_name(String album_name) {
		this.album_name = album_name;
	}

	public String getAlbum_id() {
		return album_id;
	}

	void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getAlbumDetailImgUrl() {
		return albumDetailImgUrl;
	}

	void setAlbumDetailImgUrl(String albumDetailImgUrl) {
		this.albumDetailImgUrl = albumDetailImgUrl;
	}

	public String getAlbumListUrl() {
		return albumListUrl;
	}

	void setAlbumListUrl(String albumListUrl) {
		this.albumListUrl = albumListUrl;
	}

	public String getAlbumIntroductionUrl() {
		return albumIntroductionUrl;
	}

	void setAlbumIntroductionUrl(String albumIntroductionUrl) {
		this.albumIntroductionUrl = albumIntroductionUrl;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof DownloadInfo)) return false;
		// Compares id only, so other fields may differ between the listed copy and a new query.
		return id == ((DownloadInfo) o).id;
	}

	@Override
	public int hashCode() {
		// Folds the high 32 bits into the low ones, as Long.hashCode does; id 5 gives 5.
		return (int) (id ^ (id >>> 32));
	}
}
