/*
 * Supplies an adapter view with the lines of a PlayerLogView, newest first, each shown as a white
 * TextView. The lines list belongs to the log view; LogAppendTask appends to it and calls
 * notifyDataSetChanged.
 */
package com.jalronor.android.view.player;

import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.molibaby.android.R;

final class LogAdapter extends BaseAdapter {
    final PlayerLogView logView;
    LogAdapter(PlayerLogView view) {
        super();
        this.logView = view;
    }
    @Override
    public final void registerDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored instead of being passed to BaseAdapter.
        if (observer != null) {
            super.registerDataSetObserver(observer);
        }
    }
    @Override
    public final void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public final int getCount() {
        return logView.lines.size();
    }

    @Override
    public final Object getItem(int position) {
        // Reverses the order: with 3 lines, position 0 reads index 2 and position 2 reads index 0;
        // a position out of range gives null.
        int pos = getCount() - position - 1;
        return pos >= 0 && pos < getCount() ? logView.lines.get(pos) : null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView == null ? new TextView(
                parent.getContext()) : (TextView) convertView;
        // Text size and color are set only on new views; a recycled view keeps them.
        if (convertView == null) {
            view.setTextSize(parent.getContext().getResources()
                    .getDimension(R.dimen.sp_14) / 2);
            view.setTextColor(Color.WHITE);
        }
        String text = (String) getItem(position);
        // A missing item shows as empty text.
        if (text == null) {
            text = "";
        }
        view.setText(text);
        return view;
    }
}
