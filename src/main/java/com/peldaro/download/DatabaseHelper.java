/*
 * Keeps download requests in one SQLite table and maps rows to and from DownloadRequest.
 * DownloadManager calls save when a request is queued, update on each status change and delete on
 * removal, all matched by destUri. query rebuilds requests from the rows.
 */
package com.peldaro.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Table of the old download system: one row per DownloadRequest, keyed by its local file
 * (destUri). The database is opened on first use, not here.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "download_request.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "download_request";

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// destUri is UNIQUE, which lets save replace a row. uniquely_id has no such rule, so
		// several rows may share one value.
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " srcUri TEXT, destUri TEXT UNIQUE, downloadSize INTEGER, totalSize INTEGER,"
				+ " status TEXT, episode TEXT, uniquely_id TEXT, title TEXT, extraValue TEXT,"
				+ " lastTimeStamp INTEGER, type INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version change drops every stored request before the table is rebuilt.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	/**
	 * true when no download carries this id, i.e. the item may still be downloaded.
	 */
	public boolean isHasFile(String uniquelyId) {
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "_id" },
				"uniquely_id=?", new String[] { uniquelyId }, null, null, null);
		try {
			// The cursor is closed in finally, even if counting fails.
			return cursor.getCount() == 0;
		} finally {
			cursor.close();
		}
	}

	/** Inserts the request, or replaces the row of the same destUri. */
	void save(DownloadRequest request) {
		// CONFLICT_REPLACE removes the old row with that destUri and inserts a new one, so its _id
		// changes.
		getWritableDatabase().insertWithOnConflict(TABLE, null, toValues(request),
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** Writes the request into its row, if the row still exists. */
	void update(DownloadRequest request) {
		// When no destUri matches, for example after delete, nothing is written and no row comes
		// back.
		getWritableDatabase().update(TABLE, toValues(request), "destUri=?",
				new String[] { request.getDestUri() });
	}

	void delete(DownloadRequest request) {
		getWritableDatabase().delete(TABLE, "destUri=?", new String[] { request.getDestUri() });
	}

	List<DownloadRequest> query(String selection, String[] selectionArgs, String orderBy) {
		List<DownloadRequest> list = new ArrayList<DownloadRequest>();
		// selection is used as raw WHERE text, with each ? bound from selectionArgs. A null
		// selection returns every row.
		Cursor c = getReadableDatabase().query(TABLE, null, selection, selectionArgs, null,
				null, orderBy);
		try {
			while (c.moveToNext()) {
				DownloadRequest request = new DownloadRequest(
						c.getString(c.getColumnIndex("srcUri")),
						c.getString(c.getColumnIndex("destUri")),
						c.getInt(c.getColumnIndex("type")));
				// Speed and session bytes are not stored, so they come back as 0.
				request.setDownloadSize(c.getLong(c.getColumnIndex("downloadSize")));
				request.setTotalSize(c.getLong(c.getColumnIndex("totalSize")));
				request.setDownloadStatus(c.getString(c.getColumnIndex("status")));
				request.setDownloadEpisode(c.getString(c.getColumnIndex("episode")));
				request.setmUniquely_id(c.getString(c.getColumnIndex("uniquely_id")));
				request.setTitle(c.getString(c.getColumnIndex("title")));
				request.setExtraValue(c.getString(c.getColumnIndex("extraValue")));
				request.setMlastTimeStamp(c.getLong(c.getColumnIndex("lastTimeStamp")));
				list.add(request);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * Every column except _id is written, so update overwrites the whole row with the request's
	 * current values.
	 */
	private ContentValues toValues(DownloadRequest request) {
		ContentValues values = new ContentValues();
		values.put("srcUri", request.getSrcUri());
		values.put("destUri", request.getDestUri());
		values.put("downloadSize", request.getDownloadSize());
		values.put("totalSize", request.getTotalSize());
		values.put("status", request.getDownloadStatus());
		values.put("episode", request.getDownloadEpisode());
		values.put("uniquely_id", request.getmUniquely_id());
		values.put("title", request.getTitle());
		values.put("extraValue", request.getExtraValue());
		values.put("lastTimeStamp", request.getMlastTimeStamp());
		values.put("type", request.getType());
		return values;
	}
}
