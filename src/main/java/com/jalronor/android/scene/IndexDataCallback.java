/*
 * Receives index-resource loading events for its scene and turns them into stat events, progress
 * display and calls to initIndexData. UI work goes through GL-thread tasks and only while the
 * scene is attached, resumed and fully entered. New data initialises the scene with true, or
 * raises notify_indexdata_changed once it is already initialised. Failure and no-new-data both
 * initialise it with false.
 */
package com.jalronor.android.scene;

import com.belnovio.android.util.EventBus;
import com.belnovio.android.util.Utility;
import com.jalronor.android.IndexResListener;
import com.jalronor.android.MoliStat;
import com.jalronor.android.api.ApiUrls;

final class IndexDataCallback implements IndexResListener {
    final IndexScene owner;

    IndexDataCallback(IndexScene owner) {
        this.owner = owner;
    }

    @Override
    public final void onFailed() {
        Utility.LogD("my", "getIndexData error");
        MoliStat.recordEvent("GetIndexRes", "RequestError");
        // Only the progress hiding depends on UI state; initIndexData(false) below runs on every
        // failure.
        if (this.owner.activity != null && !this.owner.paused && this.owner.isEntered()) {
            this.owner.activity.runOnGLThread(new HideIndexProgressTask(this));
        }
        this.owner.initIndexData(false);
    }

    @Override
    public final void onProgress(int progress) {
        Utility.LogD("my", "progress1=" + progress);
        if (this.owner.activity != null && !this.owner.paused && this.owner.isEntered()) {
            // The GL task is posted only when the value changes, and lastProgress keeps the last value
            // sent.
            if (this.owner.lastProgress != progress) {
                Utility.LogD("my", "progress2=" + progress);
                this.owner.lastProgress = progress;
                this.owner.activity.runOnGLThread(new IndexProgressTask(this));
            }
        }
    }

    @Override
    public final void onFinished(boolean hasData) {
        if (hasData) {
            // Milliseconds since the epoch, recorded only when new data arrived.
            ApiUrls.setConfig("config_indexres_time", String.valueOf(System.currentTimeMillis()));
            // When indexInitDone is already set, new data is announced by event instead of being
            // passed to initIndexData.
            if (this.owner.indexInitDone) {
                Utility.LogD("my", "getIndexData indexDataInited");
                MoliStat.recordEvent("GetIndexRes", "UpdatedButTimeout");
                EventBus.getInstance().post("notify_indexdata_changed", null, null);
            } else {
                Utility.LogD("my", "getIndexData");
                MoliStat.recordEvent("GetIndexRes", "Updated");
                this.owner.initIndexData(true);
            }
        } else {
            // No new data takes the same initIndexData(false) path as a failure but is counted as
            // "Latest" instead of "RequestError".
            Utility.LogD("my", "getIndexData latest");
            MoliStat.recordEvent("GetIndexRes", "Latest");
            this.owner.initIndexData(false);
        }
    }
}
