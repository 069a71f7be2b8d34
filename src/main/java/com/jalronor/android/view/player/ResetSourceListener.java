/*
 * Replays the current item without its subtitle: it clears subtitleUrl, marks the item ready and
 * calls playCurrentItem. playItem must not be null when this is clicked.
 */
package com.jalronor.android.view.player;

import android.view.View;

final class ResetSourceListener implements View.OnClickListener {
    final PlayerManager owner;
    
    ResetSourceListener(PlayerManager manager) {
        this.owner = manager;
    }

    @Override
    public final void onClick(View v)
    {
        owner.playItem.subtitleUrl = "";
        owner.playItem.ready = true;
        owner.playCurrentItem();
    }
}
