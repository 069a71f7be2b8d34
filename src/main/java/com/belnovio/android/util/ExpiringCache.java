/*
 * Stores values in a LimitedCache, each wrapped in a CacheEntry that carries an expiry time.
 * Expiry is checked only when get reads a key: an expired entry is removed at that point and
 * reported as absent.
 */
package com.belnovio.android.util;

import java.util.Date;

public final class ExpiringCache {
	private LimitedCache store;
	public ExpiringCache(int capacity) {
		store = new LimitedCache(capacity);
	}
	public Object get(Object key) {
		if (key == null) {
			throw new NullPointerException("key == null");
		}
		CacheEntry entry = (CacheEntry) store.get(key);
		if (entry != null) {
			Date currentDate = new Date();
			// An entry still counts at the exact millisecond it expires. For example, a value put
			// at 1000 with ttl 500 is returned at 1500 and removed at 1501.
			if (entry.expiresAt >= currentDate.getTime()) {
				return entry.value;
			} else {
				store.remove(key);
				return null;
			}
		}
		return null;
	}

	public Object put(Object key, Object value) {
		if (key == null || value == null) {
			throw new NullPointerException("key == null || value == null");
		}
		// Without a ttl the entry never expires.
		CacheEntry entry = (CacheEntry) store.put(key, new CacheEntry(this, value));
		return entry == null ? null : entry.value;
	}

	public Object put(Object key, Object value, long ttl) {
		if (key == null || value == null) {
			throw new NullPointerException("key == null || value == null");
		}
		// With a ttl of 0 the value is still returned if read in the same millisecond. A sum large
		// enough to overflow long wraps negative, and such an entry reads as expired.
		long newExpiresAt = new Date().getTime() + ttl;
		CacheEntry entry = (CacheEntry) store.put(key, new CacheEntry(this, value, newExpiresAt));
		return entry == null ? null : entry.value;
	}

	public void clear() {
		store.clear();
	}
	public Object remove(Object key) {
		if (key == null) {
			throw new NullPointerException("key == null");
		}
		CacheEntry oldEntry = (CacheEntry) store.remove(key);
		// remove ignores expiry, so it can return a value that get would no longer return.
		return oldEntry == null ? null : oldEntry.value;
	}
}
