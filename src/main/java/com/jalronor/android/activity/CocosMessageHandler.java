/*
 * Adds no filtering: every message, whatever its code, reaches the activity, which does all the
 * handling. Queued messages keep the activity reachable through this handler.
 */
package com.jalronor.android.activity;

import android.os.Message;

import com.belnovio.android.util.MainThreadHandler;

/**
 * Sends every message to the root activity's handleMessage.
 */
final class CocosMessageHandler extends MainThreadHandler {
    final Cocos2dRootActivity activity;

    CocosMessageHandler(Cocos2dRootActivity obj) {
        this.activity = obj;
    }

    @Override
    public final void handleMessage(Message message) {
        this.activity.handleMessage(message);
    }
}
