package com.cyvevio.supertool.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**保存自启数据的数据库*/
final class BootDataDbHelper extends SQLiteOpenHelper {
	BootDataDbHelper(Context paramContext) {
		// Version 1; raising it runs onUpgrade, which drops the table and its stored rows.
		super(paramContext, "BootData.db", null, 1);
	}

	@Override
	public final void onCreate(SQLiteDatabase paramSQLiteDatabase) {
		paramSQLiteDatabase
				.execSQL("Create table BootData( _id INTEGER PRIMARY KEY AUTOINCREMENT, BootData TEXT);");
		// Every new database starts with exactly one row whose BootData is the string "30000".
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("BootData", "30000");
		paramSQLiteDatabase.insert("BootData", null, localContentValues);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2) {
		// Any version change discards all rows and keeps only the seed row.
		paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS BootData");
		onCreate(paramSQLiteDatabase);
	}
}
