/*
 * Turns a center or enter key-down on the search result grid into a click on the grid's selected
 * cell. onKey returns true only when it performed that click. Other keys, key-up events and an
 * empty selection return false, so they pass on to the default handling.
 */
package com.jalronor.android.view;

import android.view.KeyEvent;
import android.view.View;

final class SearchKeyListener implements View.OnKeyListener {
    SearchKeyListener(SearchResultView searchResultview) {
        resultView = searchResultview;
    }

    final SearchResultView resultView;

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyevent) {
        View selectedView = resultView.gridView.getSelectedView();
        boolean flag;
        // 23 = DPAD_CENTER, 66 = ENTER; only react on key down
        if((i != KeyEvent.KEYCODE_DPAD_CENTER && i != KeyEvent.KEYCODE_ENTER) || keyevent.getAction() != KeyEvent.ACTION_DOWN || selectedView == null) {
            flag = false;
        } else {
            // A cell is selected when the key arrives here.
            selectedView.performClick();
            flag = true;
        }
        return flag;
    }
}
