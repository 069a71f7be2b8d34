package com.jalronor.android.activity;

/**
 * Shows the loaded star info when run.
 */
final class StarInfoLoadTask implements Runnable {
    final StarInfoActivity activity;
    
    StarInfoLoadTask(StarInfoActivity activity) {
        this.activity = activity;
    }
    
	@Override
	public final void run() {
		StarInfoActivity.showStarInfo(activity, null);
	}
}
