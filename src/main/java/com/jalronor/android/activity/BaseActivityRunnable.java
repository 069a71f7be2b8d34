package com.jalronor.android.activity;

/**
 * Shows the loading popup on the main thread for a showLoading call made on another thread.
 */
final class BaseActivityRunnable implements Runnable {
    final MRBaseActivity activity;

    BaseActivityRunnable(MRBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.showLoading();
    }
}
