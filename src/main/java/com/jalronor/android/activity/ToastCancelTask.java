/*
 * Cancels Cocos2dRootActivity's current _toast, if any, and clears the field so that the next
 * ToastShowTask builds a new toast.
 */
package com.jalronor.android.activity;

final class ToastCancelTask implements Runnable {
    final Cocos2dRootActivity activity;

    ToastCancelTask(Cocos2dRootActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity._toast != null) {
            this.activity._toast.cancel();
            this.activity._toast = null;
        }
    }
}
