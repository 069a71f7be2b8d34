/*
 * Wraps a caller's click listener for a SimpleDialog button and dismisses the dialog after it
 * runs, unless keepOpen is set.
 */
package com.jalronor.android.view.widget;

import android.view.View;

/**
 * Click of a SimpleDialog button: runs the caller's listener with the button, then closes the
 * dialog unless the button keeps it open.
 */
final class DialogButtonClickListener implements View.OnClickListener {
    final SimpleDialog dialog;
    final View.OnClickListener listener;
    final boolean keepOpen;

    DialogButtonClickListener(SimpleDialog dialog, View.OnClickListener listener, boolean keepOpen) {
        this.dialog = dialog;
        this.listener = listener;
        this.keepOpen = keepOpen;
    }

    @Override
    public final void onClick(View v) {
        // The caller runs first and can still read the dialog's views before it is dismissed; a
        // null listener just closes the dialog.
        if (listener != null)
            listener.onClick(v);
        if (!keepOpen)
            dialog.dismiss();
    }
}
