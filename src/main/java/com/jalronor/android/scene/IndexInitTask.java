/*
 * Runs after the index scene's view is set up: it records the startup phase, moves the new index
 * file to the backup path and logs how long the index took since the last resume. Then, while an
 * activity is attached, it flags newly versioned tabs, fills the version tile and the last-channel
 * tile, handles the start action, optionally starts the load thread, refreshes two summary tiles
 * and prompts for boot startup. Tile changes go through IndexScene methods and postUpdateTiles is
 * called after them. Tab marking is handed to the GL thread through ShowNewTabTask.
 */
package com.jalronor.android.scene;

import com.molibaby.android.R;
import com.belnovio.android.common.BuildType;
import com.belnovio.android.util.EventLogger;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;
import com.jalronor.android.BootStartupHelper;
import com.jalronor.android.api.ApiUrls;
import com.jalronor.android.media.FavoriteStore;
import com.jalronor.android.media.StartupPhase;
import com.jalronor.android.media.WebVideo;

import java.util.ArrayList;

final class IndexInitTask implements Runnable {
    final IndexScene scene;

    IndexInitTask(IndexScene indexScene) {
        this.scene = indexScene;
    }

    @Override
    public final void run() {
        AppHelper.setAppState(StartupPhase.IndexScene_InitView_End);
        Utility.RenameFile(ApiUrls.getIndexNewPath(), ApiUrls.getIndexBakPath());
        // lastResumeTime is zeroed after logging, so the duration is reported once until the scene
        // sets it again; a value of 0 or less skips the report.
        if (scene.lastResumeTime > 0) {
            Utility.LogD("my", "index_duration=" + (System.currentTimeMillis() - scene.lastResumeTime));
            EventLogger.logEvent(scene.activity, "Index_Duration", System.currentTimeMillis() - scene.lastResumeTime);
            scene.lastResumeTime = 0;
        }
        if (scene.activity != null) {
            // A tab counts as new when its version is above the stored config int
            // "hltabindex_<tag>", which defaults to 0. Example: version 3 against a stored 2 adds
            // the tab's index; version 1 with no stored key also adds it, because 1 > 0.
            if (scene.newTabs != null && scene.newTabs.size() > 0) {
                ArrayList indexArr = new ArrayList();
                for (int i = 0; i < scene.newTabs.size(); i++) {
                    TabInfo tabInfo = (TabInfo) scene.newTabs.get(i);
                    if (tabInfo.version > ApiUrls.getConfigInt("hltabindex_" + tabInfo.tag, 0)) {
                        indexArr.add(Integer.valueOf(tabInfo.index));
                    }
                }
                if (indexArr.size() > 0 && scene.activity != null) {
                    // ShowNewTabTask gets the collected indexes, not the tabs, and runs them on
                    // the GL thread; when no tab qualifies, nothing is posted.
                    scene.activity.runOnGLThread(new ShowNewTabTask(this, indexArr));
                }
            }
            if (scene.activity != null) {
                String versionName = Utility.getVersionName();
                if (scene.activity != null) {
                    // An empty version name leaves the version tile untouched.
                    if (!Utility.stringIsEmpty(versionName)) {
                        String format;
                        // Picks the version tip string by build type, and any type not listed
                        // falls back to tip_version1, the same text as Official. Each string gets
                        // the version name as its single format argument.
                        BuildType buildType = ApiUrls.getBuildType();
                        if (buildType == BuildType.Official) {
                            format = String.format(scene.activity.getString(R.string.tip_version1), new Object[]{Utility.getVersionName()});
                        } else if (buildType == BuildType.Beta) {
                            format = String.format(scene.activity.getString(R.string.tip_version2), new Object[]{Utility.getVersionName()});
                        } else if (buildType == BuildType.Dev) {
                            format = String.format(scene.activity.getString(R.string.tip_version3), new Object[]{Utility.getVersionName()});
                        } else if (buildType == BuildType.WorldCup) {
                            format = String.format(scene.activity.getString(R.string.tip_version4), new Object[]{Utility.getVersionName()});
                        } else {
                            format = String.format(scene.activity.getString(R.string.tip_version1), new Object[]{Utility.getVersionName()});
                        }
                        scene.setTileText(80000, 80002, format);
                    }
                    String lastLiveChannelName = FavoriteStore.getLastChannelId();
                    // The last channel id fills its tile through format_lastlivechannel only when
                    // it is non-empty.
                    if (!Utility.stringIsEmpty(lastLiveChannelName) && scene.activity != null) {
                        scene.setTileText(30000, 31001, String.format(scene.activity.getString(R.string.format_lastlivechannel), new Object[]{lastLiveChannelName}));
                    }
                    scene.handleStartAction();
                    // The load thread starts only when config_innerlive is exactly 1; with the
                    // default 0 it stays off.
                    if (ApiUrls.getConfigInt("config_innerlive", 0) == 1) {
                        scene.startLoadThread();
                    }
                    // The fixed ids -99 and -98 each get their summary item only when a tile has
                    // that value (getTagByValue returns its tag).
                    int tab1ItemCount = scene.getTagByValue(-99);
                    if (tab1ItemCount > 0) {
                        scene.updateTile(-99, tab1ItemCount, WebVideo.loadSummary(-99), 1);
                    }
                    int tab2ItemCount = scene.getTagByValue(-98);
                    if (tab2ItemCount > 0) {
                        scene.updateTile(-98, tab2ItemCount, WebVideo.loadSummary(-98), 1);
                    }
                    // Called after every setTileText and updateTile above.
                    scene.postUpdateTiles();
                    BootStartupHelper.promptBootStartup(scene.activity);
                }
            }
        }
    }
}
