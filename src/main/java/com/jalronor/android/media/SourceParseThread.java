/*
 * Daemon thread from ParseManager.notifyResults that parses each non-null source in list order
 * with its tasks marked as parsing. It checks between sources and stops once release has cleared
 * the manager's callback. Results then arrive through ParseManager's plugin callbacks.
 */
package com.jalronor.android.media;

import com.belnovio.android.plugin.IParseSource;

final class SourceParseThread extends Thread
{
	
	final ParseManager controller;
	
	SourceParseThread(ParseManager controller)
	{
		super();
		this.controller = controller;
	}
	
	public final void run()
	{
		try
		{
			ParseCallback callback = controller.callback;
			if(callback == null)
				return;
			if(controller.hasNoSources())
			{
				if(!controller.hasNoSources())
				{
					controller.pendingIndex = 0;
					controller.parseSource((IParseSource)controller.sources.get(0), true);
				}
			}
			else
			{
				for(Object s : controller.sources)
				{
					if(controller.callback == null)
						return;
					if(s != null)
					{
						controller.parseSource((IParseSource)s, true);
					}
				}
			}
		}catch(Exception e){ e.printStackTrace(); }
	}
}
