/*
 * The setting is read fresh on each boot, so a change takes effect at the next boot.
 */
package com.jalronor.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belnovio.android.util.PreferenceUtil;
import com.belnovio.android.util.Utility;
import com.jalronor.android.activity.LauncherActivity;

/**
 * BOOT_COMPLETED: starts the app when the start-on-boot setting (key_bootstartup) is 1.
 */
public final class BootCompletedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action, or any value but 1, does nothing.
		if (intent != null && Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
				&& Utility.parseInt(PreferenceUtil.getPreference(context, "shared_jalronor", "key_bootstartup")) == 1) {
			Intent launch = new Intent(context, LauncherActivity.class);
			// A receiver's context has no task of its own, so starting an activity needs a new
			// task.
			launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(launch);
		}
	}
}
