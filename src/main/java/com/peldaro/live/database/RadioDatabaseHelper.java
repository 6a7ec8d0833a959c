/*
 * Owns radio.db at schema version 1 and creates both history tables on first open. The query,
 * insert and delete wrappers open the database on each call.
 */
package com.peldaro.live.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database behind VideoProvider: tables look_history and search_history.
 */
public class RadioDatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "radio.db";
	private static final int DATABASE_VERSION = 1;

	public RadioDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(RadioEntity.CREATE_TABLE_LOOK_HISTORY);
		db.execSQL(RadioEntity.CREATE_TABLE_SEARCH_HISTORY);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version bump drops both tables and recreates them empty, so stored history does not
		// survive an upgrade.
		db.execSQL(RadioEntity.DROP_TABLE_LOOK_HISTORY);
		db.execSQL(RadioEntity.DROP_TABLE_SEARCH_HISTORY);
		onCreate(db);
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		// The caller owns the returned Cursor and must close it.
		return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy,
				having, orderBy);
	}

	public long insert(String table, ContentValues values) {
		// Returns the new row id, or -1 when SQLite rejects the row.
		return getWritableDatabase().insert(table, null, values);
	}

	public int delete(String table, String selection, String[] selectionArgs) {
		return getWritableDatabase().delete(table, selection, selectionArgs);
	}
}
