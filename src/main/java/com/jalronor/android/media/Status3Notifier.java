/*
 * Posted by PollRequest when the first poll returns status 0; passes 3 to the listener if one is
 * still set.
 */
package com.jalronor.android.media;

final class Status3Notifier implements Runnable
{
	final PollRequest owner;

	Status3Notifier(PollRequest pollRequest)
	{
		super();
		this.owner = pollRequest;
	}

	public final void run()
	{
		if(owner.owner.owner.listener != null)
			owner.owner.owner.listener.onStatus(3);
	}
}
