/*
 * Logs an "Alive" event against the current context, with one parameter, appType, set to the name
 * of the app type Utility reports.
 */
package com.jalronor.android;

import com.belnovio.android.util.EventLogger;
import com.belnovio.android.util.Utility;

import java.util.HashMap;

final class AliveReportTask implements Runnable {

    AliveReportTask() {
    }

    @Override
    public void run() {
        HashMap<String, String> logParam = new HashMap<>();
        logParam.put("appType", Utility.getAppType().name());
        EventLogger.logEvent(Utility.getCurrentContext(), "Alive", logParam);
    }
}
