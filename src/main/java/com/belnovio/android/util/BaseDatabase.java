/*
 * Query rows come back as untyped ArrayLists of HashMaps, so callers read every column as a string
 * by its name; errors show up as a null or false return, never as an exception.
 */
package com.belnovio.android.util;

import java.util.ArrayList;

/**
 * A database handed out by BaseContentProvider.getDB(). Each instance is opened for a few calls
 * and closed by the caller.
 */
public interface BaseDatabase {
	/**
	 * Rows as HashMaps from column name to the column's text (null for NULL), or null on error.
	 */
	ArrayList query(String sql, String[] args);

	/**
	 * Runs one statement with its ? placeholders bound to args; false on error.
	 */
	boolean execute(String sql, Object[] args);

	void close();
}
