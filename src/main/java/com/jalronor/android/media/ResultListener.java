/*
 * Callback pair for media requests: an error code or a result object.
 */
package com.jalronor.android.media;

public interface ResultListener {
	void onError(int errorCode);

	void onResult(Object result);
}
