/*
 * Stores string preferences in a private SharedPreferences file and serves them as a content
 * provider, using the last path segment of each URI as the key. query returns a one-column "value"
 * cursor with a row only when the key holds a value. insert forwards to update and returns the URI
 * it was given. delete removes the key. Selection, projection and sort arguments are ignored
 * throughout.
 */
package com.telbero.android.controller.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Keeps the app's preferences: content://&lt;authority&gt;/&lt;key&gt; is one preference, read and written in the column "value".
 */
public class SGClientContentProvider extends ContentProvider {

	private static final String AUTHORITY = "com.telbero.android.app12204.provider";

	private SharedPreferences preferences;

	public static String getAuthority() {
		return AUTHORITY;
	}

	@Override
	public boolean onCreate() {
		preferences = getContext().getSharedPreferences("sg_client_preferences", Context.MODE_PRIVATE);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { "value" });
		// A missing key yields an empty cursor rather than null, so
		// SGActivityAbstract.getStringPreference sees moveToFirst fail and returns null.
		String value = preferences.getString(uri.getLastPathSegment(), null);
		if (value != null) cursor.addRow(new Object[] { value });
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		update(uri, values, null, null);
		return uri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// commit writes before returning, so a query right after sees the new value; 1 is reported
		// whether or not the key existed before.
		preferences.edit().putString(uri.getLastPathSegment(), values.getAsString("value")).commit();
		return 1;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		preferences.edit().remove(uri.getLastPathSegment()).commit();
		return 1;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
