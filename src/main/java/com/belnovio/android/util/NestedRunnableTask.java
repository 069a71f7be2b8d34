/*
 * Runs the holder's runnable in an AsyncTask's background step and reads the field only when the
 * task runs, so a value assigned later is the one used.
 */
package com.belnovio.android.util;

import android.os.AsyncTask;

final class NestedRunnableTask extends AsyncTask {
	final RunnableHolder holder;
	
	NestedRunnableTask(RunnableHolder w) {
		super();
		holder = w;
	}
	
	@Override
	protected final Object doInBackground(Object[] params) {
		holder.runnable.run();
		return null;
	}
}
