/*
 * Appends one text line to the network test screen's log adapter. Nothing happens while testTask
 * is null, which is the case outside debug builds.
 */
package com.jalronor.android.activity;

final class AddLogItemRunnable implements Runnable {
    final NetworkTestActivity activity;
    final String text;

    AddLogItemRunnable(NetworkTestActivity act, String t) {
        this.activity = act;
        this.text = t;
    }

    public final void run() {
        if (this.activity.testTask != null) {
            this.activity.testTask.addItem(this.text);
        }
    }
}
