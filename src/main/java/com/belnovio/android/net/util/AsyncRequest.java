package com.belnovio.android.net.util;

/**
 * Receives the outcome of a queued web request, on the request's pool thread.
 */
public interface AsyncRequest {
	/**
	 * result is the body as byte[], a WebResponseData, or null for an empty body.
	 */
	void RequestComplete(Object context, Object result);

	/**
	 * errorCode is one of WebRequest's ids (1 bad URL, 2 connect, 3 timeout, 4 I/O, 5 other,
	 * 6 out of memory).
	 */
	void RequestError(Object context, int errorCode, String message);
}
