/*
 * Database row mapped by xUtils to the album table, holding an album id, its name and a download
 * state.
 */
package com.peldaro.app.entity;

import com.peldaro.download.download.DownloadState;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name="album")
public class AlbumListInfo implements Serializable {

	/**
	 * isId=true makes album_id the table's primary key.
	 */
	@Column(name="album_id", isId=true)
	private String album_id;//关联id
	@Column(name="album_name")
	private String album_name;
	/**
	 * New instances start as STOPPED until setState changes the value.
	 */
	@Column(name = "state")
    private DownloadState state = DownloadState.STOPPED;
	
	
	public DownloadState getState() {
		return state;
	}
	public void setState(DownloadState state) {
		this.state = state;
	}
	public void setAlbum_name(String album_name) {
		this.album_name = album_name;
	}
	public String getAlbum_name() {
		return album_name;
	}
	public String getAlbum_id() {
		return album_id;
	}
	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}
}
