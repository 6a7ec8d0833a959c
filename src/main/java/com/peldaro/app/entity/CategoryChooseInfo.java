/*
 * Holds only the display name of one category choice.
 */
package com.peldaro.app.entity;

/**
 * One choice of a CategoryChooseList (the album category popup).
 */
public class CategoryChooseInfo {

	private String name;

	public String getName() {
		return name;
	}
}
