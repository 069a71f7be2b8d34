/*
 * A selection listener that makes the list view update its arrows when the selection changes.
 */
package com.jalronor.android.view.widget;

import android.view.View;
import android.widget.AdapterView;

/**
 * Updates MRArrowListView's arrows when the selected row changes.
 */
final class ArrowListItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final MRArrowListView view;

    ArrowListItemSelectedListener(MRArrowListView view) {
        this.view = view;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        // Remove, then post again: quick selection changes collapse into one arrow update 200 ms
        // after the last one.
        view.removeCallbacks(view.updateArrowsTask);
        view.postDelayed(view.updateArrowsTask, 200);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
