/*
 * Callback with a single method, which PlayerLauncher runs to start playback once any subtitle
 * choice is settled.
 */
package com.jalronor.android;

public interface PlayAction {
	void execute();
}
