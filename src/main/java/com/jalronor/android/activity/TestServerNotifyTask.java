/*
 * UI-thread step that tells the test list adapter to redraw its rows. It does nothing if the
 * adapter has not been created yet.
 */
package com.jalronor.android.activity;

final class TestServerNotifyTask implements Runnable {
    final TestServerInterfaceActivity activity;
    
    TestServerNotifyTask(TestServerInterfaceActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        if (activity.requestQueue != null) {
            activity.requestQueue.notifyDataSetChanged();
        }
    }
}
