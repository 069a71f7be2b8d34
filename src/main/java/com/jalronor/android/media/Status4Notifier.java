/*
 * Posted by PollRequest after the follow-up sync succeeds and channels reload; passes 4 to any
 * listener.
 */
package com.jalronor.android.media;

final class Status4Notifier implements Runnable
{
	final PollRequest owner;
	
	Status4Notifier(PollRequest pollRequest)
	{
		super();
		this.owner = pollRequest;
	}

	public final void run()
	{
		if(owner.owner.owner.listener != null)
			owner.owner.owner.listener.onStatus(4);
	}
}
