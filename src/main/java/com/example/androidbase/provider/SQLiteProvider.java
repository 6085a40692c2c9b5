/*
 * Exposes tables of the database owned by LocalDbManager as a ContentProvider, limited to the
 * tables a subclass registers in registerTableProviders during onCreate. The first path segment
 * picks the table, and an optional second segment, a numeric row id, is put in front of the
 * caller's selection. Every write notifies observers of the request uri, and query cursors watch
 * that same uri, so open cursors learn about changes.
 */
package com.example.androidbase.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.example.androidbase.sqlite.LocalDbManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 以 content://<包名>.provider/<表名>[/<_id>] 访问 LocalDbManager 的数据库中已登记的表
 */
public class SQLiteProvider extends ContentProvider {

	/**
	 * Filled once in onCreate; later calls only read it.
	 */
	private final Set<String> tables = new HashSet<String>();

	public static Uri getBaseContentUri(Context context) {
		return Uri.parse("content://" + context.getPackageName() + ".provider");
	}

	@Override
	public boolean onCreate() {
		registerTableProviders();
		return true;
	}

	/**
	 * 子类在此登记可访问的表
	 */
	protected void registerTableProviders() {
	}

	protected void registerTable(String table) {
		tables.add(table);
	}

	private String table(Uri uri) {
		List<String> segments = uri.getPathSegments();
		// Missing or unregistered table names throw IllegalArgumentException before the database
		// is touched.
		if (segments.isEmpty() || !tables.contains(segments.get(0))) {
			throw new IllegalArgumentException("unknown uri " + uri);
		}
		return segments.get(0);
	}

	/** 带 _id 的 uri 把 _id 加入条件 */
	private String where(Uri uri, String selection) {
		if (uri.getPathSegments().size() < 2) {
			return selection;
		}
		// parseId reads the last path segment as a long, e.g. .../user/7 with selection "age > 3"
		// gives "_id = 7 and (age > 3)"; the parentheses keep an "or" in the caller's selection
		// from escaping the id check.
		String byId = "_id = " + ContentUris.parseId(uri);
		return selection == null || selection.length() == 0 ? byId : byId + " and (" + selection + ")";
	}

	private SQLiteDatabase db() {
		// Fetched on every call, so LocalDbManager has to be set up before the provider is first
		// used.
		return LocalDbManager.getInstance().getDbHelper().getWritableDatabase();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor c = db().query(table(uri), projection, where(uri, selection), selectionArgs, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = db().insert(table(uri), null, values);
		// SQLiteDatabase.insert returns -1 on failure; the provider then returns null and sends no
		// notification.
		if (id < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = db().delete(table(uri), where(uri, selection), selectionArgs);
		// The notification goes out even when no rows matched.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = db().update(table(uri), values, where(uri, selection), selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
