/*
 * Holds one album record: name, artist, logo, recommendation name and logo, anchor ids and program
 * count, all as strings, plus a list of AnchorMobleInfo entries. Each setter stores its argument
 * as given and each getter returns the stored field. So the list is the same object the caller
 * set, not a copy, and changes through either reference are seen by both.
 */
package com.peldaro.live.response;

import java.util.ArrayList;

public class AlbumInfoResponse {
	private String recommend_name;
	private String recommend_logo;
	private ArrayList<AnchorMobleInfo> anchorInfo;
	private String anchor_ids;
	private String artist;
	private String logo;
	private String name;
	/**
	 * Kept as a String rather than a number, so callers have to parse it themselves.
	 */
	private String program_count;



	public String getRecommend_name() {
		return recommend_name;
	}

	public String getRecommend_logo() {
		return recommend_logo;
	}

	public ArrayList<AnchorMobleInfo> getAnchorInfo() {
		return anchorInfo;
	}

	public String getAnchor_ids() {
		return anchor_ids;
	}

	public String getArtist() {
		return artist;
	}

	public String getLogo() {
		return logo;
	}

	public String getName() {
		return name;
	}



	public void setRecommend_name(String recommend_name) {
		this.recommend_name = recommend_name;
	}

	public void setRecommend_logo(String recommend_logo) {
		this.recommend_logo = recommend_logo;
	}

	public void setAnchor_ids(String anchor_ids) {
		this.anchor_ids = anchor_ids;
	}

	public void setAnchorInfo(ArrayList<AnchorMobleInfo> anchorInfo) {
		this.anchorInfo = anchorInfo;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setName(String name) {
		this.name = name;
	}

	
	public void setProgram_count(String program_count) {
		this.program_count = program_count;
	}

	public String getProgram_count() {
		return program_count;
	}






}
