/*
 * Sets the network test screen's status line to the string resource id that was stored at
 * construction.
 */
package com.jalronor.android.activity;

final class TestStateTextRunnable implements Runnable {
    final NetworkTestActivity activity;
    final int textRes;

    TestStateTextRunnable(NetworkTestActivity act, int stringRes2) {
        this.activity = act;
        this.textRes = stringRes2;
    }

    public final void run() {
        this.activity.statusText.setText(this.textRes);
    }
}
