/*
 * Posted through Utility.runInUIThread when openMedia gets no handle: detaches and drops the
 * owner's surface view, then tells the listener, passing the now-null view.
 */
package com.belnovio.android.player;

final class ClearViewTask implements Runnable {
    final NativePlayer owner;

    ClearViewTask(NativePlayer owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.surfaceView != null) {
            owner.surfaceView.detach();
            owner.surfaceView = null;
        }
        if (BasePlayer.listener != null) {
            BasePlayer.listener.onCreateSurfaceView(owner.surfaceView);
        }
    }
}
