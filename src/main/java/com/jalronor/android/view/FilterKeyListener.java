/*
 * Turns an Enter or D-pad center key down on a condition list into a selection. It passes the
 * list's selected position, adapter and item to
 * WebVideoFilterConditionItemView.selectConditionItem and consumes the key. Key up and other keys
 * go unhandled.
 */
package com.jalronor.android.view;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.jalronor.android.adapter.WebVideoConditionAdapter;

final class FilterKeyListener implements android.view.View.OnKeyListener {
	
	final WebVideoFilterConditionItemView filterItemView;
	
	FilterKeyListener(WebVideoFilterConditionItemView view) {
		filterItemView = view;
	}
	
	public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
		if((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && keyEvent.getAction() == KeyEvent.ACTION_DOWN){
			ListView listView = (ListView)view;
			WebVideoFilterConditionItemView.selectConditionItem(filterItemView, listView.getSelectedItemPosition(), (WebVideoConditionAdapter)listView.getAdapter(), listView.getSelectedItem());
			return true;
		}else{
			return false;
		}
	}
}
