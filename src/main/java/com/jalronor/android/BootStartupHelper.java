/*
 * markPending arms a static flag, and promptBootStartup then schedules BootStartupDialogTask on
 * the UI thread only if that flag is still set.
 */
package com.jalronor.android;

import com.belnovio.android.util.PreferenceUtil;
import com.belnovio.android.util.Utility;
import com.jalronor.android.activity.Cocos2dRootActivity;
import com.jalronor.android.api.ApiUrls;

public final class BootStartupHelper {

	static boolean bootStartupPending = false;

	public static void promptBootStartup(
			Cocos2dRootActivity cocos2dRootActivity) {
		// Every condition must hold: a live activity, an armed flag, ApiUrls.isStandardApp, and a
		// stored preference that does not parse to 1.
		if ((cocos2dRootActivity != null)
				&& (!cocos2dRootActivity.isDestoryed())
				&& (bootStartupPending)
				&& (ApiUrls.isStandardApp())
				&& (Utility.parseInt(PreferenceUtil.getPreference(cocos2dRootActivity,
						"shared_jalronor", "key_bootstartup")) != 1)) {
			Utility.runInUIThread(new BootStartupDialogTask(cocos2dRootActivity));
		}
	}

	public static void markPending() {
		bootStartupPending = true;
	}
}
