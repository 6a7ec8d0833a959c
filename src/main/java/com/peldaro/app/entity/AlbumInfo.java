/*
 * Pairs an album row with its downloads.
 */
package com.peldaro.app.entity;

import com.peldaro.download.download.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A downloaded album: the "album" row (AlbumListInfo) with its finished downloads. Travels to
 * AlbumListActivity as extra "mInfo". The download list is not a column; it starts empty and is
 * filled through getDownloadInfos().
 */
public class AlbumInfo extends AlbumListInfo {

	/**
	 * Created with the object, so a new AlbumInfo hands out an empty list that can be added to.
	 */
	private List<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();

	/**
	 * Returns the field itself, not a copy: adding to it fills this album.
	 */
	public List<DownloadInfo> getDownloadInfos() {
		return downloadInfos;
	}
}
