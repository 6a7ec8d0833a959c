/*
 * Read-only anchor entry filled by Gson through its field names. Any key missing from the reply
 * leaves that getter returning null.
 */
package com.peldaro.live.response;

/**
 * One anchor of the AnchorList reply (Gson). The id stays a String: it travels as the
 * "anchor_id" extra.
 */
public class AnchorInfo {
	private String id;
	private String name;
	private String job;
	private String logo;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getJob() {
		return job;
	}

	public String getLogo() {
		return logo;
	}
}
