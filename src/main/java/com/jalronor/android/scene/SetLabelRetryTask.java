/*
 * Second attempt at a label update: calls the scene's setTileText with the row, column and text of
 * the SetLabelTextTask whose first try failed.
 */
package com.jalronor.android.scene;

final class SetLabelRetryTask implements Runnable {
    final SetLabelTextTask task;

    SetLabelRetryTask(SetLabelTextTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.scene.setTileText(task.row, task.column, task.text);
    }
}
