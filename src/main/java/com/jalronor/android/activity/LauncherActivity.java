/*
 * Entry activity that prepares the shared content provider and then runs its navigation task
 * directly from onCreate.
 */
package com.jalronor.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belnovio.android.common.BaseContentProvider;
import com.belnovio.android.util.Utility;
import com.jalronor.android.AppContentProvider;

public class LauncherActivity extends Activity {
	Runnable navigateTask = new LauncherNavigateTask(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utility.DEBUG = false;
		Utility.LogD("my", "LauncherActivity onCreate " + getTaskId());
		// The provider singleton is created only once, but initialize runs on every creation with
		// this activity as context, before super.onCreate.
		if (BaseContentProvider.Default == null)
			BaseContentProvider.Default = new AppContentProvider();
		((AppContentProvider) BaseContentProvider.Default).initialize(this);
		super.onCreate(savedInstanceState);
		// Runs synchronously on the UI thread, so navigation happens inside onCreate.
		navigateTask.run();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Utility.LogD("my", "LauncherActivity onNewIntent");
	}
}
