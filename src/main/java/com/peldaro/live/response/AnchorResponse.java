/*
 * Holds a list of AnchorInfo entries; the getter returns the same list the setter stored.
 */
package com.peldaro.live.response;

import java.util.ArrayList;

public class AnchorResponse {
	private ArrayList<AnchorInfo> AnchorList;

	public ArrayList<AnchorInfo> getAnchorList() {
		return AnchorList;
	}

	public void setAnchorList(ArrayList<AnchorInfo> anchorList) {
		AnchorList = anchorList;
	}
	
	
	
}
