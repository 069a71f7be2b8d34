/*
 * Holds a size and an offset as integer pairs for a NativePlayer; the byte constructor ignores its
 * argument.
 */
package com.belnovio.android.player;

final class TimingState {
	int sizeX;
	int sizeY;
	int offsetX;
	int offsetY;
	final NativePlayer owner;

	TimingState(NativePlayer paramNativePlayer) {
		this.owner = paramNativePlayer;
	}

	TimingState(NativePlayer paramNativePlayer, byte ignored) {
		this(paramNativePlayer);
	}
}
