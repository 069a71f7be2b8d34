/*
 * Lists the settings rows in an MRListView. bindAdapter must run first: it sets the row height and
 * the key listener, then attaches the FunctionItemAdapter. setItems and refreshItems swap in new
 * rows and move the selector back to the top. release clears the adapter and detaches it from the
 * inner list.
 */
package com.jalronor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;

import com.molibaby.android.R;
import com.jalronor.android.adapter.FunctionItemAdapter;
import com.jalronor.android.view.widget.MRListView;

import java.util.ArrayList;

/**
 * The settings list of SettingActivity: an MRListView of FunctionItemView rows whose keys go to
 * the selected row first (SettingListKeyListener), so LEFT and RIGHT change that row's value.
 */
public class SettingListView extends MRListView {

    public SettingListView(Context context) {
        super(context);
    }

    public SettingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void bindAdapter(FunctionItemAdapter adapter) {
        // The row height and key listener are set before the adapter, so the first layout already
        // uses them.
        setItemHeight((int) getResources().getDimension(R.dimen.dp_72), new SettingListKeyListener(this));
        setAdapter(adapter);
    }

    public final BaseAdapter getItemAdapter() {
        return getAdapter();
    }

    public final void setItems(ArrayList items) {
        // Does nothing when the adapter is not a FunctionItemAdapter, and also after release(),
        // because null never passes instanceof.
        if (adapter instanceof FunctionItemAdapter)
            ((FunctionItemAdapter) adapter).setItems(items);
    }

    /**
     * Shows the selector for the new rows and puts it back on the first row.
     */
    public final void refreshItems() {
        updateSelectorVisibility();
        // Must follow updateSelectorVisibility so the selector shows on the first row of the new
        // list.
        resetSelection();
    }

    public final void release() {
        if (adapter instanceof FunctionItemAdapter)
            ((FunctionItemAdapter) adapter).clear();
        if (listView != null)
            listView.setAdapter(null);
        adapter = null;
    }
}
