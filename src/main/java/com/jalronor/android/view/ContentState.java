/*
 * Lists four content states: None, WebVideoList, Tips and Empty.
 */
package com.jalronor.android.view;

enum ContentState{
	None,
	WebVideoList,
	Tips,
	Empty
}
