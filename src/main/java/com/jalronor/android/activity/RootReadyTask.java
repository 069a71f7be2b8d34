/*
 * Startup steps run when the root activity is ready. It stores today's date in preferences, checks
 * for an app upgrade and records the initial app state. It then marks the ready-start and
 * ready-end phases around the helper setup and an asynchronous cache reset. Finally it logs the
 * time since _indexStartTime, pushes an IndexScene built from the launching intent's extras and
 * updates the native libraries.
 */
package com.jalronor.android.activity;

import android.content.Intent;

import com.belnovio.android.util.PreferenceUtil;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppHelper;
import com.jalronor.android.MoliStat;
import com.jalronor.android.NativeLibManager;
import com.jalronor.android.media.StartupPhase;
import com.jalronor.android.media.VideoDataManager;
import com.jalronor.android.scene.IndexScene;
import com.jalronor.android.scene.SceneManager;

final class RootReadyTask implements Runnable {
    final Cocos2dRootActivity activity;

    RootReadyTask(Cocos2dRootActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        PreferenceUtil.setPreference(this.activity.getApplicationContext(), "shared_jalronor", "key_umeng_resumed", AppHelper.getTodayString());
        AppHelper.checkAppVersionUpgrade();
        MoliStat.recordEvent("AppState", AppHelper.initialAppState.name());
        AppHelper.setAppState(StartupPhase.RootActivity_Ready_Start);
        // The helper is optional; when it is null, only its ready notification and data-manager
        // hookup are skipped.
        if (this.activity._helper != null) {
            this.activity._helper.onRootReady();
            this.activity._helper.setDataManager(VideoDataManager.instance);
        }
        // The cache reset runs in the background, so RootActivity_Ready_End may be set before it
        // finishes.
        Utility.runInBackgroundAsync(new CacheResetTask(this));
        AppHelper.setAppState(StartupPhase.RootActivity_Ready_End);
        Utility.LogD("my", "duration = " + (System.currentTimeMillis() - this.activity._indexStartTime));
        Intent rootIntent = this.activity.getIntent();
        // A null intent gives the scene null extras.
        IndexScene scene = new IndexScene(this.activity, rootIntent == null ? null : rootIntent.getExtras());
        SceneManager.instance.pushSceneWithData(scene, null);
        NativeLibManager.updateLibraries();
    }
}
