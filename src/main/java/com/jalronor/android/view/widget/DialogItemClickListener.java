/*
 * Turns an item click in a SimpleDialog list into the dialog-style onClick call, with the row
 * position as the index.
 */
package com.jalronor.android.view.widget;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

/**
 * Passes the index of a clicked SimpleDialog item to the caller's listener.
 */
final class DialogItemClickListener implements AdapterView.OnItemClickListener {
    final DialogInterface dialog;
    final DialogInterface.OnClickListener listener;

    DialogItemClickListener(DialogInterface dialog, DialogInterface.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no listener set, the click does nothing and the dialog stays open.
        if (listener != null)
            listener.onClick(dialog, position);
    }
}
