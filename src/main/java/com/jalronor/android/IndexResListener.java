/*
 * Callbacks for index resource updates: progress from 0 to 100, a finish flag, and failure.
 */
package com.jalronor.android;

public abstract interface IndexResListener {
	public abstract void onProgress(int paramInt);

	public abstract void onFinished(boolean paramBoolean);

	public abstract void onFailed();
}
