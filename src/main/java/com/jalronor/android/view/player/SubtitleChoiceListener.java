/*
 * Applies the subtitle picked in a list of names to the current play item, then plays it.
 */
package com.jalronor.android.view.player;

import android.view.View;

import com.molibaby.android.R;

/**
 * OK handler of the subtitle picker: the chosen file becomes the item's subtitle (the "none" row
 * clears it), the item is marked ready and played.
 */
final class SubtitleChoiceListener implements View.OnClickListener {
    final PlayerManager owner;
    final String[] names;

    SubtitleChoiceListener(PlayerManager manager, String[] names) {
        this.owner = manager;
        this.names = names;
    }

    @Override
    public final void onClick(View v) {
        // Nothing happens if the item or context is gone by the time OK is pressed.
        if (owner.playItem == null || owner.context == null)
            return;
        // subtitleIndex must lie within names, or this line throws.
        String subtitleUrl = names[owner.subtitleIndex];
        // A row whose text equals the setting_subtitle_title string stands for no subtitle and
        // becomes an empty URL.
        if (subtitleUrl.equals(owner.context.getString(R.string.setting_subtitle_title)))
            subtitleUrl = "";
        owner.playItem.subtitleUrl = subtitleUrl;
        owner.playItem.ready = true;
        owner.playCurrentItem();
    }
}
