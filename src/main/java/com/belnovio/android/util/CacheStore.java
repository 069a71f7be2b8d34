/*
 * destroyInstance sets the static slot to null under the class lock; calling it again, or on an
 * empty slot, changes nothing.
 */
package com.belnovio.android.util;

/**
 * Slot for a process-wide store that is dropped with the other singletons when the last activity
 * leaves (ContextEmptyCleanupTask). Nothing in the app fills the slot, so only the reset is here.
 */
public final class CacheStore {
	private static CacheStore instance = null;

	public static synchronized void destroyInstance() {
		instance = null;
	}
}
