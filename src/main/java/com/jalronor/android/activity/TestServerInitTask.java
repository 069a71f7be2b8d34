/*
 * Sets up the test screen. It finds the list, stores a new TestServerAdapter in the activity's
 * requestQueue field, and starts TestServerLoadTask in the background to build and send the
 * requests.
 */
package com.jalronor.android.activity;

import com.molibaby.android.R;
import com.belnovio.android.util.Utility;
import com.jalronor.android.view.widget.BounceListView;

final class TestServerInitTask implements Runnable {
    final TestServerInterfaceActivity activity;
    
    TestServerInitTask(TestServerInterfaceActivity activity) {
        this.activity = activity;
    }
    
	@Override
	public final void run() {
		activity.listView = (BounceListView) activity.findViewById(R.id.testinterfaceList);
		activity.requestQueue = new TestServerAdapter(activity);
		// The adapter is attached before the load starts, so the load task's UI update has
		// something to fill.
		activity.listView.setAdapter(activity.requestQueue);
		Utility.runInBackground(new TestServerLoadTask(this));
	}
}
