/*
 * A source request for one live channel, made with a pending switch action and its parameter. When
 * results arrive they go through SourceLoadCallback.updateSources, and the switch is queued for
 * the UI thread through SourceSwitchTask.
 */
package com.jalronor.android.view.player;

import com.belnovio.android.util.Utility;
import com.jalronor.android.media.PlaybackAction;
import com.jalronor.android.media.SourceTask;

import java.util.ArrayList;

/**
 * Like SourceLoadCallback, for a source switch of a live channel whose sources were not loaded:
 * once they arrive for the channel still playing (same open), the switch is applied.
 */
final class SourceSwitchCallback extends SourceTask {
    final PlayerManager owner;
    final PlaybackAction action;
    final Object param;

    SourceSwitchCallback(PlayerManager manager, String name, long timeMillis, PlaybackAction action, Object param) {
        super(name, timeMillis);
        this.owner = manager;
        this.action = action;
        this.param = param;
    }

    @Override
    public final void fillResults(ArrayList sourceList) {
        // The switch is queued only if updateSources returns a non-null value and the inherited
        // state equals 1; otherwise the results are stored and nothing more happens.
        if (SourceLoadCallback.updateSources(owner, name, timeMillis, sourceList) != null && state == 1)
            Utility.runInUIThread(new SourceSwitchTask(this));
    }
}
