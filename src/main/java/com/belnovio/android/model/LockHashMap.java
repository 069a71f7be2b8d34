/*
 * HashMap whose basic lookups and updates lock on the map. Views such as keySet and entrySet, and
 * putAll, take no lock, so iteration and check-then-put sequences need synchronized (map) held by
 * the caller.
 */
package com.belnovio.android.model;

import java.util.HashMap;

/**
 * A HashMap whose single calls lock on the map itself, so callers can hold synchronized (map)
 * around several steps.
 */
public class LockHashMap<K, V> extends HashMap<K, V> {
	private static final long serialVersionUID = 1L;

	@Override
	public synchronized V get(Object key) {
		return super.get(key);
	}

	@Override
	public synchronized V put(K key, V value) {
		return super.put(key, value);
	}

	@Override
	public synchronized V remove(Object key) {
		return super.remove(key);
	}

	@Override
	public synchronized boolean containsKey(Object key) {
		return super.containsKey(key);
	}

	@Override
	public synchronized int size() {
		return super.size();
	}

	@Override
	public synchronized void clear() {
		super.clear();
	}
}
