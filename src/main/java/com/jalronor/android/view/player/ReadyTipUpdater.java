/*
 * Shows a tip in the controller's info view. For the Parsing and Opening states, a non-empty tip
 * is first inserted into the readytoplay_tips string resource with String.format; other states, or
 * an empty tip, are shown as given.
 */
package com.jalronor.android.view.player;

import com.molibaby.android.R;
import com.belnovio.android.util.Utility;

final class ReadyTipUpdater implements Runnable {
    final PlayerController controller;
    final String tipText;
    final PlayerState playerState;
    
    ReadyTipUpdater(PlayerController controller, String tipText, PlayerState playerState) {
	this.controller = controller;
	this.tipText = tipText;
	this.playerState = playerState;
    }
    
    public final void run() {
	final PlayerController controller = this.controller;
	// Does nothing when the info view is absent, so the task can be posted before or after that
	// view exists.
	if (controller.infoView == null)
	    return;
	String tipText = this.tipText;
	if (!Utility.stringIsEmpty(tipText) && (this.playerState == PlayerState.Parsing || this.playerState == PlayerState.Opening)) {
	    tipText = String.format(controller.getContext().getString(R.string.readytoplay_tips), tipText);
	}
	controller.infoView.showTip(tipText);
    }
}
