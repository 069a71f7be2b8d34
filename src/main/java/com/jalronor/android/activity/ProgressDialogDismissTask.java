/*
 * Dismisses Cocos2dRootActivity's _progressDialog if present, then nulls the field. If dismiss
 * throws, the exception is swallowed and the field keeps the old dialog.
 */
package com.jalronor.android.activity;

final class ProgressDialogDismissTask implements Runnable {
    final Cocos2dRootActivity activity;

    ProgressDialogDismissTask(Cocos2dRootActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            if (this.activity._progressDialog != null) {
                this.activity._progressDialog.dismiss();
                this.activity._progressDialog = null;
            }
        } catch (Exception e) {
        }
    }
}
