/*
 * Runs the given Runnable in an AsyncTask's background step and returns null, the same as
 * BackgroundRunnableTask.
 */
package com.belnovio.android.util;

import android.os.AsyncTask;

final class RunnableAsyncTask extends AsyncTask {
	final Runnable task;
	
	RunnableAsyncTask(Runnable r) {
		super();
		task = r;
	}
	
	@Override
	protected final Object doInBackground(Object[] params) {
		task.run();
		return null;		
	}
}
