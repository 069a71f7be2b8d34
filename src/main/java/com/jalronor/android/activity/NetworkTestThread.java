/*
 * Runs the diagnoser's start method on a new thread, so the click handler that launched it returns
 * right away.
 */
package com.jalronor.android.activity;

public final class NetworkTestThread extends Thread {
    final NetworkTestActivity activity;

    public NetworkTestThread(NetworkTestActivity act) {
        this.activity = act;
    }

    public final void run() {
        this.activity.testRunner.start();
    }
}
