/*
 * Turns a confirm key press on the play list into a channel choice. The selected row is mapped to
 * a play list index, and a live channel is tagged with the list view's style. The controller is
 * then notified with the updated play list.
 */
package com.jalronor.android.view.player;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.jalronor.android.media.LiveChannel;
import com.jalronor.android.media.PlayItem;

final class PlayListKeyListener implements View.OnKeyListener {
    
    final PlayListView playListView;
    
    PlayListKeyListener(PlayListView playListView) {
	this.playListView = playListView;
    }
    
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
	// only KEYCODE_DPAD_CENTER or KEYCODE_ENTER on ACTION_DOWN
	if ((keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER) || keyEvent.getAction() != KeyEvent.ACTION_DOWN)
	    return false;
	ListView listView = (ListView)view;
	// All four objects must be present and there must be at least one source; otherwise nothing
	// changes, but the key is still consumed.
	if (playListView.controller != null && playListView.playList != null
		&& playListView.adapter != null && playListView.adapter.getSourceCount() != 0) {
	    // The modulo folds the row position back into the source range, e.g. row 7 with 5 sources
	    // selects index 2. The non-zero count check above rules out division by zero.
	    playListView.playList.setCurrentIndex(listView.getSelectedItemPosition() % playListView.adapter.getSourceCount());
	    PlayItem playItem = playListView.playList.getCurrentItem();
	    if (playItem != null && playItem instanceof LiveChannel) {
	        ((LiveChannel)playItem).primaryCategory = playListView.style;
	    }
	    playListView.controller.onValueChanged(1012, playListView.playList);
	}
	// Returns true for every confirm key press, so the key never reaches other handlers.
	return true;
    }
}
