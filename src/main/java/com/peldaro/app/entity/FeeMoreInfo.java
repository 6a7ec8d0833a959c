/*
 * Gson fills pic and intro from one object; absent keys stay null.
 */
package com.peldaro.app.entity;

/**
 * Header of a paid album grid (recommend/recommposinfo).
 */
public class FeeMoreInfo {

	private String pic;
	private String intro;

	public String getPic() {
		return pic;
	}

	public String getIntro() {
		return intro;
	}
}
