/*
 * Opens the BootData.db SQLite database at schema version 1, creating a BootData table with an
 * auto-increment id and one text column seeded with a single row holding "30000".
 */
package com.cyvevio.supertool.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**保存自启数据的数据库*/
final class BootDataDbHelper extends SQLiteOpenHelper {
	BootDataDbHelper(Context context) {
		super(context, "BootData.db", null, 1);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("Create table BootData( _id INTEGER PRIMARY KEY AUTOINCREMENT, BootData TEXT);");
		ContentValues values = new ContentValues();
		values.put("BootData", "30000");
		db.insert("BootData", null, values);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table with its rows, then rebuilds it and the seed row.
		db.execSQL("DROP TABLE IF EXISTS BootData");
		onCreate(db);
	}
}
