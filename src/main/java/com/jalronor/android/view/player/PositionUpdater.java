/*
 * Runs after a season's episode list was fetched again. It finds the episode tagged by source in
 * the manager's current play list and copies the stored values from PlayHistory into it.
 */
package com.jalronor.android.view.player;

import com.belnovio.android.util.Utility;
import com.jalronor.android.media.PlayHistory;
import com.jalronor.android.media.PlayItem;
import com.jalronor.android.media.PlayList;
import com.jalronor.android.media.WebVideoGroup;

/**
 * The episode list of a season was fetched again after a position was saved (source is the
 * place in the play list the save was tagged with): that episode, unless it plays, takes its
 * stored position and duration from the play history, so it resumes there when chosen.
 */
final class PositionUpdater implements Runnable {
    final PlayerManager owner;
    final Object source;
    final Object result;

    PositionUpdater(PlayerManager manager, Object source, Object result) {
        this.owner = manager;
        this.source = source;
        this.result = result;
    }

    @Override
    public final void run() {
        PlayList list = owner.playList;
        // The play list may have been cleared by the time this runs; then nothing is updated.
        if (list == null)
            return;
        // source holds the list index as an object, so it is parsed with Utility.parseInt before
        // the lookup.
        PlayItem item = list.findItemAt(Utility.parseInt(source));
        // The playing item is skipped so its live values are not overwritten; other kinds of item
        // are left alone.
        if (item instanceof WebVideoGroup && item != owner.playItem) {
            WebVideoGroup group = (WebVideoGroup) item;
            PlayHistory record = PlayHistory.loadEpisode(group.videoId, group.season, group.episode);
            // Without a history record for that video, season and episode, the item keeps its
            // current values.
            if (record != null) {
                item.startPosition = record.position;
                item.position = record.duration;
            }
        }
    }
}
