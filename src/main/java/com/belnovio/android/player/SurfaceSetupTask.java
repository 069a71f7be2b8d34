/*
 * Runs on the UI thread after a successful open: creates a PlayerSurfaceView, fixes its buffer to
 * the width and height stored in sourceType and currentTrack, then gives the view to the listener
 * and asks it to apply the aspect.
 */
package com.belnovio.android.player;

import android.content.Context;

final class SurfaceSetupTask implements Runnable {
    final NativePlayer owner;
    final Context context;

    SurfaceSetupTask(NativePlayer owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void run() {
        owner.surfaceView = new PlayerSurfaceView(context, owner);
        owner.surfaceView.holder.setFixedSize(owner.sourceType, owner.currentTrack);
        if (BasePlayer.listener != null) {
            BasePlayer.listener.onCreateSurfaceView(owner.surfaceView);
            BasePlayer.listener.onSetVideoAspect();
        }
    }
}
