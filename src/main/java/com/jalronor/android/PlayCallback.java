/*
 * Final launch step of PlayerLauncher: marks it as playing, stores the playlist as its launchData,
 * which getLaunchData returns, and starts PlayerActivity from the given context.
 */
package com.jalronor.android;

import android.content.Context;
import android.content.Intent;

import com.jalronor.android.activity.PlayerActivity;
import com.jalronor.android.media.PlayList;

final class PlayCallback implements PlayAction{
	final PlayerLauncher controller;
	final Context context;
	final PlayList item;
	
	PlayCallback(PlayerLauncher controller, Context context, PlayList item) {
		this.controller = controller;
		this.context = context;
		this.item = item;
	}

	@Override
	public final void execute() {
		controller.playing = true;
        Intent intent = new Intent(context, PlayerActivity.class);
        // launchData is set before startActivity, so it is already in place when the new activity
        // starts.
        controller.launchData = item;
        context.startActivity(intent);
		
	}

}
