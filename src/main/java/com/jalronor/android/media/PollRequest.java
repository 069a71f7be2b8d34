/*
 * One poll of the account sync channel, run in the background by PollTimerTask for its
 * AccountBindManager. The first request, tagged with the last sync time when known, may carry a
 * command that is passed to AccountBindManager.handleCommand. Status 0 triggers a second request
 * whose successful reply is saved as the user's live channel file and reloaded into FavoriteStore,
 * followed by a reschedule with delay 0. Status 102 reschedules after checkInterval. Listener
 * updates are posted to the UI thread.
 */
package com.jalronor.android.media;

import android.text.TextUtils;

import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.util.Utility;
import com.jalronor.android.api.ApiUrls;

import org.json.JSONObject;

final class PollRequest implements Runnable
{
	final PollTimerTask owner;
	
	PollRequest(PollTimerTask pollTimerTask)
	{
		super();
		this.owner = pollTimerTask;
	}
	
	public final void run()
	{
		// Both stay -1 when a reply is missing or has no status, and a status of -1 falls to the
		// error branch below.
		int status = -1;
		int syncStatus = -1;
		if(owner.owner.enabled)
		{
			String url = ApiUrls.getSyncChannelUrl(ApiUrls.getUserID(), owner.owner.bindUrl, 0);
			if(!TextUtils.isEmpty(owner.owner.pendingUrl))
				url += "&time=" + owner.owner.pendingUrl;
			JSONObject jsonObject = HttpRequest.httpRequestJSONObject(url);
			if(jsonObject != null)
			{
				try
				{
					if(jsonObject.has("status"))
						status = Utility.parseInt(jsonObject.get("status"));
					if(jsonObject.has("cmdname") && jsonObject.has("cmdarg"))
					{
						String action = jsonObject.getString("cmdname");
						String data = jsonObject.getString("cmdarg");
						AccountBindManager.handleCommand(action, data);
					}
				}catch(Exception ex) { ex.printStackTrace(); }
			}
			if(status == 0)
			{
				if(owner.owner.listener != null)
					Utility.runInUIThread(new Status3Notifier(this));
				jsonObject = HttpRequest.httpRequestJSONObject(ApiUrls.getSyncChannelUrl(ApiUrls.getUserID(), owner.owner.bindUrl, 1));
				if(jsonObject != null)
				{
					try
					{
						if(jsonObject.has("status"))
							syncStatus = Utility.parseInt(jsonObject.get("status"));
						// pendingUrl keeps the server's time value, which the next poll appends as
						// &time=.
						if(syncStatus == 0 && jsonObject.has("time"))
							owner.owner.pendingUrl = jsonObject.getString("time");
					}catch(Exception ex) { ex.printStackTrace(); }
				}
				if(syncStatus == 0)
				{
					Utility.saveFile(FavoriteStore.userLiveJsonPath(), jsonObject.toString());
					FavoriteStore.getInstance().loadUserCustomChannels();
					if(owner.owner.listener != null)
						Utility.runInUIThread(new Status4Notifier(this));
					AccountBindManager.rescheduleCheck(owner.owner, 0);
				}
				else if(owner.owner.listener != null)
					Utility.runInUIThread(new Status5Notifier(this));
			}
			else if(status == 102 || owner.owner.listener == null)
			{
				if(owner.owner.enabled && status == 102)
					AccountBindManager.rescheduleCheck(owner.owner, owner.owner.checkInterval);
			}
			else Utility.runInUIThread(new PollErrorNotifier(this));
		}
	}
}
