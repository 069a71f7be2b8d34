/*
 * Forwards key down and key up to the setting list's selected row, so that row's own onKeyDown and
 * onKeyUp decide whether the key is consumed. With no list or no selected row nothing is handled.
 */
package com.jalronor.android.view;

import android.view.KeyEvent;
import android.view.View;

final class SettingListKeyListener implements android.view.View.OnKeyListener {
	
	final SettingListView settingListView;
	
	SettingListKeyListener(SettingListView view) {
		settingListView = view;
	}

	public final boolean onKey(View view, int keyCode, KeyEvent keyEvent){
		if(settingListView.listView == null)
			return false;
		View selectedView = settingListView.listView.getSelectedView();
		if(selectedView != null){
			if(keyEvent.getAction() == KeyEvent.ACTION_DOWN)
				return selectedView.onKeyDown(keyCode, keyEvent);
			if(keyEvent.getAction() == KeyEvent.ACTION_UP)
				return selectedView.onKeyUp(keyCode, keyEvent);
		}
		return false;
	}
}
