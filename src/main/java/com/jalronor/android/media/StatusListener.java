/*
 * Receives integer status codes from the account bind notifiers, which post them on the UI thread.
 */
package com.jalronor.android.media;

public interface StatusListener
{
	public void onStatus(int status);
}
