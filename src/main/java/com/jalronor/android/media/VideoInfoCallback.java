/*
 * Handles the reply to a video-intro request: a VideoDetail goes to the listener unchanged, a null
 * reply becomes error 6 and any other type error 2. A request error passes its code through, and
 * nothing is stored in the manager.
 */
package com.jalronor.android.media;

import com.belnovio.android.net.util.AsyncRequest;

final class VideoInfoCallback implements AsyncRequest {
	final VideoDataManager manager;
	final ResultListener listener;

	VideoInfoCallback(VideoDataManager manager, ResultListener listener) {
		this.manager = manager;
		this.listener = listener;
	}

	@Override
	public final void RequestComplete(Object request, Object result) {
		if (result == null) {
			if (this.listener != null) {
				listener.onError(6);
			}
		} else if (result instanceof VideoDetail) {
			if (this.listener != null) {
				listener.onResult(result);
			}
		} else if (this.listener != null) {
			listener.onError(2);
		}
		return;
	}

	@Override
	public final void RequestError(Object request, int errorCode, String message) {
		if (this.listener != null) {
			listener.onError(errorCode);
		}
		return;
	}
}
