/*
 * UI-thread runnable that passes status 1 to the bind manager's listener, reached through
 * owner.task.owner, if one is set.
 */
package com.jalronor.android.media;

final class ProgressNotifier implements Runnable
{
	final StatusCheckTask owner;
	
	ProgressNotifier(StatusCheckTask statusCheckTask)
	{
		super();
		this.owner = statusCheckTask;
	}

	public final void run()
	{
		if(owner.task.owner.listener != null)
			owner.task.owner.listener.onStatus(1);
	}
}
