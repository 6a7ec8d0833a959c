package com.peldaro.app.utils;

/**
 * App-wide settings of the radio part (not com.privilin.ringtone.Configuration).
 */
public class Configuration {

	/** Current province name; CnrfmApplication.logMsg sets it, 北京 until then. */
	public static String DefLocata = "北京";

	/** Play URLs of an album: the album id is appended. */
	public static String ALBUM_GET_URL = "http://api.radio.example/recommend/bumurl?aid=";
}
