/*
 * Sets the network test screen's latency line to the string resource id that was stored at
 * construction.
 */
package com.jalronor.android.activity;

final class NetStateTextRunnable implements Runnable {
    final NetworkTestActivity activity;
    final int textRes;

    NetStateTextRunnable(NetworkTestActivity act, int stringRes2) {
        this.activity = act;
        this.textRes = stringRes2;
    }

    public final void run() {
        this.activity.latencyText.setText(this.textRes);
    }
}
