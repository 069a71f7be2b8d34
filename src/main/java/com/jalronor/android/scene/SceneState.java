/*
 * Enumerates five scene states: None, Enter, EnterDidFinish, ExitDidStart and Exit.
 */
package com.jalronor.android.scene;

public enum SceneState {
	None, Enter, EnterDidFinish, ExitDidStart, Exit
}
