/*
 * Stores the row index the subtitle dialog reports into the PlayerManager.
 */
package com.jalronor.android.view.player;

import android.content.DialogInterface;

/**
 * Row listener of the subtitle picker: remembers the tapped row until OK is pressed.
 */
final class ChoiceIndexListener implements DialogInterface.OnClickListener {
    final PlayerManager owner;

    ChoiceIndexListener(PlayerManager manager) {
        this.owner = manager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int index) {
        // Each tap overwrites the earlier one, so only the last row counts when OK is pressed.
        owner.subtitleIndex = index;
    }
}
