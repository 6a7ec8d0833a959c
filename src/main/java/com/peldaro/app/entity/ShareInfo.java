/*
 * Gson fills the four strings from one object; any absent key leaves its getter returning null.
 */
package com.peldaro.app.entity;

import java.io.Serializable;

/**
 * Share texts of an activity page (activity/activityShare); passed in a Bundle.
 */
public class ShareInfo implements Serializable {

	private String act_share_word;
	private String act_share_img;
	private String act_share_title;
	/**
	 * The field name must match the reply key exactly, so keep its spelling.
	 */
	private String idact_share_url;

	public String getAct_share_word() {
		return act_share_word;
	}

	public String getAct_share_img() {
		return act_share_img;
	}

	public String getAct_share_title() {
		return act_share_title;
	}

	public String getIdact_share_url() {
		return idact_share_url;
	}
}
