/*
 * Gesture states that GestureController moves between; None means the touch is not classified yet.
 */
package com.jalronor.android.view.player;

public enum GestureMode {
	None, Volume, Brightness, ProgressBar, Drag, Zoom
}
