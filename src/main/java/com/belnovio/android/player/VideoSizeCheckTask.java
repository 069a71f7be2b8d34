/*
 * Polls the native frame size every 100 ms on the player's handler after a variant switch,
 * rescheduling itself while either dimension is not positive or the width still equals sourceType
 * or the height still equals currentTrack. Once both differ it posts a SurfaceResizer to the UI
 * thread and stops polling.
 */
package com.belnovio.android.player;

import com.belnovio.android.util.Utility;

final class VideoSizeCheckTask implements Runnable {
    final NativePlayer owner;

    VideoSizeCheckTask(NativePlayer owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.jniLib != null) {
            int width = owner.jniLib.MediaGetVideoWidth(owner.handle);
            int height = owner.jniLib.MediaGetVideoHeight(owner.handle);

            Utility.LogD("NativePlayerbr", "current Width: " + width + " Height: " + height);
            Utility.LogD("NativePlayerbr", "update Width: " + owner.updateWidth + " Height: " + owner.updateHeight);
            if (width <= 0 || height <= 0 || owner.sourceType == width || height == owner.currentTrack) {
                owner.handler.postDelayed(owner.sizeCheckTask, 100);
                return;
            }
            Utility.runInUIThread(new SurfaceResizer(this));
        }
    }
}
