/*
 * Stand-in for Umeng feedback's UserInfo (the feedback SDK is not served): the sender's
 * contact entries.
 */
package com.umeng.fb.model;

import java.util.HashMap;
import java.util.Map;

public class UserInfo {

	private final Map<String, String> contact = new HashMap<String, String>();

	public Map<String, String> getContact() {
		return contact;
	}
}
