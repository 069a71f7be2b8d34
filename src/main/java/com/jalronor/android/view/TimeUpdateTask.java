/*
 * Sets the clock text on TopStatusView's time view; it is meant to be posted to the UI thread.
 */
package com.jalronor.android.view;

/**
 * Shows a new time text on the status view, on the UI thread.
 */
final class TimeUpdateTask implements Runnable {
    final TopStatusView view;
    final String text;

    TimeUpdateTask(TopStatusView view, String text) {
        this.view = view;
        this.text = text;
    }

    public final void run() {
        // The view is read at run time, so a time view that has gone null is skipped.
        if (view.timeView != null)
            view.timeView.setText(text);
    }
}
