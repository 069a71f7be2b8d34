package com.jalronor.android.activity;

/**
 * Hands the activity's star info list to showList when run.
 */
final class StarInfoLoadTask implements Runnable {
    final StarInfoActivity activity;
    
    StarInfoLoadTask(StarInfoActivity activity) {
        this.activity = activity;
    }
    
	@Override
	public final void run() {
		StarInfoActivity.showList(activity, activity.starInfo.getList());
	}
}
