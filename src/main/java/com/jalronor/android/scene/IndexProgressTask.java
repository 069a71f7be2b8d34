package com.jalronor.android.scene;

import com.molibaby.android.R;

final class IndexProgressTask implements Runnable {
    final IndexDataCallback owner;

    IndexProgressTask(IndexDataCallback owner) {
        this.owner = owner;
    }

    public final void run() {
        if (this.owner.owner.activity == null || this.owner.owner.paused) {
            return;
        }
        // Reads lastProgress when the task runs, so it shows the newest value. The paused state is
        // checked again because it can change between post and run.
        this.owner.owner.activity.ShowIndexProgress(String.format(this.owner.owner.activity.getString(R.string.indexprogress_format), Integer.valueOf(this.owner.owner.lastProgress)));
    }
}
