/*
 * Holds the names, SQL statements and content URIs for two SQLite tables: one of viewed items
 * (look_history) and one of search terms (search_history). The nested column classes feed the
 * CREATE strings, so renaming a column constant changes the schema that gets built. The provider
 * uses the table names and URIs here to pick a table, and uses the ID and NAME columns to skip
 * duplicate rows.
 */
package com.peldaro.live.database;

import android.net.Uri;
import android.provider.BaseColumns;

public class RadioEntity {
	public static final String AUTHORITY = "com.peldaro.live";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
	public static final String lOOK_HISTORY_TABLE_NAME = "look_history";
	public static final String SEARCH_HISTORY_TABLE_NAME = "search_history";
	
	/**
	 * _ID from BaseColumns is the autoincrement key, while the separate ID column holds an outside
	 * id; the provider checks ID, not _ID, to refuse a second row for the same item, since the
	 * schema has no UNIQUE constraint.
	 */
	public static final String CREATE_TABLE_LOOK_HISTORY = "CREATE TABLE "
			+ lOOK_HISTORY_TABLE_NAME + " ( " + LookHistory._ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + LookHistory.ID
			+ " INTEGER, " + LookHistory.NAME + " TEXT, "
			+ LookHistory.RECOMMED + " TEXT, " + LookHistory.INTRODUCTION + " TEXT, "
			+ LookHistory.CURRENT_PLAY_TIME+ " TEXT, "
			+ LookHistory.CURRENT_PLAY + " TEXT, "
			+ LookHistory.IMAGE_URL + " TEXT, "
			+ LookHistory.BROADCASTER + " TEXT ,"
			+ LookHistory.PLAY_LENGTH + " TEXT ,"
			+ LookHistory.TYPE + " INTEGER, "
			+ LookHistory.ENJOY_URL + " TEXT,"
			+ LookHistory.PLAY_TIME + " TEXT,"
			+ LookHistory.MORE_ENJOY_URL + " TEXT,"
			+ LookHistory.PRAISE_URL + " TEXT " 
			+ " ); ";
	
	public static final String CREATE_TABLE_SEARCH_HISTORY = "CREATE TABLE "
			+ SEARCH_HISTORY_TABLE_NAME + " ( " + SearchHistory._ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + SearchHistory.NAME
			+ " TEXT, " + SearchHistory.TIME + " TEXT" + " ); ";
	
	/**
	 * IF EXISTS lets the drop run on a database where the table was never created without raising
	 * an error.
	 */
	public static final String DROP_TABLE_LOOK_HISTORY = "DROP TABLE IF EXISTS "
			+ lOOK_HISTORY_TABLE_NAME;
	
	public static final String DROP_TABLE_SEARCH_HISTORY = "DROP TABLE IF EXISTS "
			+ SEARCH_HISTORY_TABLE_NAME;
	
	/**
	 * Column names for look_history; _ID and _COUNT come from BaseColumns.
	 */
	public static final class LookHistory implements BaseColumns {
		/**
		 * VideoProvider matches this URI exactly, so a longer path such as one ending in a row id
		 * selects no table.
		 */
		public static final Uri LOOKHISTORY_CONTENT_URI = Uri.parse(CONTENT_URI
				+ "/" + lOOK_HISTORY_TABLE_NAME);
		public static final String ID = "id";
		public static final String NAME = "name";
		public static final String RECOMMED = "recommed";
		public static final String INTRODUCTION = "introduction";
		public static final String CURRENT_PLAY_TIME = "current_play_time";
		public static final String CURRENT_PLAY = "current_play";
		public static final String IMAGE_URL = "img_rul";
		public static final String BROADCASTER = "broadCaster";
		public static final String PLAY_LENGTH = "playLength";
		public static final String TYPE = "type";				
		public static final String ENJOY_URL = "enjoy_url";
		public static final String PLAY_TIME = "play_time";
		public static final String MORE_ENJOY_URL = "moreEnjoy_url";
		public static final String PRAISE_URL ="praise_url" ;

	}

	/**
	 * Column names and URI for search_history; NAME is the value the provider checks for
	 * duplicates.
	 */
	public static final class SearchHistory implements BaseColumns {
		public static final Uri SEARCH_HISTORY_URI = Uri.parse(CONTENT_URI
				+ "/" + SEARCH_HISTORY_TABLE_NAME);
		public static final String NAME = "name";
		public static final String TIME = "time";
	}
}
