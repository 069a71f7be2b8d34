/*
 * Receives loaded sources for a live channel and applies them only if that channel is still
 * playing and was opened at the time the request carries. On a match, state 1 leads to
 * SourceResolveTask, which plays or fails the channel on the UI thread. Otherwise, a non-empty
 * list only marks the sources complete. A stale or mismatched result changes nothing.
 */
package com.jalronor.android.view.player;

import com.belnovio.android.util.Utility;
import com.jalronor.android.media.LiveChannel;
import com.jalronor.android.media.SourceTask;

import java.util.ArrayList;

final class SourceLoadCallback extends SourceTask {
    final PlayerManager owner;
    
    SourceLoadCallback(PlayerManager manager, String name, long timeMillis) {
        super(name, timeMillis);
        this.owner = manager;
    }
    
    @Override
    public final void fillResults(ArrayList sourceList) {
        LiveChannel channel = updateSources(owner, name, timeMillis, sourceList);
        if (channel != null) {
            if (state == 1) {
                Utility.runInUIThread(new SourceResolveTask(this, channel));
            } else if (sourceList != null && sourceList.size() > 0) {
                Utility.runInUIThread(new SourceCompleteTask(this));
            }
        }
    }

    /**
     * Gives the loaded sources to the live channel still playing and returns it, or returns null.
     * SourceSwitchCallback uses it too.
     */
    static LiveChannel updateSources(PlayerManager owner, String name, long timeMillis, ArrayList sourceList) {
        if (owner.playItem != null && owner.playItem instanceof LiveChannel) {
            LiveChannel channel = (LiveChannel) owner.playItem;
            // Both the name and the open time must match, so sources from an earlier opening of
            // the same channel are ignored.
            if (channel.channelId.equals(name) && channel.lastOpened == timeMillis) {
                channel.updateSources(sourceList);
                // The retry limit is twice the source count: 3 sources give 6.
                owner.retryLimit = channel.getSourceCount() * 2;
                return channel;
            }
        }
        return null;
    }

}
