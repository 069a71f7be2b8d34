/*
 * Calls Cocos2dRootActivity.Destory and swallows any Throwable, including Errors, so a failure
 * there never escapes to the thread that runs this task.
 */
package com.jalronor.android.activity;

final class DestroyTask implements Runnable {
    final Cocos2dRootActivity activity;

    DestroyTask(Cocos2dRootActivity cocos2dRootActivity) {
        this.activity = cocos2dRootActivity;
    }

    @Override
    public final void run() {
        try {
            this.activity.Destory();
        } catch (Throwable th) {
        }
    }
}
