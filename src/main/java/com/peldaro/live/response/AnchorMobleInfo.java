/*
 * Holds only an anchor's id and logo, which Gson fills from keys of the same names.
 */
package com.peldaro.live.response;

/**
 * One anchor of an album (AlbumInfoResponse.anchorInfo, Gson). The id stays a String: it travels
 * as the "anchor_id" extra.
 */
public class AnchorMobleInfo {
	private String id;
	private String logo;

	public String getId() {
		return id;
	}

	public String getLogo() {
		return logo;
	}
}
