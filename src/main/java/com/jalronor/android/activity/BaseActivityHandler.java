/*
 * Handler subclass that passes each message it receives to the owning MRBaseActivity's
 * handleMessage, so the activity does all of the actual handling.
 */
package com.jalronor.android.activity;

import android.os.Message;

import com.belnovio.android.util.MainThreadHandler;

final class BaseActivityHandler extends MainThreadHandler {
    final MRBaseActivity activity;

    BaseActivityHandler(MRBaseActivity obj) {
        this.activity = obj;
    }

    @Override
    public final void handleMessage(Message message) {
        this.activity.handleMessage(message);
    }
}
