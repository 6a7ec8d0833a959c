/*
 * Wraps one AnchorDetailsInfo, stored and returned as given through getAnchorDetailsInfo and
 * setAnchorDetailsInfo.
 */
package com.peldaro.live.response;

public class AnchorDetailsResponse {
	private AnchorDetailsInfo AnchorDetails;

	public AnchorDetailsInfo getAnchorDetailsInfo() {
		return AnchorDetails;
	}

	public void setAnchorDetailsInfo(AnchorDetailsInfo anchorDetailsInfo) {
		AnchorDetails = anchorDetailsInfo;
	}
	
	
	
}
