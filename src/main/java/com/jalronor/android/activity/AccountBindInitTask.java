/*
 * Its one call is onStatus(1) on the stored activity. A pending post keeps that activity reachable
 * until it runs.
 */
package com.jalronor.android.activity;

/**
 * Posted once the bind screen's window is attached: shows the start mode (status 1), whose view
 * fetches the code from the server and starts the binding checks.
 */
final class AccountBindInitTask implements Runnable {
    final AccountBindAcitvity activity;

    AccountBindInitTask(AccountBindAcitvity act) {
        this.activity = act;
    }

    @Override
    public final void run() {
        this.activity.onStatus(1);
    }
}
