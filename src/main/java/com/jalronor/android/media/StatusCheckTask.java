/*
 * Polls the binding URL once for the owner of a PollingTask and acts on the returned status.
 * Status 0 notifies on the UI thread, enables the owner and reschedules through
 * AccountBindManager. Status 106 schedules another check after the owner's interval, and any other
 * status notifies through ProgressNotifier.
 */
package com.jalronor.android.media;

import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.util.Utility;
import com.jalronor.android.api.ApiUrls;

import org.json.JSONObject;

final class StatusCheckTask
  implements Runnable
{
  final PollingTask task;

  StatusCheckTask(PollingTask task)
  {
    this.task = task;
  }

  @Override
  public final void run()
  {
    if (!this.task.owner.enabled)
    {
      JSONObject json = HttpRequest.httpRequestJSONObject(ApiUrls.getBindingUrl(this.task.owner.bindUrl, 1));
      // Checked again after the blocking request, so a reply that arrives once the owner is
      // already enabled is dropped.
      if (!this.task.owner.enabled)
      {
        int status;
        // A missing reply or an unreadable status counts as -1, which falls through to the last
        // branch.
        if (json != null)
        {
          try
          {
            status = Utility.parseInt(json.get("status"));
          }
          catch (Exception e)
          {
            e.printStackTrace();
            status = -1;
          }
        }
        else
        {
          status = -1;
        }
        if (status == 0)
        {
          // With no listener, a status of 0 does nothing: the owner is not enabled and no check is
          // rescheduled.
          if (this.task.owner.listener != null)
          {
            Utility.runInUIThread(new ErrorNotifier(this));
            this.task.owner.setEnabled(true);
            AccountBindManager.rescheduleCheck(this.task.owner, 0);
          }
        }
        // 106: not bound yet, check again later
        else if (status == 106)
          this.task.owner.scheduleCheck(this.task.owner.checkInterval);
        else if (this.task.owner.listener != null)
          Utility.runInUIThread(new ProgressNotifier(this));
      }
    }
  }
}
