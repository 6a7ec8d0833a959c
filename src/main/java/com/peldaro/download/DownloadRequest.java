/*
 * Holds the state of one download. The caller fills it, or DatabaseHelper.query rebuilds it;
 * DownloadManager and its downloader then change it. destUri is the key of its row, so changing
 * destUri after saving makes later updates miss that row.
 */
package com.peldaro.download;

/**
 * One download of the old download system: source URL, local file, sizes and a status string
 * (status_idle, status_start, status_pause, status_complete or status_error).
 */
public class DownloadRequest {

	private String srcUri;
	private String destUri;
	/**
	 * Stored in the row and read back; only this package reads it.
	 */
	private int type;
	private long downloadSize;
	private long totalSize;
	// Bytes read in the current session, for the speed.
	private long mtemdownsize;
	/**
	 * Plain text that the manager compares with equals. It is null until enqueue or a row sets it.
	 */
	private String downloadStatus;
	private int downloadSpeed;
	private long mlastTimeStamp;
	private String downloadEpisode;
	/**
	 * DatabaseHelper.isHasFile matches on this to tell whether an item was already requested.
	 */
	private String mUniquely_id;
	private String title;
	private String extraValue;
	// Told of this request's changes after the manager's shared listeners; none is set so far.
	private DownloadListener downloadListener;

	/**
	 * Leaves destUri null, so enqueue picks a file in the download folder.
	 */
	public DownloadRequest(String srcUri) {
		this.srcUri = srcUri;
	}

	/**
	 * Used when a row is read back; type is 0 otherwise.
	 */
	public DownloadRequest(String srcUri, String destUri, int type) {
		this.srcUri = srcUri;
		this.destUri = destUri;
		this.type = type;
	}

	public String getSrcUri() {
		return srcUri;
	}

	public String getDestUri() {
		return destUri;
	}

	public void setDestUri(String destUri) {
		this.destUri = destUri;
	}

	int getType() {
		return type;
	}

	public long getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(long downloadSize) {
		this.downloadSize = downloadSize;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public long getMtemdownsize() {
		return mtemdownsize;
	}

	public void setMtemdownsize(long mtemdownsize) {
		this.mtemdownsize = mtemdownsize;
	}

	public String getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(String downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public void setDownloadSpeed(int downloadSpeed) {
		this.downloadSpeed = downloadSpeed;
	}

	long getMlastTimeStamp() {
		return mlastTimeStamp;
	}

	public void setMlastTimeStamp(long mlastTimeStamp) {
		this.mlastTimeStamp = mlastTimeStamp;
	}

	public String getDownloadEpisode() {
		return downloadEpisode;
	}

	public void setDownloadEpisode(String downloadEpisode) {
		this.downloadEpisode = downloadEpisode;
	}

	public String getmUniquely_id() {
		return mUniquely_id;
	}

	public void setmUniquely_id(String mUniquely_id) {
		this.mUniquely_id = mUniquely_id;
	}

	public String getTitle() {
		return title;
	}

	void setTitle(String title) {
		this.title = title;
	}

	String getExtraValue() {
		return extraValue;
	}

	public void setExtraValue(String extraValue) {
		this.extraValue = extraValue;
	}

	public DownloadListener getDownloadListener() {
		return downloadListener;
	}
}
