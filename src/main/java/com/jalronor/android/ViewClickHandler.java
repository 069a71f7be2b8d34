/*
 * Dismisses the shared download dialog when one is set, then clears the reference so a later click
 * does nothing.
 */
package com.jalronor.android;

import android.view.View;

final class ViewClickHandler implements View.OnClickListener {
	ViewClickHandler() {
	}

	public final void onClick(View view) {
        if (AppHelper.downloadDialog != null) {
        	AppHelper.downloadDialog.dismiss();
            AppHelper.downloadDialog = null;
        }
    }
}
