/*
 * Read-only holder of one anchor's details. Gson fills the private fields by name from the JSON
 * keys, so a key missing from the reply leaves its field null.
 */
package com.peldaro.live.response;

/**
 * One anchor's page (AnchorDetailsResponse.AnchorDetails, Gson).
 */
public class AnchorDetailsInfo {
	private String logo;
	private String name;
	private String recommend_name;
	private String job;
	private String intro;

	public String getLogo() {
		return logo;
	}

	public String getName() {
		return name;
	}

	public String getRecommend_name() {
		return recommend_name;
	}

	public String getJob() {
		return job;
	}

	public String getIntro() {
		return intro;
	}
}
