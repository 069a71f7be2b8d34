/*
 * The format string fills in channelName, which may be any object because String.format uses its
 * toString.
 */
package com.jalronor.android.activity;

import com.molibaby.android.R;
import com.jalronor.android.media.TopicCard;

/**
 * Puts the name of the live channel watched last on the live page's "last channel" tile (tag -96).
 */
final class LastLiveChannelRunnable implements Runnable {
    final MReliPlayerActivity activity;
    final Object channelName;

    LastLiveChannelRunnable(MReliPlayerActivity activity, Object channelName) {
        this.activity = activity;
        this.channelName = channelName;
    }

    @Override
    public final void run() {
        if (this.activity.isFinishing())
            return;
        // Every card tagged -96 gets the title, not only the first. liveList must hold only
        // TopicCard items, or the cast throws.
        for (Object item : this.activity.liveList) {
            TopicCard card = (TopicCard) item;
            if (card.tag == -96)
                card.title = String.format(this.activity.getString(R.string.format_lastlivechannel), this.channelName);
        }
        if (this.activity.liveTiles != null)
            this.activity.liveTiles.refresh();
    }
}
