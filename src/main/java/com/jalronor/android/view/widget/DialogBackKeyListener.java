/*
 * Makes BACK on a SimpleDialog act as cancel.
 */
package com.jalronor.android.view.widget;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Turns BACK on a SimpleDialog into its cancel action when the key is released.
 */
final class DialogBackKeyListener implements DialogInterface.OnKeyListener {
    final SimpleDialog dialog;

    DialogBackKeyListener(SimpleDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
        // Other keys are not consumed and keep their default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK)
            return false;
        // Acts on the release only, and not on a cancelled key event, so a press taken away by the
        // system does not close the dialog.
        if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled())
            dialog.cancel();
        // Both the press and the release are consumed, so the dialog's own BACK handling never
        // runs.
        return true;
    }
}
