/*
 * Continues playback through PlayerManager.onPlayItemReady once a URL has been parsed.
 */
package com.jalronor.android.view.player;

import android.app.Activity;

import com.jalronor.android.media.WebVideoGroup;

/**
 * Starts a web video whose stream URL was just resolved, if it is still the item to play.
 */
final class ParsedUrlReadyTask implements Runnable {
    final PlayerManager owner;
    final WebVideoGroup group;

    ParsedUrlReadyTask(PlayerManager manager, WebVideoGroup group) {
        this.owner = manager;
        this.group = group;
    }

    @Override
    public final void run() {
        // The check is by identity, so a reply for an item since replaced is dropped. Playback is
        // also skipped when the context is a finishing Activity; a null or non-Activity context
        // passes.
        if (owner.playItem == group && (owner.context == null || !(owner.context instanceof Activity) || !((Activity) owner.context).isFinishing()))
            owner.onPlayItemReady();
    }
}
