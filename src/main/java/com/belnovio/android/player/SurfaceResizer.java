/*
 * Applies a pending video size from the owner player to its surface holder and notifies the
 * PlayerSurface listener. The size is applied only when both new dimensions are positive and both
 * differ from the current ones. The size check task is removed from the handler either way.
 */
package com.belnovio.android.player;

final class SurfaceResizer implements Runnable {
	final VideoSizeCheckTask owner;

	SurfaceResizer(VideoSizeCheckTask paramVideoSizeCheckTask) {
		this.owner = paramVideoSizeCheckTask;
	}

	@Override
	public final void run() {
		if (this.owner.owner.updateWidth > 0 && this.owner.owner.updateHeight > 0
				&& this.owner.owner.updateWidth != this.owner.owner.currentWidth
				&& this.owner.owner.updateHeight != this.owner.owner.currentHeight
				&& this.owner.owner.surfaceView != null) {
			this.owner.owner.currentWidth = this.owner.owner.updateWidth;
			this.owner.owner.currentHeight = this.owner.owner.updateHeight;
			PlayerSurfaceView localSurfaceWrapper = this.owner.owner.surfaceView;
			localSurfaceWrapper.holder.setFixedSize(this.owner.owner.currentWidth, this.owner.owner.currentHeight);

			if (BasePlayer.listener != null) {
				PlayerSurface localPlayerSurface = BasePlayer.listener;
				NativePlayer localNativePlayer1 = this.owner.owner;
				localPlayerSurface.onSetVideoAspect();
			}
		}
		this.owner.owner.handler.removeCallbacks(this.owner.owner.sizeCheckTask);
	}
}
