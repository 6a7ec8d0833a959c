/*
 * A read-only Gson target with no setters. Its fields are filled by reflection and stay null for
 * keys missing from the reply.
 */
package com.privilin.ringtone.entity;

/**
 * One vibration ringtone of the recommend/ydlist reply (Gson; JSON keys artist, name, ringid).
 */
public class ShockRingInfo {

	private String artist;
	private String name;
	private String ringid;

	public String getArtist() {
		return artist;
	}

	public String getName() {
		return name;
	}

	public String getRingid() {
		return ringid;
	}
}
