/*
 * Runnable that only asks MoliStat to save device information when run.
 */
package com.jalronor.android;

final class InitRunnable implements Runnable {
	@Override
	public void run() {
		MoliStat.saveDeviceInfo();
	}
}
