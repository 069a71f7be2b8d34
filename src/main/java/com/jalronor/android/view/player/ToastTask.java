/*
 * Shows a short toast with the given text for a PlayerInfoView, replacing that view's previous
 * toast so only the newest is visible. This constructor sets bottom gravity and no anchor, so the
 * toast sits 140 px above the bottom edge.
 */
package com.jalronor.android.view.player;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.jalronor.android.AppHelper;

final class ToastTask implements Runnable {

    final PlayerInfoView view;
    final String text;
    final View anchor;
    final int gravity;

    ToastTask(PlayerInfoView view, String text) {
        this.view = view;
        this.text = text;
        this.anchor = null;
        this.gravity = Gravity.BOTTOM;
    }

    @Override
    public final void run() {
        try {
            // Cancelling the old toast first keeps repeated messages from queueing behind each
            // other.
            if (this.view.toast != null) {
                this.view.toast.cancel();
                this.view.toast = null;
            }
            this.view.toast = Toast.makeText(
                    this.view.getContext().getApplicationContext(), "",
                    Toast.LENGTH_SHORT);
            this.view.toast.setText(this.text);
            if (this.gravity == Gravity.BOTTOM) {
            	int bottomMargin = 140;
            	if (this.anchor != null) {
            		// Example: a short side of 1080 and an anchor top of 900 give 1080 - 900 + 20
            		// = 200.
            		bottomMargin = AppHelper.getScreenShortSide() - anchor.getTop() + 20;
            	}
            	this.view.toast.setGravity(Gravity.BOTTOM, 0, bottomMargin);
            } else {
            	this.view.toast.setGravity(Gravity.CENTER, 0, 0);
            }
            this.view.toast.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
