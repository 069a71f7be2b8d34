/*
 * Sets a tile label's text through the activity. When SetLabelText returns false and a main
 * handler exists, it posts a SetLabelRetryTask one second later, which goes through the scene's
 * setTileText instead.
 */
package com.jalronor.android.scene;

final class SetLabelTextTask implements Runnable {
    final IndexScene scene;
    final int row;
    final int column;
    final String text;

    SetLabelTextTask(IndexScene scene, int row, int column, String text) {
        this.scene = scene;
        this.row = row;
        this.column = column;
        this.text = text;
    }

    @Override
    public final void run() {
        if (scene.activity != null
                && !scene.activity.SetLabelText(row, column, text)
                && scene.activity != null
                && scene.activity.MainHandler != null) {
            scene.activity.MainHandler.postDelayed(new SetLabelRetryTask(this), 1000);
        }
    }
}
