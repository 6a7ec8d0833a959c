/*
 * Runs downloads as a lazily built singleton over the "download" database. startDownload finds or
 * creates a row, binds a DownloadCallback and hands x.http() a resumable request. The callback
 * writes each change back through updateDownloadInfo and leaves through callbackFinished.
 * downloadInfoList holds the unfinished infos and callbackMap the running callback for each; both
 * find infos by row id. The remove methods clear rows, files, map and list together.
 */
package com.peldaro.download.download;

import com.peldaro.app.entity.AlbumInfo;
import com.peldaro.app.entity.AlbumListInfo;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.common.util.LogUtil;
import org.xutils.db.converter.ColumnConverterFactory;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * New download system: program files fetched by x.http() (resumable), each kept as a DownloadInfo
 * row of the "download" database together with its album row. The in-memory list holds the
 * downloads not finished yet, which the Download tab's in-progress page shows. Needs x.Ext.init.
 */
public final class DownloadManager {

	static {
		// Registered in a static block so the state column can be read and written before any
		// query runs.
		ColumnConverterFactory.registerColumnConverter(DownloadState.class, new DownloadStateConverter());
	}

	private static final int MAX_DOWNLOAD_THREAD = 2;

	/**
	 * volatile makes the double-checked creation in getInstance publish a fully built manager.
	 */
	private static volatile DownloadManager instance;

	private final DbManager db;
	/**
	 * At most two files download at once; further requests wait in this executor.
	 */
	private final Executor executor = new PriorityExecutor(MAX_DOWNLOAD_THREAD, true);
	/**
	 * Holds the instances that the callbacks change, so the page sees live state.
	 */
	private final List<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
	// The running download of each info.
	private final ConcurrentHashMap<DownloadInfo, DownloadCallback> callbackMap = new ConcurrentHashMap<DownloadInfo, DownloadCallback>();

	private DownloadManager() {
		DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
				.setDbName("download")
				.setDbVersion(1);
		db = x.getDb(daoConfig);
		// Fills the list on first use, so unfinished rows from an earlier run appear at once.
		getDownloadInfoDb();
	}

	public static DownloadManager getInstance() {
		if (instance == null) {
			synchronized (DownloadManager.class) {
				if (instance == null) {
					instance = new DownloadManager();
				}
			}
		}
		return instance;
	}

	public int getDownloadListCount() {
		return downloadInfoList.size();
	}

	public DownloadInfo getDownloadInfo(int index) {
		// index must be below getDownloadListCount.
		return downloadInfoList.get(index);
	}

	/**
	 * Starts (or resumes) the download of one program into fileSavePath. The row is found by label
	 * and fileSavePath; if its download is still running, only the holder changes. holder may be
	 * null.
	 */
	public synchronized void startDownload(String url, String downloadName, String label, int programId,
			String albumName, String albumId, String fileSavePath, String imgUrl, String albumDetailImgUrl,
			String albumListUrl, boolean autoResume, boolean autoRename, String albumIntroductionUrl,
			DownloadViewHolder viewHolder) throws DbException {
		// Stored as an absolute path, so the same file matches its row whatever form the caller
		// used.
		String savePath = new File(fileSavePath).getAbsolutePath();
		DownloadInfo downloadInfo = db.selector(DownloadInfo.class)
				.where("label", "=", label)
				.and("fileSavePath", "=", savePath)
				.findFirst();

		// For an existing row only label and path are used; the stored url and flags drive the
		// request.
		if (downloadInfo != null) {
			// The listed instance is the one the rows and callbacks share.
			int index = downloadInfoList.indexOf(downloadInfo);
			if (index >= 0) {
				downloadInfo = downloadInfoList.get(index);
			}
			DownloadCallback callback = callbackMap.get(downloadInfo);
			// A cancelled callback counts as not running, so a stopped download falls through and
			// starts again.
			if (callback != null && !callback.isCancelled()) {
				if (viewHolder != null) {
					viewHolder.update(downloadInfo);
					callback.setViewHolder(viewHolder);
				}
				return;
			}
		} else {
			downloadInfo = new DownloadInfo();
			downloadInfo.setUrl(url);
			downloadInfo.setDownloadName(downloadName);
			downloadInfo.setLabel(label);
			downloadInfo.setProgramID(programId);
			downloadInfo.setAlbum_name(albumName);
			downloadInfo.setAlbum_id(albumId);
			downloadInfo.setFileSavePath(savePath);
			downloadInfo.setImgUrl(imgUrl);
			downloadInfo.setAlbumDetailImgUrl(albumDetailImgUrl);
			downloadInfo.setAlbumListUrl(albumListUrl);
			downloadInfo.setAutoResume(autoResume);
			downloadInfo.setAutoRename(autoRename);
			downloadInfo.setAlbumIntroductionUrl(albumIntroductionUrl);
			// saveBindingId writes the generated id back, which equals, the map and the list all
			// rely on.
			db.saveBindingId(downloadInfo);

			AlbumListInfo album = new AlbumListInfo();
			album.setAlbum_id(albumId);
			album.setAlbum_name(albumName);
			// Every new download writes its album row, which getAlbumListInfoDb later reads.
			db.saveOrUpdate(album);
		}

		if (viewHolder != null) {
			viewHolder.update(downloadInfo);
		}
		DownloadCallback callback = new DownloadCallback(this, downloadInfo, viewHolder);
		// Entered before the request runs, so its first callback already counts as current.
		callbackMap.put(downloadInfo, callback);
		RequestParams params = new RequestParams(downloadInfo.getUrl());
		params.setAutoResume(downloadInfo.isAutoResume());
		params.setAutoRename(downloadInfo.isAutoRename());
		params.setSaveFilePath(downloadInfo.getFileSavePath());
		params.setExecutor(executor);
		params.setCancelFast(true);
		// get returns at once; the download runs on executor and reports to callback.
		Callback.Cancelable cancelable = x.http().get(params, callback);
		callback.setCancelable(cancelable);

		// A restarted row is already listed, and contains compares by id, so it is not added
		// twice.
		if (!downloadInfoList.contains(downloadInfo)) {
			downloadInfoList.add(downloadInfo);
		}
	}

	/**
	 * Cancels the running download; its callback marks it STOPPED.
	 */
	public synchronized void stopDownload(DownloadInfo downloadInfo) {
		DownloadCallback callback = callbackMap.get(downloadInfo);
		if (callback != null) {
			// The callback stays mapped until onFinished, so startDownload sees it as cancelled
			// rather than running.
			callback.cancel();
		}
	}

	/**
	 * Deletes the row, cancels the download, drops it from the list and deletes what it fetched.
	 */
	public synchronized void removeDownload(DownloadInfo downloadInfo) throws DbException {
		db.delete(downloadInfo);
		// The callback leaves the map before it is cancelled. Its onCancelled is then stale and
		// writes neither STOPPED nor the holder for the deleted row.
		DownloadCallback callback = callbackMap.remove(downloadInfo);
		if (callback != null) {
			callback.cancel();
		}
		downloadInfoList.remove(downloadInfo);
		new File(downloadInfo.getFileSavePath()).delete();
		// Both the target file and its .tmp companion are deleted; File.delete returns false for
		// one that is missing.
		new File(downloadInfo.getFileSavePath() + ".tmp").delete();
	}

	/**
	 * Drops a finished download from the in-progress list; its row stays for the finished page.
	 * Returns false when the list no longer held it.
	 */
	public boolean removeList(DownloadInfo downloadInfo) {
		// remove matches by id, so a copy from a new query works too.
		return downloadInfoList.remove(downloadInfo);
	}

	/**
	 * Reloads the list with the rows not finished yet. A row with no running download here (after
	 * a restart) comes back STOPPED, so nothing resumes by itself.
	 */
	public synchronized void getDownloadInfoDb() {
		try {
			List<DownloadInfo> infoList = db.selector(DownloadInfo.class).findAll();
			List<DownloadInfo> list = new ArrayList<DownloadInfo>();
			if (infoList != null) {
				for (DownloadInfo info : infoList) {
					// Listed instances are kept, so live state and callbacks stay attached across
					// a reload.
					int index = downloadInfoList.indexOf(info);
					if (index >= 0) {
						info = downloadInfoList.get(index);
					} else if (!callbackMap.containsKey(info)
							&& info.getState().value() < DownloadState.FINISHED.value()) {
						// Only the in-memory copy is set to STOPPED; the row keeps its stored
						// state until the next write.
						info.setState(DownloadState.STOPPED);
					}
					// Finished rows are left out of this list; getAlbumListInfoDb lists them
					// instead.
					if (info.getState() != DownloadState.FINISHED) {
						list.add(info);
					}
				}
			}
			// Cleared only after the query succeeded, so a database error leaves the previous list
			// in place.
			downloadInfoList.clear();
			downloadInfoList.addAll(list);
		} catch (DbException ex) {
			LogUtil.e(ex.getMessage(), ex);
		}
	}

	/**
	 * The albums that hold finished downloads, each with those downloads.
	 */
	public List<AlbumInfo> getAlbumListInfoDb() {
		List<AlbumInfo> albumInfos = new ArrayList<AlbumInfo>();
		try {
			List<AlbumListInfo> albums = db.selector(AlbumListInfo.class).findAll();
			if (albums != null) {
				for (AlbumListInfo album : albums) {
					// One query per album. Albums without a finished download are skipped, so an
					// album with only running downloads stays hidden.
					List<DownloadInfo> infos = db.selector(DownloadInfo.class)
							.where("album_id", "=", album.getAlbum_id())
							.and("state", "=", DownloadState.FINISHED.value())
							.findAll();
					if (infos != null && infos.size() > 0) {
						AlbumInfo albumInfo = new AlbumInfo();
						albumInfo.setAlbum_id(album.getAlbum_id());
						albumInfo.setAlbum_name(album.getAlbum_name());
						albumInfo.getDownloadInfos().addAll(infos);
						albumInfos.add(albumInfo);
					}
				}
			}
		} catch (DbException ex) {
			// A failure ends the loop, but the albums gathered so far are still returned.
			LogUtil.e(ex.getMessage(), ex);
		}
		return albumInfos;
	}

	/**
	 * Deletes one finished download, its row and its file, and takes it out of the caller's list.
	 */
	public void removeDownloadInfo(List<DownloadInfo> list, DownloadInfo downloadInfo) throws DbException {
		// Leaves callbackMap, the in-progress list and any .tmp file as they are; the row goes
		// first, then the file.
		db.delete(downloadInfo);
		new File(downloadInfo.getFileSavePath()).delete();
		list.remove(downloadInfo);
	}

	/**
	 * Deletes an album: its row, every download filed under it (rows and files), and its entry in
	 * the caller's list.
	 */
	public synchronized void removeDownloadAlbumList(List<AlbumInfo> list, AlbumInfo albumInfo) throws DbException {
		List<DownloadInfo> infos = db.selector(DownloadInfo.class)
				.where("album_id", "=", albumInfo.getAlbum_id())
				.findAll();
		if (infos != null) {
			for (DownloadInfo info : infos) {
				// Each download is cancelled and unmapped before the rows go, so its late
				// callbacks stay stale.
				DownloadCallback callback = callbackMap.remove(info);
				if (callback != null) {
					callback.cancel();
				}
				downloadInfoList.remove(info);
				new File(info.getFileSavePath()).delete();
			}
		}
		// All rows of the album go in one statement, whatever their state.
		db.delete(DownloadInfo.class, WhereBuilder.b("album_id", "=", albumInfo.getAlbum_id()));
		db.deleteById(AlbumListInfo.class, albumInfo.getAlbum_id());
		list.remove(albumInfo);
	}

	/**
	 * true when no download of this program exists, i.e. it may still be downloaded.
	 */
	public boolean isHasFile(int programId) {
		try {
			// Any row counts, whatever its state, so a stopped or failed download also blocks a
			// new one.
			return db.selector(DownloadInfo.class)
					.where("programID", "=", programId)
					.findFirst() == null;
		} catch (DbException ex) {
			LogUtil.e(ex.getMessage(), ex);
			// On a database error the program counts as not yet downloaded.
			return true;
		}
	}

	void updateDownloadInfo(DownloadInfo downloadInfo) throws DbException {
		db.update(downloadInfo);
	}

	boolean isCurrent(DownloadInfo downloadInfo, DownloadCallback callback) {
		// Compares by identity, so only the last callback put for this info is current; after
		// removal none is.
		return callbackMap.get(downloadInfo) == callback;
	}

	void callbackFinished(DownloadInfo downloadInfo, DownloadCallback callback) {
		// The two-argument remove leaves a newer callback in place if an older request finishes
		// late.
		callbackMap.remove(downloadInfo, callback);
	}
}
