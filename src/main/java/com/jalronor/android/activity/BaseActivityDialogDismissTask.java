/*
 * Dismisses MRBaseActivity's loadingPopup, if one exists, and then nulls the field so a later run
 * finds no popup. Any exception thrown while dismissing is swallowed.
 */
package com.jalronor.android.activity;

final class BaseActivityDialogDismissTask implements Runnable {
    final MRBaseActivity activity;

    BaseActivityDialogDismissTask(MRBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            if (this.activity.loadingPopup != null) {
                this.activity.loadingPopup.dismiss();
                // If dismiss throws, this line is skipped and the field keeps the old popup.
                this.activity.loadingPopup = null;
            }
        } catch (Exception e) {
        }
    }
}
