/*
 * Both steps run in sequence on whatever background thread runs this, so the upgrade steps are
 * done before the index download starts.
 */
package com.jalronor.android.activity;

/**
 * Background start of the tile home: runs the upgrade steps once per new version, then asks for a
 * fresh index.json. The tiles are built when that request ends (IndexDownloadListener).
 */
final class IndexLoadRunnable implements Runnable {
    final MReliPlayerActivity activity;

    IndexLoadRunnable(MReliPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MReliPlayerActivity.upgradeAppData();
        MReliPlayerActivity.downloadIndex(this.activity);
    }
}
