/*
 * Dispatches player messages to PlayerManager by msg.arg1 rather than msg.what, with msg.arg2 as
 * the argument where one is needed. It covers opening, playing, ending, reconnecting, restarting,
 * switching source, error reports and opening a message conversation.
 */
package com.jalronor.android.view.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.jalronor.android.api.ApiUrls;
import com.belnovio.android.util.Utility;

final class MessageHandler extends Handler {
    final PlayerManager owner;
    
    MessageHandler(PlayerManager manager) {
        this.owner = manager;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.arg1) {
        case 10:
            // An arg2 of 1 means true; any other value means false.
            this.owner.onMediaOpen(msg.arg2 == 1);
            break;
        case 1:
        	this.owner.playCurrentItem();
            break;
        case 304:
            // When onMediaEnd returns false and debug is off, a context that is an Activity is
            // finished.
            if (!owner.onMediaEnd() && !Utility.DEBUG) {
                if (owner.context != null && owner.context instanceof Activity) {
                    ((Activity) owner.context).finish();
                }
            }
            break;
        case 504:
            owner.onReconnect(msg.arg2);
            break;
        case 805:
        	owner.onReconnect(msg.arg2);
        	break;
        case 804:
            owner.restartSoftwarePlayer();
            break;
        case 503:
        	// Source switching runs unless the config turns it off; it defaults to true.
        	if (ApiUrls.getConfigBoolean("config_switchsource", true))
        		owner.switchPlaySource(msg.arg2);
        	break;
        case 2:
        	owner.playCurrentItem();
        	break;
        case 3:
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setType("vnd.android-dir/mms-sms");
            // Opens the message conversation whose id is arg2.
            intent.setData(Uri.parse("content://mms-sms/conversations/" + msg.arg2));
            owner.context.startActivity(intent);
            break;
        case 920:
            owner.notifyPlayError();
            break;
        default:
            break;
        }
    }
}
