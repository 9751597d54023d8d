/*
 * Exposes one SQLite table through a content provider, with every query, insert, update and delete
 * going straight to table "content" of the database that ContentDbHelper opens. Every method works
 * on that same table whatever Uri it is given, so the caller's selection and arguments alone
 * decide which rows are touched. Inserts hand back CONTENT_URI with the new row id appended.
 */
package com.wellatro.kepu.widget;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import unnamed.ContentDbHelper;

/**
 * The widget's news rows (table "content" of ContentDbHelper), read by WidgetRemoteViewsFactory
 * and NewsActivity and written by WidgetContentUpdateService.
 */
public class WidgetContentProvide extends ContentProvider {
    public static final String AUTHORITY = "com.wellatro.kepu.widget.content";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/content");

    private ContentDbHelper dbHelper;

    @Override
    public boolean onCreate() {
        // The database file name and schema version 1 are fixed here; returning true reports the
        // provider as ready.
        dbHelper = new ContentDbHelper(getContext(), "widget_content.db", null, 1);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Group-by and having are passed as null; the cursor comes back open and the caller must
        // close it, as insertNewsFromJson does.
        return db.query("content", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = dbHelper.getWritableDatabase().insert("content", null, values);
        // SQLiteDatabase.insert returns -1 on failure, which gives null here; a row id of 7 gives
        // CONTENT_URI with "/7" appended.
        return id < 0 ? null : ContentUris.withAppendedId(CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return dbHelper.getWritableDatabase().delete("content", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return dbHelper.getWritableDatabase().update("content", values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Every Uri reports the directory type, because no method serves a single row by id.
        return "vnd.android.cursor.dir/vnd.wellatro.content";
    }
}
