/*
 * Holds one ExpiringCache value and its expiry time in epoch milliseconds, which get compares with
 * the current time.
 */
package com.belnovio.android.util;

final class CacheEntry {
	final ExpiringCache owner;
	
	public Object value;
	
	public long expiresAt;
	
	public CacheEntry(ExpiringCache o, Object v) {
		owner = o;
		value = v;
		// Long.MAX_VALUE is never below the current time, so an entry built this way never
		// expires.
		expiresAt = Long.MAX_VALUE;
	}
	
	public CacheEntry(ExpiringCache o, Object v, long e) {
		owner = o;
		value = v;
		expiresAt = e;
	}
}
