/*
 * Polls a SystemPlayer's buffering progress and posts each increase as event 308 on
 * "notify_playevent". It reschedules itself every 100 ms through the player's handler.
 */
package com.belnovio.android.player;

import android.os.Message;

import com.belnovio.android.util.EventBus;
import com.belnovio.android.util.Utility;

final class BufferPollTask implements Runnable {
    BufferPollTask(SystemPlayer systemPlayer) {
    	player = systemPlayer;
    }

    final SystemPlayer player;
    
    public final void run() {
        switch (player.deviceType) {
            case appXiaoMiTV:
            case appXiaoMiBoxSeries:
                // Only these two device types refresh bufferPercent from getBufferedPercent here.
                player.bufferPercent = player.getBufferedPercent();
                break;
            case appMoliSeries:
            	Message msg = new Message();
                msg.arg1 = 308;
                // 0xFFFFFFFF is -1 as an int. This branch returns before the postDelayed call, so
                // polling stops after one post.
                msg.arg2 = 0xFFFFFFFF;
                EventBus.getInstance().post("notify_playevent", null, msg);
                return;
        }

        // bufferTicks keeps the highest value sent, so a drop or a repeat is not posted: 40 then
        // 35 posts only 40.
        if (player.bufferTicks < player.bufferPercent) {
        	player.bufferTicks = player.bufferPercent;
            Message msg = new Message();
            msg.arg1 = 308;
            msg.arg2 = player.bufferTicks;
            Utility.LogD("SystemPlayer", "buffer percent: " + player.bufferPercent);
            EventBus.getInstance().post("notify_playevent", null, msg);
        }
        player.handler.postDelayed(player.bufferCheck, 100);
    }
}
