/*
 * Exposes the two history tables through the ContentResolver by handing each call to a
 * RadioDatabaseHelper built in onCreate, so onCreate must have run before any other method. A URI
 * picks a table only when it equals one of the two table URIs exactly; any other URI reads and
 * changes nothing. Inserts check for an existing matching row first, and deletes notify observers
 * of the table URI.
 */
package com.peldaro.live.database.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.peldaro.live.database.RadioDatabaseHelper;
import com.peldaro.live.database.RadioEntity;
import com.peldaro.live.database.RadioEntity.LookHistory;
import com.peldaro.live.database.RadioEntity.SearchHistory;

public class VideoProvider extends ContentProvider {

	/**
	 * Created once in onCreate and shared by every query, insert and delete.
	 */
	RadioDatabaseHelper videoHelper;

	/**
	 * The two if blocks can't both match, because the two table URIs differ; observers of the
	 * matched table's URI are notified after the delete.
	 */
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int deleNumber = 0;
		// compareTo equal to 0 means the whole URI string matches, with no extra path segments or
		// query.
		if (uri.compareTo(LookHistory.LOOKHISTORY_CONTENT_URI) == 0) {
			videoHelper.delete(RadioEntity.lOOK_HISTORY_TABLE_NAME, selection,
					selectionArgs);
			getContext().getContentResolver().notifyChange(
					LookHistory.LOOKHISTORY_CONTENT_URI, null);
		}
		if (uri.compareTo(SearchHistory.SEARCH_HISTORY_URI) == 0) {
			videoHelper.delete(RadioEntity.SEARCH_HISTORY_TABLE_NAME,
					selection, selectionArgs);
			getContext().getContentResolver().notifyChange(
					SearchHistory.SEARCH_HISTORY_URI, null);
		}
		return deleNumber;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (uri.compareTo(LookHistory.LOOKHISTORY_CONTENT_URI) == 0) {
			// Looks for a row with the same ID first; if values has no ID, String.valueOf turns
			// the null into the text "null", and that text is what gets compared.
			Cursor cursor = videoHelper.query(
					RadioEntity.lOOK_HISTORY_TABLE_NAME, null, LookHistory.ID
							+ "=?", new String[] { String.valueOf(values.getAsString(LookHistory.ID)) }, "", "", "");
			// A match means the item is already stored, so nothing is inserted; the cursor is
			// closed on this path and on the insert path below.
			if(cursor.getCount()>0){
				cursor.close();
				return null;
			}
			cursor.close();
			videoHelper.insert(RadioEntity.lOOK_HISTORY_TABLE_NAME, values);
		}
		if (uri.compareTo(SearchHistory.SEARCH_HISTORY_URI) == 0) {
			// Search terms are stored once per NAME: a repeated term such as "news" finds its
			// earlier row and is not inserted again.
			Cursor cursor = videoHelper.query(RadioEntity.SEARCH_HISTORY_TABLE_NAME,
					null, SearchHistory.NAME + "=?",
					new String[] { String.valueOf(values.getAsString(SearchHistory.NAME)) }, "", "", "");
			if(cursor.getCount() <= 0){
				videoHelper.insert(RadioEntity.SEARCH_HISTORY_TABLE_NAME, values);
			}
			cursor.close();
		}
		// Both tables return null, so the caller never gets a URI for the new row.
		return null;
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		// The base ContentProvider version calls insert once per element, so each row passes
		// through the duplicate checks above.
		return super.bulkInsert(uri, values);
	}

	@Override
	public boolean onCreate() {
		videoHelper = new RadioDatabaseHelper(getContext());
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Stays null when the URI matches neither table.
		Cursor c = null;
		if (uri.compareTo(LookHistory.LOOKHISTORY_CONTENT_URI) == 0) {
			c = videoHelper.query(RadioEntity.lOOK_HISTORY_TABLE_NAME, projection,
					selection, selectionArgs, null, null, sortOrder);
		} else if (uri.compareTo(SearchHistory.SEARCH_HISTORY_URI) == 0) {
			c = videoHelper.query(RadioEntity.SEARCH_HISTORY_TABLE_NAME, projection, selection,
					selectionArgs, null, null, sortOrder);
		}
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// No row is changed for any URI, and 0 is returned.
		return 0;
	}

}
