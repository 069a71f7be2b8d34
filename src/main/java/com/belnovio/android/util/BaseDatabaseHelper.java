/*
 * Opens its file through SQLiteOpenHelper at DATABASE_VERSION. Each query and statement runs in a
 * try that prints any error and returns null or false, so callers check return values instead of
 * catching. Every call gets the database through getWritableDatabase, which opens the file and
 * runs any pending upgrade on first use. Subclasses supply one upgrade step per version and can
 * test the current schema with hasColumn inside those steps.
 */
package com.belnovio.android.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * SQLiteOpenHelper for one database file of the app. Every statement runs under the one static
 * lock, so helpers on the same file in several threads never write at the same time. Schema
 * upgrades are applied one version at a time through onUpgrade(db, version).
 */
public abstract class BaseDatabaseHelper extends SQLiteOpenHelper implements BaseDatabase {
	/**
	 * The schema version of every database of the app; subclasses get onUpgrade(db, v) for each v
	 * above the file's version up to this one.
	 */
	public static final int DATABASE_VERSION = 4;
	/**
	 * Static, so it is shared by every helper instance of every subclass and database file: calls
	 * on different files also wait for each other.
	 */
	protected static final Object lock = new Object();

	public BaseDatabaseHelper(Context context, String name) {
		super(context, name, null, DATABASE_VERSION);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Going from version 2 to 4 calls onUpgrade(db, 3) and then onUpgrade(db, 4); when the old
		// and new versions are equal, the loop runs zero times.
		for (int version = oldVersion + 1; version <= newVersion; version++) {
			onUpgrade(db, version);
		}
	}

	/**
	 * Applies the changes that bring the schema from version - 1 to version.
	 */
	protected abstract void onUpgrade(SQLiteDatabase db, int version);

	public ArrayList query(String sql) {
		return query(sql, null);
	}

	public ArrayList query(String sql, String[] args) {
		synchronized (lock) {
			Cursor cursor = null;
			try {
				// The first call opens the file and may upgrade it, so an upgrade can run inside
				// any query while the lock is held.
				SQLiteDatabase db = getWritableDatabase();
				cursor = db.rawQuery(sql, args);
				ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
				// Column names are read once; each row then maps them to getString values, so
				// every column is read as text whatever its SQL type.
				String[] columns = cursor.getColumnNames();
				while (cursor.moveToNext()) {
					HashMap<String, String> row = new HashMap<String, String>();
					for (int i = 0; i < columns.length; i++) {
						row.put(columns[i], cursor.getString(i));
					}
					rows.add(row);
				}
				return rows;
			} catch (Exception e) {
				e.printStackTrace();
				// Null signals an error, unlike an empty list, which means that no rows matched.
				return null;
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
	}

	/**
	 * The first column of the first row, or null when there is none.
	 */
	public String queryString(String sql) {
		synchronized (lock) {
			Cursor cursor = null;
			try {
				cursor = getWritableDatabase().rawQuery(sql, null);
				// moveToFirst is false when there are no rows, which gives null; further rows and
				// columns are ignored.
				return cursor.moveToFirst() ? cursor.getString(0) : null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
	}

	public boolean execute(String sql) {
		return execute(sql, null);
	}

	/**
	 * Null args runs the SQL as it is; otherwise args are bound to the ? placeholders.
	 */
	public boolean execute(String sql, Object[] args) {
		synchronized (lock) {
			try {
				SQLiteDatabase db = getWritableDatabase();
				if (args == null)
					db.execSQL(sql);
				else
					db.execSQL(sql, args);
				// A statement that fails, for example on a constraint violation, prints its stack
				// trace and returns false instead.
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
	}

	/**
	 * Whether table has the column, read from the table's column names.
	 */
	protected boolean hasColumn(SQLiteDatabase db, String table, String column) {
		Cursor cursor = null;
		try {
			// limit 0 returns no rows, but the cursor still carries the table's column names, so
			// getColumnIndex answers without reading data. A missing table makes rawQuery throw,
			// which gives false. It takes no lock and uses the db it is given, so it can run
			// inside an onUpgrade step.
			cursor = db.rawQuery("select * from " + table + " limit 0", null);
			return cursor.getColumnIndex(column) >= 0;
		} catch (Exception e) {
			return false;
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
}
