/*
 * Timer tick that runs one PollRequest off the timer thread while the owner's polling is enabled.
 */
package com.jalronor.android.media;

import com.belnovio.android.util.Utility;

import java.util.TimerTask;

final class PollTimerTask extends TimerTask
{
	final AccountBindManager owner;
	
	PollTimerTask(AccountBindManager accountBindManager)
	{
		super();
		this.owner = accountBindManager;
	}
	
	public final void run()
	{
		if(owner.enabled)
    		Utility.runInBackground(new PollRequest(this));
	}
}
