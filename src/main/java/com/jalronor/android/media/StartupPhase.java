/*
 * Lists the steps of app startup in order: launch, root activity creation and readiness, then
 * index scene data and view setup, with None before any of them.
 */
package com.jalronor.android.media;

public enum StartupPhase {
	None,
	Launch,
	RootActivity_Created,
	RootActivity_Ready_Start,
	RootActivity_Ready_End,
	IndexScene_InitData_Start,
	IndexScene_InitData_End,
	IndexScene_InitView_Start,
	IndexScene_InitView_End
}
