/*
 * Handles a back-key step for Cocos2dRootActivity. It does nothing while SceneManager has no scene
 * type set. Otherwise it lets BackToTab handle the press, and only when that returns false does it
 * post ExitToastShower to the UI thread.
 */
package com.jalronor.android.activity;

import com.belnovio.android.util.Utility;
import com.jalronor.android.scene.SceneManager;

final class ExitToastTask implements Runnable {
    final Cocos2dRootActivity activity;

    ExitToastTask(Cocos2dRootActivity cocos2dRootActivity) {
        this.activity = cocos2dRootActivity;
    }

    @Override
    public final void run() {
        if (SceneManager.instance.isSceneTypeUnset()) {
            return;
        }
        if (!this.activity.BackToTab()) {
            Utility.runInUIThread(new ExitToastShower(this));
        }
    }
}
