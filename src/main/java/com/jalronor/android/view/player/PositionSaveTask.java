/*
 * A deferred write that stores a play position for the file at url through
 * VideoFileDao.updatePlayPosition. Every value is captured when it is built, so running it later
 * reads nothing from the manager.
 */
package com.jalronor.android.view.player;

import com.jalronor.android.db.VideoFileDao;

/**
 * Stores where a local or downloaded file was left, for its next start.
 */
final class PositionSaveTask implements Runnable {
    final PlayerManager owner;
    final int id;
    final int startPosition;
    final int position;
    final String url;

    PositionSaveTask(PlayerManager manager, int id, int startPosition, int position, String url) {
        this.owner = manager;
        this.id = id;
        this.startPosition = startPosition;
        this.position = position;
        this.url = url;
    }

    @Override
    public final void run() {
        VideoFileDao.updatePlayPosition(url, startPosition);
    }
}
