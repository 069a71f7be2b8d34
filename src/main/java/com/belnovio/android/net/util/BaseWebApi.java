/*
 * Shared request bookkeeping for web API subclasses, which also receive WebRequest's outcomes
 * through AsyncRequest. makeRequestContext records who asked and returns an integer handle. The
 * callback later uses that handle to find the record in a static map that all subclasses share. A
 * record stays in the map until the subclass removes it.
 */
package com.belnovio.android.net.util;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the app's web API. Each request is registered under a new integer id, and that id is
 * the context the request is queued with; the subclass looks the id up again in _contextMap when
 * WebRequest reports back, and removes it.
 */
public abstract class BaseWebApi implements AsyncRequest {
	/**
	 * Static and concurrent because records are added on the callers' threads and looked up on
	 * pool threads.
	 */
	protected static final Map<Object, RequestContext> _contextMap = new ConcurrentHashMap<Object, RequestContext>();
	private static final AtomicInteger _nextID = new AtomicInteger(0);

	/**
	 * Registers a request and returns its id; _contextMap holds it under Integer.valueOf(id).
	 */
	protected static int makeRequestContext(String url, WebDataType type, AsyncRequest source, Object context) {
		// Ids start at 1 and keep increasing, so live requests do not share a key; lookups must
		// use an Integer, not a Long or a String.
		int id = _nextID.incrementAndGet();
		_contextMap.put(Integer.valueOf(id), new RequestContext(url, type, source, context));
		return id;
	}

	/**
	 * UTF-8 text of a body; null for null.
	 */
	protected static String bytesToString(byte[] data) {
		if (data == null)
			return null;
		try {
			// UTF-8 is always supported by Java, so the fallback to the default charset is not
			// reached in practice.
			return new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(data);
		}
	}

	/**
	 * One registered request: who asked, with which context object, when, and values the API
	 * attaches to it.
	 */
	public static class RequestContext {
		private final String _url;
		private final WebDataType _type;
		private final AsyncRequest _source;
		private final Object _context;
		private final long _requestTime;
		private final HashMap<String, Object> _values = new HashMap<String, Object>();

		RequestContext(String url, WebDataType type, AsyncRequest source, Object context) {
			this._url = url;
			this._type = type;
			this._source = source;
			this._context = context;
			// Wall-clock time, so it can jump if the device clock changes.
			this._requestTime = System.currentTimeMillis();
		}

		public String getUrl() {
			return _url;
		}

		public WebDataType getType() {
			return _type;
		}

		public AsyncRequest getSource() {
			return _source;
		}

		public Object getContext() {
			return _context;
		}

		/**
		 * When the request was registered, in epoch milliseconds.
		 */
		public long getRequestTime() {
			return _requestTime;
		}

		/**
		 * Synchronized because values may be set and read on different threads while the request
		 * is in flight.
		 */
		public synchronized Object getValue(String key) {
			return _values.get(key);
		}

		public synchronized void setValue(String key, Object value) {
			_values.put(key, value);
		}
	}
}
