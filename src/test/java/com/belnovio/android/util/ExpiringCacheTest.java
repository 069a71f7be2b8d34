/*
 * Checks ExpiringCache: per-entry time-to-live in milliseconds, no expiry without one, put
 * returning the previous value even if it has expired, least-recently-used eviction at capacity,
 * and remove and clear.
 */
package com.belnovio.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExpiringCacheTest {
	@Test
	public void entriesExpireByTtlAndTheOldestUnusedIsDroppedWhenFull() throws Exception {
		// Capacity 2, so a third live entry forces one out.
		ExpiringCache cache = new ExpiringCache(2);
		cache.put("forever", "a");
		// A 50 ms time-to-live followed by an 80 ms sleep leaves a 30 ms margin for the entry to
		// have expired.
		cache.put("short", "b", 50);
		assertEquals("b", cache.get("short"));
		Thread.sleep(80);
		assertNull(cache.get("short"));
		assertEquals("a", cache.get("forever"));

		// put returns the previous value, even an expired one
		cache.put("gone", "c", -1);
		assertEquals("c", cache.put("gone", "d", 60000));
		assertEquals("d", cache.get("gone"));

		// capacity 2: "forever" is the least recently used one now
		cache.put("third", "e");
		assertNull(cache.get("forever"));
		assertEquals("e", cache.remove("third"));
		assertNull(cache.get("third"));
		cache.clear();
		assertNull(cache.get("gone"));
	}
}
