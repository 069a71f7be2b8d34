/*
 * When run, reports status 2 to the listener reached through the task's owner, if one is set.
 */
package com.jalronor.android.media;

final class ErrorNotifier implements Runnable {
	final StatusCheckTask holder;

	ErrorNotifier(StatusCheckTask task) {
		this.holder = task;
	}

	@Override
	public final void run() {
		if (this.holder.task.owner.listener != null) {
			this.holder.task.owner.listener.onStatus(2);
		}
		return;
	}
}
