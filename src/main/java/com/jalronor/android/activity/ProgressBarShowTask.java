/*
 * Calls Cocos2dRootActivity.showProgressBarView on whichever thread runs this task.
 */
package com.jalronor.android.activity;

final class ProgressBarShowTask implements Runnable {
    final Cocos2dRootActivity activity;

    ProgressBarShowTask(Cocos2dRootActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.showProgressBarView();
    }
}
