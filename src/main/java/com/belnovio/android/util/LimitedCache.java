/*
 * Least-recently-used cache of any keys and values, sized by entry count; clear empties it through
 * evictAll.
 */
package com.belnovio.android.util;

import android.util.LruCache;

/**
 * Keeps at most capacity entries, dropping the least recently used; put and remove return the
 * previous value. Thread safe.
 */
public final class LimitedCache extends LruCache<Object, Object> {
	public LimitedCache(int capacity) {
		super(capacity);
	}

	public final void clear() {
		evictAll();
	}
}
