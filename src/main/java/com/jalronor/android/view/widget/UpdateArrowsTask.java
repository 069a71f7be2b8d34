/*
 * Runnable that reads MRArrowListView's listView, topImage and bottomImage fields and sets each
 * arrow from the list's first and last visible positions. Arrows become INVISIBLE rather than
 * GONE, so they keep their space.
 */
package com.jalronor.android.view.widget;

import android.view.View;
import android.widget.ListView;

/**
 * Shows MRArrowListView's top arrow while rows lie above and the bottom arrow while rows lie
 * below, and clears the pressed look of both.
 */
final class UpdateArrowsTask implements Runnable {
    final MRArrowListView view;

    UpdateArrowsTask(MRArrowListView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        ListView listView = view.listView;
        if (listView == null)
            return;
        int count = listView.getCount();
        boolean moreAbove = listView.getFirstVisiblePosition() > 0;
        // An empty list shows no bottom arrow; for example, 20 rows with 0..7 visible show only
        // the bottom arrow.
        boolean moreBelow = count > 0 && listView.getLastVisiblePosition() < count - 1;
        if (view.topImage != null) {
            view.topImage.setVisibility(moreAbove ? View.VISIBLE : View.INVISIBLE);
            view.topImage.setSelected(false);
        }
        if (view.bottomImage != null) {
            view.bottomImage.setVisibility(moreBelow ? View.VISIBLE : View.INVISIBLE);
            view.bottomImage.setSelected(false);
        }
    }
}
