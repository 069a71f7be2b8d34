/*
 * Records the tapped row of the subtitle picker in PlayerLauncher.subtitleIndex, where
 * SubtitleClickListener reads it when OK is pressed.
 */
package com.jalronor.android;

import android.content.DialogInterface;

final class SubtitleSelectListener implements DialogInterface.OnClickListener {
	final PlayerLauncher controller;
	SubtitleSelectListener(PlayerLauncher controller) {
		this.controller = controller;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int index) {
		controller.subtitleIndex = index;
	}

}
