/*
 * A TimerTask: each run lists the app file folder through the manager's filter and deletes every
 * match, then asks PluginHelper to clean the plugin output folder under the manager's context.
 */
package com.belnovio.android.plugin;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.util.Utility;

import java.io.File;
import java.util.TimerTask;

/**
 * Hourly housekeeping of the parser manager: removes the "~.tmp" files its filter picks from the
 * app's file folder and the plugin dex folders older than a day.
 */
final class CacheCleanTask extends TimerTask {
    final VideoParserPluginManager pluginManager;

    CacheCleanTask(VideoParserPluginManager manager) {
        pluginManager = manager;
    }

    @Override
    public void run() {
        try {
            File[] tmpFiles = new File(BaseSetting.getAppFilePath()).listFiles(pluginManager._filter);
            // listFiles gives null for a missing or unreadable folder; the file loop is then
            // skipped, and the output-folder cleanup still runs.
            if (tmpFiles != null) {
                for (File file : tmpFiles)
                    Utility.deleteFile(file);
            }
            PluginHelper.cleanOutputFolder(pluginManager._context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
