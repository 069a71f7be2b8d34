/*
 * UI-thread step that hands the activity's pendingRequests list to the adapter, which stores it
 * and refreshes the rows.
 */
package com.jalronor.android.activity;

final class TestServerListUpdateTask implements Runnable {
    final TestServerLoadTask loadTask;
    
    TestServerListUpdateTask(TestServerLoadTask loadTask) {
        this.loadTask = loadTask;
    }
    
	@Override
	public final void run() {
		loadTask.initTask.activity.requestQueue.setItems(loadTask.initTask.activity.pendingRequests);
	}
}
