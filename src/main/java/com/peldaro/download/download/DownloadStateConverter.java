/*
 * Lets the xUtils database store a DownloadState field in an INTEGER column and read it back from
 * the cursor's int.
 */
package com.peldaro.download.download;

import android.database.Cursor;

import org.xutils.db.converter.ColumnConverter;
import org.xutils.db.sqlite.ColumnDbType;

/**
 * Stores a DownloadState column as its int value; xUtils has no converter for enums.
 */
class DownloadStateConverter implements ColumnConverter<DownloadState> {

	@Override
	public DownloadState getFieldValue(Cursor cursor, int index) {
		// An unknown stored int becomes STOPPED through DownloadState.valueOf.
		return DownloadState.valueOf(cursor.getInt(index));
	}

	@Override
	public Object fieldValue2DbValue(DownloadState fieldValue) {
		return fieldValue.value();
	}

	@Override
	public ColumnDbType getColumnDbType() {
		return ColumnDbType.INTEGER;
	}
}
