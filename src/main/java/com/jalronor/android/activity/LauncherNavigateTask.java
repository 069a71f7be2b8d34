/*
 * Leaves LauncherActivity for Cocos2dRootActivity, copying the launch intent's extras onto the new
 * intent and then finishing the launcher.
 */
package com.jalronor.android.activity;

import android.content.Intent;
import android.os.Bundle;

import com.belnovio.android.util.Utility;

final class LauncherNavigateTask implements Runnable {
    final LauncherActivity activity;

    LauncherNavigateTask(LauncherActivity launcherActivity) {
        this.activity = launcherActivity;
    }

    @Override
    public final void run() {
        // While Utility reports a finishing context, nothing starts now; the activity's
        // navigateTask is reposted after 10 ms and the check repeats on that run.
        if (Utility.hasContextFinishing()) {
            Utility.postInUIThread(this.activity.navigateTask, 10L);
            return;
        }
        Intent intent = new Intent(this.activity, Cocos2dRootActivity.class);
        Bundle extras = this.activity.getIntent().getExtras();
        // With no extras on the launch intent, the new intent carries none.
        if (extras != null) {
            intent.putExtras(extras);
        }
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
