/*
 * Exposes the BootData table of the BootDataDbHelper database as a content provider. Every URI
 * maps to that one table. query and update pass the selection straight through, and insert appends
 * the new row id to CONTENT_URI and notifies observers. delete and getType do nothing.
 */
package com.cyvevio.supertool.common;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class bootDataProvider extends ContentProvider {

    private SQLiteDatabase database;
    private BootDataDbHelper dbHelper;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes nothing and reports 0 rows for any URI.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Stores the handle in the field; only insert sets or uses it.
        database = dbHelper.getWritableDatabase();
        long id = 0;
        id = database.insert("BootData", "", values);
        if (id > 0) {
            Uri _uri = ContentUris.appendId(
                    BootDataContract.CONTENT_URI.buildUpon(), id).build();
            // Cursors from query watch their URI and its descendants, so one opened on CONTENT_URI
            // is told about the new row.
            getContext().getContentResolver().notifyChange(_uri, null);
            return _uri;
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public boolean onCreate() {
        dbHelper = new BootDataDbHelper(getContext());
        return dbHelper != null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        queryBuilder.setTables("BootData");
        // Strict mode makes the builder check the selection before running the query.
        queryBuilder.setStrict(true);
        Cursor cursor = queryBuilder.query(db, projection, selection, selectionArgs,
                null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Returns the number of rows changed; unlike insert, it sends no change notification.
        return db.update("BootData", values, selection,
                selectionArgs);
    }
}
