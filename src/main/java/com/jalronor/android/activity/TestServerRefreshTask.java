/*
 * Redraws the test list rows when the adapter exists; its body matches TestServerNotifyTask.
 */
package com.jalronor.android.activity;

final class TestServerRefreshTask implements Runnable {
    final TestServerInterfaceActivity activity;
    
    TestServerRefreshTask(TestServerInterfaceActivity activity) {
        this.activity = activity;
    }
    
	@Override
	public final void run() {
		if (activity.requestQueue != null) {
			activity.requestQueue.notifyDataSetChanged();
		}
	}
}
