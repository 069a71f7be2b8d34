/*
 * Posted by WebVideoResultUpdater onto the activity's content view. When run, it has the
 * activity's ParseManager, if one exists, notify its results.
 */
package com.jalronor.android.activity;

final class PostUpdateRunnable implements Runnable {
    final WebVideoResultUpdater parent;

    PostUpdateRunnable(WebVideoResultUpdater webvideoresultupdater) {
        this.parent = webvideoresultupdater;
    }

    @Override
    public final void run() {
        if (this.parent.activity.parseManager != null) {
            this.parent.activity.parseManager.notifyResults();
        }
    }
}
