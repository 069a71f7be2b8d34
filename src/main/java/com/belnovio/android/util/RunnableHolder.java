/*
 * Holds only the runnable. Its run must happen on the main thread, because it starts an AsyncTask,
 * so it is posted there.
 */
package com.belnovio.android.util;

/**
 * Posted to the main thread by Utility.runInBackground; there it starts a NestedRunnableTask on
 * AsyncTask's serial executor, which runs runnable.
 */
final class RunnableHolder implements Runnable {
	final Runnable runnable;

	RunnableHolder(Runnable r) {
		runnable = r;
	}

	@Override
	public final void run() {
		new NestedRunnableTask(this).execute();
	}
}
