/*
 * Wraps one AlbumInfoResponse so callers reach it through a single property.
 */
package com.peldaro.live.response;

public class AlbumInfoName {
	private AlbumInfoResponse AlbumInfo;

	public AlbumInfoResponse getAlbumInfo() {
		return AlbumInfo;
	}

	public void setAlbumInfo(AlbumInfoResponse albumInfo) {
		AlbumInfo = albumInfo;
	}
	
	
	
}
