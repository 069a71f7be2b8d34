package com.jalronor.android.activity;

/**
 * Dismisses the activity's loading state.
 */
final class BaseActivityRunnable implements Runnable {
    final MRBaseActivity activity;

    BaseActivityRunnable(MRBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.dismissLoading();
    }
}
