/*
 * Holds one intro string, null when the reply lacks it.
 */
package com.peldaro.app.entity;

/**
 * Introduction text of a station or album (found/showtype).
 */
public class RadioIntroInfo {

	private String intro;

	public String getIntro() {
		return intro;
	}
}
