/*
 * Applies, on the UI thread, an episode that InfoFetchTask found already available, so no episode
 * request is made.
 */
package com.jalronor.android.activity;

import com.jalronor.android.media.Episode;

final class InfoResultTask implements Runnable {
    final InfoFetchTask fetchTask;
    final Episode data;

    InfoResultTask(InfoFetchTask fetchTask, Episode episode) {
        this.fetchTask = fetchTask;
        this.data = episode;
    }

    @Override
    public final void run() {
        WebVideoInfoActivity.applyEpisode(this.fetchTask.activity, this.data);
    }
}
