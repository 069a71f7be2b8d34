/*
 * Reopens the owner's media where it stopped. It reads the position, closes the media and opens
 * the same URL again from that position, or from 0 if the position is not positive.
 */
package com.belnovio.android.player;

final class ProgressUpdater implements Runnable {
	final NativePlayer owner;

	ProgressUpdater(NativePlayer paramNativePlayer) {
		this.owner = paramNativePlayer;
	}

	@Override
	public final void run() {
		int i = this.owner.getPosition();
		this.owner.closeMedia();
		NativePlayer localNativePlayer1 = this.owner;
		localNativePlayer1.openMedia(localNativePlayer1.context, localNativePlayer1.mediaUrl, localNativePlayer1.referer,
				i <= 0 ? 0 : i, localNativePlayer1.userAgent, null);
	}
}
