/*
 * Both callbacks do the same thing and ignore their arguments. The error code and message play no
 * part in which file is read, since loadIndexData picks it. A finishing activity skips the load,
 * so no tiles are built for a closing screen.
 */
package com.jalronor.android.activity;

import com.belnovio.android.net.util.AsyncRequest;

/**
 * Either way the download ends, the index is read: the new file when one was saved, otherwise
 * the one kept from before or the copy in the assets.
 */
final class IndexDownloadListener implements AsyncRequest {
    final MReliPlayerActivity activity;

    IndexDownloadListener(MReliPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void RequestComplete(Object context, Object result) {
        if (!this.activity.isFinishing())
            MReliPlayerActivity.loadIndexData(this.activity);
    }

    @Override
    public final void RequestError(Object context, int errorCode, String message) {
        if (!this.activity.isFinishing())
            MReliPlayerActivity.loadIndexData(this.activity);
    }
}
