/*
 * Click listener that, on any click, asks the stored AccountBindManager to finish and refresh
 * using the activity captured at construction.
 */
package com.jalronor.android.media;

import android.app.Activity;
import android.view.View;

final class ClickHandler implements View.OnClickListener
{
	final AccountBindManager owner;
	final Activity activity;
	
	ClickHandler(AccountBindManager accountBindManager, Activity activity)
	{
		super();
		this.owner = accountBindManager;
		this.activity = activity;
	}

	
	public final void onClick(View view)
	{
		owner.finishAndRefresh(activity);
	}
}
