/*
 * Forwards play and next broadcasts to the running PlayerActivity's controller as value-change
 * codes. Play sends 1001 when the controller reports it is playing and 1000 otherwise; Next sends
 * 1005. A broadcast with no action, or one that arrives with no activity or controller, is
 * dropped.
 */
package com.jalronor.android.view.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belnovio.android.util.Utility;
import com.jalronor.android.activity.PlayerActivity;

public class PlayBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(Utility.stringIsEmpty(action)) {
            return;
        }
        PlayerController playercontroller;
        PlayerActivity playeractivity = PlayerActivity.getInstance();
        if(playeractivity == null) {
            playercontroller = null;
        } else {
            playercontroller = playeractivity.getPlayerController();
        }
        if(playercontroller == null) {
            return;
        }
        if(action.equals("com.belnovio.android.action.Play")) {
            if(playercontroller.isPlaying()) {
                playercontroller.onValueChanged(1001, Boolean.valueOf(true));
            } else {
                playercontroller.onValueChanged(1000, Boolean.valueOf(true));
            }
        } else if(action.equals("com.belnovio.android.action.Next")) {
            playercontroller.onValueChanged(1005, Boolean.valueOf(true));
            return;
        }
    }

    public PlayBroadcastReceiver() {
    }
}
