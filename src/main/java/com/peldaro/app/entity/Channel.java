/*
 * Holds a tab name; with no setter, only deserialization fills it.
 */
package com.peldaro.app.entity;

/**
 * A channel tab of the (unused) sliding channel views.
 */
public class Channel {

	private String name;

	public String getName() {
		return name;
	}
}
