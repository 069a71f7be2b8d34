/*
 * Takes the source list loaded for a live channel on behalf of LoadChannelDataTask, stores it on
 * that channel and, when the inherited state is 1, starts playback through RefreshChannelTask on a
 * background thread.
 */
package com.jalronor.android.scene;

import com.belnovio.android.util.Utility;
import com.jalronor.android.media.LiveChannel;
import com.jalronor.android.media.SourceTask;

import java.util.ArrayList;

final class ChannelDataCallback extends SourceTask {
    final LoadChannelDataTask loadTask;
    final LiveChannel channelList;

    ChannelDataCallback(LoadChannelDataTask loadTask, String channelId, long lastOpened, LiveChannel channel) {
        super(channelId, lastOpened);
        this.loadTask = loadTask;
        this.channelList = channel;
    }

    @Override
    public final void fillResults(ArrayList arrayList) {
        // Results are dropped when the scene is paused or has no activity, or when the channel's
        // id and lastOpened no longer equal the inherited name and timeMillis, so a reply that
        // does not match the channel's current open is ignored.
        if (!this.loadTask.scene.paused && this.loadTask.scene.activity != null && this.channelList.channelId.equals(name) && this.channelList.lastOpened == timeMillis) {
            this.channelList.updateSources(arrayList);
            if (this.state == 1) {
                Utility.runInBackground(new RefreshChannelTask(this));
            }
        }
    }
}
