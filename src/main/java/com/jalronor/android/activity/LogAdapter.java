/*
 * List adapter for debug log lines on the network test screen. AddLogItemRunnable appends text
 * through addItem, and getItem reverses positions so the newest line shows first.
 */
package com.jalronor.android.activity;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.molibaby.android.R;

import java.util.ArrayList;

final class LogAdapter extends BaseAdapter {
    final NetworkTestActivity activity;
    private ArrayList items = new ArrayList();

    LogAdapter(NetworkTestActivity act) {
        this.activity = act;
    }

    /**
     * Only addItem calls notifyDataSetChanged; clear does not notify observers.
     */
    public final void clear() {
        this.items.clear();
    }

    public final void addItem(String item) {
        this.items.add(item);
        notifyDataSetChanged();
    }

    public final int getCount() {
        return this.items.size();
    }

    // Newest entry is shown first
    public final Object getItem(int position) {
        // Example: with 3 items, position 0 maps to index 2, the newest, and position 2 to index
        // 0; positions out of range give null.
        int index = (getCount() - position) - 1;
        return (index < 0 || index >= getCount()) ? null : this.items.get(index);
    }

    public final long getItemId(int position) {
        return (long) position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        TextView text;
        if (convertView == null) {
            text = new TextView(parent.getContext());
            // getDimension returns pixels, and the value is halved before being used as the text
            // size.
            text.setTextSize(parent.getContext().getResources().getDimension(R.dimen.sp_14) / 2.0f);
            // -1 is the ARGB int 0xFFFFFFFF, which is opaque white.
            text.setTextColor(-1);
        } else {
            text = (TextView) convertView;
        }
        String message = (String) getItem(position);
        if (message == null) {
            message = "";
        }
        // A null entry is shown as an empty line.
        text.setText(message);
        return text;
    }

    /**
     * Null observers are ignored instead of being passed to BaseAdapter.
     */
    public final void registerDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.registerDataSetObserver(observer);
        }
    }

    public final void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
