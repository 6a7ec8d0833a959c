/*
 * Holds one province's display name as parsed from JSON.
 */
package com.peldaro.app.entity;

/**
 * A province of the location popup (Configuration.DefLocata holds a province name).
 */
public class Province {

	private String name;

	public String getName() {
		return name;
	}
}
