/*
 * Marks a finished library task by setting its forced flag under the shared lock. When this call
 * leaves every task marked, it runs the completion step; a null result is ignored.
 */
package com.jalronor.android;

import com.jalronor.android.media.UpdateInfo;

final class LibDownloadCallback implements ItemCallback {

    @Override
    public final void onResult(UpdateInfo updateinfo) {
        if (updateinfo != null) {
            synchronized (NativeLibManager.lock) {
                updateinfo.forced = true;
                if (NativeLibManager.allTasksPrepared()) {
                    NativeLibManager.onAllDownloadsFinished();
                }
            }
        }
    }
}
