/*
 * Posted to the condition strip so focus is requested on a later pass of the UI queue, after
 * setItems; it does nothing when the strip is null.
 */
package com.jalronor.android.activity;

final class ListFocusTask implements Runnable {
    final ListBindTask bindTask;

    ListFocusTask(ListBindTask bindTask) {
        this.bindTask = bindTask;
    }

    @Override
    public final void run() {
        if (this.bindTask.activity.conditionLayout != null)
            this.bindTask.activity.conditionLayout.requestFocus();
    }
}
