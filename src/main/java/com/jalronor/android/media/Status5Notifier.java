/*
 * Posted by PollRequest when the follow-up sync returns no reply or non-zero status; passes 5 to
 * any listener.
 */
package com.jalronor.android.media;

final class Status5Notifier implements Runnable
{
	final PollRequest owner;
	
	Status5Notifier(PollRequest pollRequest)
	{
		super();
		this.owner = pollRequest;
	}

	public final void run()
	{
		if(owner.owner.owner.listener != null)
			owner.owner.owner.listener.onStatus(5);
	}
}
