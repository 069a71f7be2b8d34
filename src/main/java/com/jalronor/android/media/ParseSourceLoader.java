/*
 * Background job started by ParseManager.startParse that builds the source-info URL and requests
 * it, and ParseManager receives the reply as its AsyncRequest. A positive episode id selects the
 * episode URL, otherwise season and episode numbers are used. When the URL is empty and a callback
 * exists, it instead reports no sources and finishes at once.
 */
package com.jalronor.android.media;

import com.belnovio.android.util.Utility;
import com.jalronor.android.WebDataApi;
import com.jalronor.android.api.ApiUrls;

final class ParseSourceLoader implements Runnable
{
	final ParseManager controller;
	
	ParseSourceLoader(ParseManager controller)
	{
		super();
		this.controller = controller;
	}

	public final void run()
	{
		String url = null;
		if(controller.videoInfo != null)
		{
			if(controller.videoInfo.getEpisodeId() > 0)
				url = ApiUrls.getEpisodeSourceInfoUrl(controller.videoInfo.getEpisodeId());
			else
				url = ApiUrls.getSourceInfoUrl(controller.videoInfo.getSeason(), controller.videoInfo.getEpisode());
		}
		if(Utility.stringIsEmpty(url) && controller.callback != null)
		{
			controller.callback.onSourcesReady(null, null);
			controller.callback.onParseSource(null);
			controller.callback.onParseFinished(controller.videoInfo);
			return;
		}
		WebDataApi.requestSourceInfo(url, controller, Integer.valueOf(0), true);
	}
}
