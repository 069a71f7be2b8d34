/*
 * A Runnable that passes status 5 to the listener three owners up from its PollRequest. The call
 * is skipped when no listener is set.
 */
package com.jalronor.android.media;

final class PollErrorNotifier implements Runnable
{
	final PollRequest owner;
	
	PollErrorNotifier(PollRequest pollRequest)
	{
		super();
		this.owner = pollRequest;
	}

	/**
	 * Reports 5 for first-poll statuses other than 0 and 102, the same code as a sync failure.
	 */
	public final void run()
	{
		if(owner.owner.owner.listener != null)
			owner.owner.owner.listener.onStatus(5);
	}
}
