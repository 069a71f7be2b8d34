/*
 * Routes every touch on the player to the controller's gesture helper, passing the captured layout
 * rather than the touched view. The event is consumed even when no helper is set, so it never
 * propagates further.
 */
package com.jalronor.android.view.player;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

final class PlayerTouchListener implements View.OnTouchListener {
    final PlayerController controller;
    final LinearLayout layout;
    
    PlayerTouchListener(PlayerController controller, LinearLayout layout) {
	this.controller = controller;
	this.layout = layout;
    }
    
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (controller.gestureHelper != null)
            controller.gestureHelper.onTouch(layout, motionEvent);
        return true;
    }
}
